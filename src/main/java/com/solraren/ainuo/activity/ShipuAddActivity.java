/*
 * Lets the user create one dish entry: pick a food type from a spinner that is filled by a
 * background load, type a name, attach photos from the camera or an in-app album, then upload the
 * photos and submit the record. tmpBitmapList always ends with the placeholder bitmap addNewPic,
 * and chosen photos sit before it, so index 0 is what the image view shows and a size above one
 * means a photo exists. photoList holds the matching Item entries, whose paths the upload reads.
 * onCreate must run initView, setListener and fillData in that order, because the listeners and
 * the type-load handler use the views. On submit, UploadShipuAddTask uploads each photo, joins the
 * returned names with commas and sends them with typeId and the name; a "true" reply closes the
 * screen one second later with RESULT_OK.
 */
package com.solraren.ainuo.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.solraren.ainuo.R;
import com.solraren.ainuo.app.BaseActivity;
import com.solraren.ainuo.asynctask.LoadFoodTypeTask;
import com.solraren.ainuo.bean.FoodTypeItem;
import com.solraren.ainuo.utils.FileUploadPhoto;
import com.solraren.ainuo.utils.NetworkUtils;
import com.solraren.ainuo.utils.PicUtil;
import com.solraren.ainuo.utils.StaticString;
import com.solraren.ainuo.web.WebApi;
import com.photo.choosephotos.controller.SelectPicPopupWindow;
import com.photo.choosephotos.photo.Item;
import com.photo.choosephotos.photo.PhotoAlbumActivity;
import com.photo.choosephotos.util.PictureManageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The title bar views rl_back and rl_right and the title setters are inherited from BaseActivity.
 */
public class ShipuAddActivity extends BaseActivity {

