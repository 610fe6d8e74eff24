// Stand-in for the photo-picker library (com.photo.choosephotos).
package com.photo.choosephotos.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.solraren.ainuo.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's images; the ticked ones are returned as Items under "fileNames".
 */
public class PhotoAlbumActivity extends Activity {

	private List<Item> photos = new ArrayList<Item>();
	private ArrayList<Item> selected = new ArrayList<Item>();
	private AlbumAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosephotos_album);
		setTitle("选择图片");
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Item item = new Item();
				item.setPhotoID(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
				item.setPhotoPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
				photos.add(item);
			}
			cursor.close();
		}
		GridView grid = (GridView) findViewById(R.id.choosephotos_grid);
		adapter = new AlbumAdapter(this);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Item item = photos.get(position);
				if (selected.contains(item)) {
					selected.remove(item);
				} else {
					selected.add(item);
				}
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.choosephotos_done).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putParcelableArrayListExtra("fileNames", selected);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	private class AlbumAdapter extends BaseAdapter {

		private Context context;

		public AlbumAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return photos.get(position).getPhotoID();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.choosephotos_album_item, null);
			}
			Item item = photos.get(position);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(item.getPhotoPath(), options);
			options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 200);
			options.inJustDecodeBounds = false;
			((ImageView) convertView.findViewById(R.id.choosephotos_item_image)).setImageBitmap(BitmapFactory
					.decodeFile(item.getPhotoPath(), options));
			((CheckBox) convertView.findViewById(R.id.choosephotos_item_check)).setChecked(selected.contains(item));
			return convertView;
		}
	}
}
