/*
 * Compresses a photo into a fixed temporary file on external storage, then uploads it through
 * WebApi.uploadFile as numbered Base64 blocks. It returns the name used on the server, or an empty
 * string on failure. The static helpers downsample and rotate an image file into a Bitmap and turn
 * images into Base64 strings. The constructor creates the temporary directory that readFileUpload
 * writes into. The error flag and tryCount belong to the instance, not to a single call.
 */
package com.solraren.ainuo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.solraren.ainuo.web.WebApi;
import com.photo.choosephotos.util.PictureManageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;


public class FileUploadPhoto {

	public final static String TMPFILEPATH = Environment.getExternalStorageDirectory()
			+"/com.ainuo/data/phototmp";
	public final static String UPLOADPATH = TMPFILEPATH + "/uploadTempImage.jpg";
	private File PHOTO_DIR = new File(TMPFILEPATH);
	private int tryCount = 0;
	private boolean error = false;
	public FileUploadPhoto() {
		PHOTO_DIR.mkdir();
	}


	public String readFileUpload(String filepath, int tag, int type,
								 String uploadName, String userid) {
		// A new name is built when tag is 0 or no name is given. It is a millisecond timestamp,
		// then _b for type 1, then the source file's extension. For example, type 1 with a .png
		// source gives the timestamp followed by _b.png.
		if (tag == 0 || uploadName.equals("")) {
			DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			uploadName = dateFormat.format(new Date());
			if (type == 1) {
				uploadName = uploadName + "_b";
			}
			uploadName = uploadName
					+ filepath.substring(filepath.lastIndexOf("."),
					filepath.length());
		}

		try {
			// The compressed copy is written to UPLOADPATH, which the read loop below opens.
			PicUtil.compressPhotoByUrl(filepath, TMPFILEPATH, "/uploadTempImage.jpg");
		} catch (IOException e1) {
			e1.printStackTrace();
			// 压缩失败时不上传上一次留下的临时图片
			return "";
		}
		try {
			// Upload the compressed file in Base64-encoded blocks
			FileInputStream fis = new FileInputStream(UPLOADPATH);
			// Each block holds at most 256000 raw bytes. For example, a 600000-byte file goes out
			// as blocks 0, 1 and 2 of 256000, 256000 and 88000 bytes.
			byte[] buffer = new byte[256000];
			int count = 0;
			int blockIndex = 0;
			while ((count = fis.read(buffer)) >= 0) {
				// Only the first count bytes are encoded, so leftover bytes from the previous,
				// larger block are never sent. trim removes the line breaks that Base64.DEFAULT
				// adds at the end.
				String s = new String(Base64.encode(buffer, 0, count,
						Base64.DEFAULT)).trim();
				int backTag = new WebApi().uploadFile(userid, type,
						uploadName, s, blockIndex);
				Log.d("FileUpload", "第" + blockIndex + "块上传,返回的结果Tag=" + backTag
						+ "上传的是->" + s);
				// The server replies with the index of the block it accepted. A match moves on to
				// the next block, -1 resends the same block until it is accepted or the retry
				// limit sets error, and -2 sets error while the remaining blocks are still read
				// and sent.
				if (blockIndex == backTag) {
					blockIndex++;
					tryCount = 0;
				}else if (backTag == -1) {
					// 服务器拒收这一块时重传这一块，最多10次
					do
					{
						backTag = new WebApi().uploadFile(userid, type,
								uploadName, s, blockIndex);
						tryCount++;
						if(tryCount>=10)
						{
							error=true;
							break;
						}
					}
					while(backTag==-1);
					// The index moves on after the resend loop either way. If the limit was
					// reached, error is already set and the returned name will be empty.
					blockIndex++;
				}
				// 请求失败（-2）时这一块没有上传，文件不完整
				if (backTag == -2) {
					error = true;
				}
			}
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
			error = true;
		}
		// Any failure, including an exception from the stream or from WebApi, makes the method
		// return an empty string instead of the name.
		if(error){
			uploadName="";
		}
		return uploadName;

	}

	public static String bitmapToString(String filePath) {

		Bitmap bm = getSmallBitmap(filePath);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The downsampled bitmap is encoded as JPEG at quality 40 to keep the Base64 string small.
		bm.compress(Bitmap.CompressFormat.JPEG, 40, baos);
		byte[] b = baos.toByteArray();
		return Base64.encodeToString(b, Base64.DEFAULT);

	}

	/**
	 * Returns 1 when the image already fits both limits. Otherwise it uses the smaller of the
	 * rounded ratios, so the decoded image stays at least about the requested size along one edge.
	 * For example, 1920 wide by 1080 high against 480x800 gives heightRatio round(1.35) = 1 and
	 * widthRatio round(4.0) = 4, so the result is 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
											int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}
	public static Bitmap getSmallBitmap(String filePath) {
		int rotate=PictureManageUtil.getCameraPhotoOrientation(filePath);
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The rotation angle is read from the file first. The bounds-only decode fills outWidth
		// and outHeight without allocating pixels, the second decode uses the computed sample
		// size, and the rotation is applied to the smaller bitmap.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		options.inSampleSize = calculateInSampleSize(options, 480, 800);

		options.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(filePath, options);
		return PictureManageUtil.rotateBitmap(bm,rotate);
	}
	
	public static String GetImageStr(String path) {
		byte[] data = null;
		try {
			InputStream in = new FileInputStream(path);

			// available() is taken as the file length and one read fills the array. null is
			// returned only when the file is not found.
			data = new byte[in.available()];
			in.read(data);
			in.close();
		} catch (FileNotFoundException e) {
			Log.i("FileNotFoundException", "文件没有找到异常！");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();

		}
		return data != null ? Base64.encodeToString(data, Base64.DEFAULT)
				: null;
	}
	

	

}