  /**
   * These are the msg.what values typeHandler acts on: LOAD_FOODTYPE fills the spinner and
   * DATA_ERROR shows the data-error toast.
   */
  public static final int LOAD_FOODTYPE = 0x121;
  public static final int DATA_ERROR = 0x122;
  private final int PIC_VIEW_CODE = 2016;
  /**
   * Request codes for startActivityForResult; onActivityResult branches on them.
   */
  private final int PHOTO_PICKED_WITH_DATA = 3021;// 从图库拿照片
  private final int CAMERA_WITH_DATA = 3023;
  private Spinner spinnerFoodType;
  private ArrayAdapter<String> typeAdapter;
  private ProgressDialog pDialog;
  private EditText editText;
  private ImageView imageView;
  private Bitmap addNewPic;
  /**
   * Gates whether a spinner selection is stored into typeId. It is set true once the types load
   * and again on each touch.
   */
  private boolean spinnerFoodTypeTouch = false;
  /**
   * Id of the chosen food type sent with the submission. It stays null until a selection callback
   * stores one.
   */
  String typeId;
  /**
   * Spinner position i maps to typeList.get(i), because the adapter is built from this list in
   * order.
   */
  private List<FoodTypeItem> typeList = new ArrayList<FoodTypeItem>();
  private File mCurrentPhotoFile;// 照相机拍照得到的图片
  private SelectPicPopupWindow menuWindow; // 自定义的选择图片弹出框
  String requestFlag = "";
  boolean tijiao = false;
  private List<Bitmap> tmpBitmapList = new ArrayList<Bitmap>();
  private List<Item> photoList = new ArrayList<Item>();
  private final File PHOTO_DIR = new File(Environment
      .getExternalStorageDirectory() + "/Android/data/com.photo.choosephotos");// 用于存放拍照后的照片

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A screen recreated while the camera was open still knows the file the photo goes to.
    if (savedInstanceState != null) {
      mCurrentPhotoFile = (File) savedInstanceState.getSerializable("mCurrentPhotoFile");
    }
    setContentView(R.layout.activity_shipu_add);
    initView();
    setListener();
    fillData();
  }

  @Override
  public void initView() {
    setTitleBarTitle("添加菜品"); // 标题名称
    setTitleBarRightImage(getResources().getDrawable(R.drawable.icon_top_right_submit)); // 标题栏右面按钮的图片
    spinnerFoodType = (Spinner) findViewById(R.id.spinner_shipu_add_top);
    editText = (EditText) findViewById(R.id.et_shipu_add_top);
    imageView = (ImageView) findViewById(R.id.iv_shipu_add_bottom);
  }

  @Override
  public void setListener() {
    addNewPic = BitmapFactory.decodeResource(getResources(),
        R.drawable.shipu_add_default);
    // At start the placeholder is the only entry, so the image view shows it and judgeData refuses
    // submission until a photo is added.
    tmpBitmapList.add(addNewPic);
    imageView.setImageBitmap(tmpBitmapList.get(0));
    // 点击标题栏左侧返回按钮的事件
    rl_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
        overridePendingTransition(R.anim.activity_back,R.anim.activity_finish); // 添加返回动画 
      }
    });
    // 单击添加图片的事件
    imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Once a photo is added the list holds at least two entries, so the picker does not open
        // again.
        if (tmpBitmapList.size() <= 1) { // 只有默认图片时，允许添加图片
          // 实例化SelectPicPopupWindow
          menuWindow = new SelectPicPopupWindow(ShipuAddActivity.this,
              itemsOnClick);
          menuWindow.showAtLocation(findViewById(R.id.ll_add_shipu),
              Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
          Toast.makeText(ShipuAddActivity.this, "图片已添加", Toast.LENGTH_SHORT)
              .show();
        }
      }
    });
    // 上传的点击事件
    rl_right.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // 先检查判断一些事件。
        if (judgeData()) { // 如果条件都满足，则允许提交
          Log.d("能不能提交啊，true能，false不能", judgeData() + "");
          // Without a connection the tap does nothing further and shows no message.
          if (NetworkUtils.isNetworkConnected(ShipuAddActivity.this)) {
            pDialog = ProgressDialog.show(ShipuAddActivity.this,
                StaticString.WaitTitle, StaticString.WaitMessageUpload, true,
                true);
            // judgeData has already required more than one entry, so this comes out true here.
            boolean hasPhotos = false;
            if (tmpBitmapList.size() > 1) {
              hasPhotos = true;
            } else {
              hasPhotos = false;
            }
            // The login user id goes in as params[0] and is the last argument of each photo
            // upload.
            new UploadShipuAddTask(hasPhotos, photoList)
                .execute(new String[] { getUserid() });
          }
        }
      }
    });
  }

  /**
   * 判断提交的内容
   * 
   * @return true允许提交，false不允许
   */
  private boolean judgeData() {
    // The checks run in order and only the first failure shows its toast; for example, an empty
    // name with no photo shows only the name message.
    boolean canTijiao = false;
    // The selected item is null while the spinner has no adapter or an empty list, for example
    // when the type load failed or never ran.
    if (spinnerFoodType.getSelectedItem() == null) {
      Toast.makeText(ShipuAddActivity.this, "食品分类不能为空", Toast.LENGTH_SHORT)
          .show();
    } else if (editText.getText().toString().equals("")) {
      Toast.makeText(ShipuAddActivity.this, "食品名称不能为空", Toast.LENGTH_SHORT)
          .show();
    } else if (tmpBitmapList.size() <= 1) {
      Toast.makeText(ShipuAddActivity.this, "菜品图片不能为空", Toast.LENGTH_SHORT)
          .show();
    } else {
      canTijiao = true;
    }
    return canTijiao;
  }

  @Override
  public void fillData() {
    // Without a network the spinner stays empty, so judgeData keeps refusing submission on this
    // screen.
    if (NetworkUtils.isNetworkConnected(this)) {
      new LoadFoodTypeTask(this, typeHandler)
          .execute(new String[] { getUserid() });
    } else {
      Toast.makeText(this, StaticString.NetworkError, Toast.LENGTH_SHORT)
          .show();
    }
  }

  public String getUserid() {
    // Returns an empty string when no user id has been stored at login.
    SharedPreferences loginCache = getSharedPreferences("MAP_SHARE_LOGIN_TAG",
        MODE_PRIVATE);
    return loginCache.getString("userid", "");
  }

  // 相机拍照
  protected void doTakePhoto() {
    try {
      // The file is kept in a field so onActivityResult can read what the camera wrote there, and
      // onSaveInstanceState keeps it across recreation.
      mCurrentPhotoFile = new File(PHOTO_DIR, PicUtil.getPhotoFileName());
      // 这是照相机拍照
      Intent intent = PicUtil.getTakePickIntent(mCurrentPhotoFile);
      startActivityForResult(intent, CAMERA_WITH_DATA);
    } catch (ActivityNotFoundException e) {
      Toast.makeText(this, "找不到相机", Toast.LENGTH_LONG).show();
    }
  }

  // 相册选择照片
  protected void doPickPhotoFromGallery() {
    try {
      // 使用自己的相册选择照片
      Intent intent = new Intent(this, PhotoAlbumActivity.class);
      startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
    } catch (ActivityNotFoundException e) {
      Toast.makeText(this, "打开相册失败", Toast.LENGTH_LONG).show();
    }
  }

  // 为弹出窗口显示的内容 实现监听类
  private View.OnClickListener itemsOnClick = new View.OnClickListener() {
    public void onClick(View v) {
      // The popup is dismissed before either action, so it does not remain over the camera or the
      // album.
      menuWindow.dismiss();
      switch (v.getId()) {
      case R.id.btn_take_photo:
        // 拍照
        if (Environment.getExternalStorageState().equals(
            Environment.MEDIA_MOUNTED)) { // 判断SD卡是否挂载
          doTakePhoto();// 用户点击了从照相机获取
        } else {
          Toast.makeText(ShipuAddActivity.this, "没有SD卡", Toast.LENGTH_SHORT)
              .show();
        }
        break;
      case R.id.btn_pick_photo:
        // 从相册中去获取
        doPickPhotoFromGallery();// 用户点击了从图库选择图片按钮
        break;
      default:
        break;
      }
    }
  };

  /**
   * Created on the main thread during construction, so its messages run on the UI thread and can
   * touch the views.
   */
  private final Handler typeHandler = new Handler() {
    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case LOAD_FOODTYPE:
        if (pDialog != null) {
          pDialog.dismiss();
        }
        editText.setHint("请输入食品名称");
        // After the types load, the photo popup opens straight away without a tap on the image.
        menuWindow = new SelectPicPopupWindow(ShipuAddActivity.this,
            itemsOnClick);
        menuWindow.showAtLocation(findViewById(R.id.ll_add_shipu),
            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        Bundle data = msg.getData();
        typeList = (List<FoodTypeItem>) data.get("foodTypeList");
        List<String> foodTypeList = new ArrayList<String>();
        // Names are copied in list order, which keeps spinner positions aligned with typeList
        // indexes.
        for (int i = 0; i < typeList.size(); i++) {
          foodTypeList.add(typeList.get(i).getName());
        }
        typeAdapter = new ArrayAdapter<String>(ShipuAddActivity.this,
            android.R.layout.simple_spinner_dropdown_item, foodTypeList);
        typeAdapter
            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerFoodType.setAdapter(typeAdapter);
        // The flag is set before the listener is attached, so any selection callback, including
        // one for the default item, stores an id; for example, position 0 stores
        // typeList.get(0).getId().
        spinnerFoodTypeTouch = true;
        spinnerFoodType.setOnTouchListener(new View.OnTouchListener() {

          @Override
          public boolean onTouch(View v, MotionEvent event) {
            spinnerFoodTypeTouch = true;
            Log.d("ShipuAddActivity", "执行了点击事件！");
            // Returning false leaves the touch unconsumed, so the spinner still opens its
            // dropdown.
            return false;
          }
        });
        spinnerFoodType
            .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

              public void onItemSelected(AdapterView<?> parent, View view,
                  int position, long id) {
                Log.d("ShipuAddActivity", "执行了选择事件，此时的spinnerFoodTypeTouch 是->"
                    + spinnerFoodTypeTouch);
                if (spinnerFoodTypeTouch) {
                  Log.d("ShipuAddActivity", "此时 OK了");
                  typeId = typeList.get(position).getId();
                }
              }

              public void onNothingSelected(AdapterView<?> parent) {
              }
            });
        break;
      case DATA_ERROR:
        if (pDialog != null) {
          pDialog.dismiss();
        }
        Toast.makeText(ShipuAddActivity.this, StaticString.DataError,
            Toast.LENGTH_SHORT).show();
        break;
      }
    }
  };

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Read back in onCreate, so a recreated screen still finds the camera's output file.
    outState.putSerializable("mCurrentPhotoFile", mCurrentPhotoFile);
  }

  // 当startActivityForResult方法执行完后，即选择完相册图片或拍照完成
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled or failed results are ignored and the lists stay as they were.
    if (RESULT_OK == resultCode) {
      switch (requestCode) {
      case PHOTO_PICKED_WITH_DATA:
        if (data != null) {
          ArrayList<Item> tempFiles = data
              .getParcelableArrayListExtra("fileNames");
          Log.e("test", "被选中的照片" + tempFiles.toString());

          // Trace: [placeholder] with two picked photos becomes [p1, p2] and then [p1, p2,
          // placeholder], so the view shows p1 and the size of 3 passes judgeData.
          tmpBitmapList.remove(addNewPic);
          for (int i = 0; i < tempFiles.size(); i++) {
            // Each bitmap is a MediaStore micro thumbnail looked up by photo id, then rotated by
            // the orientation read from the file at the item's path.
            Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                getContentResolver(), tempFiles.get(i).getPhotoID(),
                MediaStore.Images.Thumbnails.MICRO_KIND, null);
            int rotate = PictureManageUtil
                .getCameraPhotoOrientation(tempFiles.get(i).getPhotoPath());
            bitmap = PictureManageUtil.rotateBitmap(bitmap, rotate);
            tmpBitmapList.add(bitmap);
          }
          // Bitmaps and items are added together, and the upload sends the files at these items'
          // paths.
          photoList.addAll(tempFiles);
          tmpBitmapList.add(addNewPic);
          // The gallery result updates the view directly, while the camera result updates it
          // through message 2 on handler.
          imageView.setImageBitmap(tmpBitmapList.get(0));
          Log.d("测试===》tmpBitmapList大小：", tmpBitmapList.size() + "，imageView值："
              + imageView.getDrawable());
        }
        break;
      case CAMERA_WITH_DATA:
        // 照相机程序返回的
        Long delayMillis = 0L;
        if (mCurrentPhotoFile == null) {
          delayMillis = 500L;
        }
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            tmpBitmapList.remove(addNewPic); // 先删除默认图片
            // A camera item carries only a path, which is the one field the upload reads.
            Item item = new Item();
            item.setPhotoPath(mCurrentPhotoFile.getAbsolutePath());
            photoList.add(item);
            // A camera photo has no MediaStore id, so a compressed bitmap is decoded from the full
            // file instead.
            Bitmap bitmap = PictureManageUtil
                .getCompressBm(mCurrentPhotoFile.getAbsolutePath());
            int rotate = PictureManageUtil
                .getCameraPhotoOrientation(mCurrentPhotoFile.getAbsolutePath());
            bitmap = PictureManageUtil.rotateBitmap(bitmap, rotate);
            tmpBitmapList.add(bitmap);
            tmpBitmapList.add(addNewPic); // 再添加默认图片
            Log.d("测试===》tmpBitmapList大小：", tmpBitmapList.size() + "，imageView值："
                + imageView.getDrawable());
            handler.obtainMessage(2).sendToTarget();
          }
        }, delayMillis);
        break;
      default:
        break;
      }
    }
  }

  /**
   * Handles only message 2, which shows the first entry of tmpBitmapList in the image view.
   */
  private final Handler handler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case 2:
        imageView.setImageBitmap(tmpBitmapList.get(0));
        break;
      default:
        break;
      }
    }

  };

  // 图片上传任务
  private class UploadShipuAddTask extends AsyncTask<String, Void, String> {

    private String photoResult;
    private String photosFilenames = "";
    private int uploadFileCount = 0; // 已上传的图片数量
    private boolean havePhotos;
    private List<Item> photoList;

    public UploadShipuAddTask(boolean havePhotos, List<Item> photoList) {
      this.havePhotos = havePhotos;
      this.photoList = photoList;
    }

    @Override
    protected String doInBackground(String... params) {
      // Photos upload one after another on the background thread; replies "x" then "y" build
      // photosFilenames "x,y".
      for (int i = 0; i < photoList.size(); i++) {
        Item item = photoList.get(i);
        photoResult = new FileUploadPhoto().readFileUpload(
            item.getPhotoPath(),
            0,
            99, "", params[0]);
        Log.d("返回结果:", photoResult);
        // A failed upload returns an empty string, which is returned unchanged, and onPostExecute
        // shows it as the network-failure message.
        if (photoResult.equals("")) {
          return "";
        }
        if (photosFilenames.equals("")) {
          photosFilenames += photoResult;
        } else {
          photosFilenames += "," + photoResult;
        }
        uploadFileCount++;
      }
      // The returned string reaches onPostExecute, which distinguishes "true", "false" and "".
      return new WebApi().sendShipuAddTask("CookBookLibraryAdd", getUserid(),
          typeId, editText.getText().toString(), photosFilenames);
    }

    @Override
    protected void onPreExecute() {
      // The submit tap has already shown the wait dialog; a second one would never be dismissed.
      if (pDialog == null || !pDialog.isShowing()) {
        pDialog = ProgressDialog.show(ShipuAddActivity.this,
            StaticString.WaitTitle, StaticString.WaitMessageUpload, true, true);
      }
      // The dialog was created cancelable, so the back key can still close it, but outside taps
      // cannot.
      pDialog.setCanceledOnTouchOutside(false);
      super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {
      pDialog.dismiss();
      // A reply other than "true", "false" or "" only closes the dialog and shows no message.
      if (result.equals("true")) {
        Toast.makeText(ShipuAddActivity.this, "发布成功", Toast.LENGTH_SHORT)
            .show();
        Timer timer = new Timer();
        // task closes the screen one second later, running on the timer's thread.
        timer.schedule(task, 1000);
      } else if (result.equals("false")) {
        Toast.makeText(ShipuAddActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
      } else if (result.equals("")) {
        Toast.makeText(ShipuAddActivity.this, "由于网络原因，发布失败，请检查网络或者 稍后重试！",
            Toast.LENGTH_SHORT).show();
      }
      super.onPostExecute(result);
    }
  }

  // 延时 任务
  TimerTask task = new TimerTask() {
    @Override
    public void run() {
      /** 延时操作*/ 
      setResult(RESULT_OK, getIntent());
      finish();
    }
  };

  /** 物理返回键的事件 */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back also reports RESULT_OK, even when nothing was submitted, and still passes the event to
    // the superclass.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      setResult(RESULT_OK);
      finish();
      overridePendingTransition(R.anim.activity_back,R.anim.activity_finish); // 添加返回动画
    }
    return super.onKeyDown(keyCode, event);
  }
}
