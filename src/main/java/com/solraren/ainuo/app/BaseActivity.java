/*
 * Gives every activity a common base. onCreate puts the custom top_nav layout in the action bar,
 * registers the activity with the BaseApplication singleton, finds the back, menu, title and
 * spinner views, starts the spinner animation and gets the notification service. The title and
 * image setters and notifyNewMessage use those fields, so they only work after onCreate has run.
 * The back key and doBack both finish with the same reverse transition, and onDestroy removes the
 * registration that addActivity made. setGuideImage lays guide images over the main layout and
 * moves to the next one on each tap, using the shared counter i.
 */
package com.solraren.ainuo.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.NotificationCompat;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.util.EasyUtils;
import com.solraren.ainuo.activity.R;
import com.solraren.ainuo.common.BaseApplication;

/**
 * Activity的基类，所有Activity类必须继承此BaseActivity类。由于使用BaseActivity类，所有系统的Activity类可以完全统一设计，包括Activity元素、布局、元素控制或者实现逻辑等
 * */

public abstract class  BaseActivity extends ActionBarActivity {

	/**返回上级页面按钮对象*/
	public RelativeLayout rl_back;
	/**menu图片按钮对象*/
	public RelativeLayout rl_right;
	/**ActionBar上标题TextView对象*/
	public TextView tv_title;
	/**返回上一级页面ImageButton图片对象*/
	public ImageView iv_top_left;
	/**menu菜单ImageButton图片对象*/
	public ImageView iv_top_right;
	/**ActionBar上刷新ImageView图片对象*/
	public ImageView iv_progressbar;
	/**BaseApplication对象*/
	private BaseApplication baseApplication;
	
	/**ActionBar对象*/
	public ActionBar actionBar;
	/**新闻通知NotificationManager对象*/
	protected NotificationManager notificationManager;
	/**新消息通知的ID*/
	private static final int notifiId = 11;
	
	/**依次显示导航页的图片资源*/
	int i=0;
	/**
	 * ids is the order in which setGuideImage shows its images, and i is the index into it. Each
	 * tap advances i, and i is never reset in this class.
	 */
	int[] ids = new int[]{R.drawable.help_01,R.drawable.help_02,R.drawable.help_03};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar =  getSupportActionBar();
		// 加入菜单标题布局
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// The custom view must be set before the getCustomView() lookups below; otherwise those
		// lookups have no layout to search.
		actionBar.setCustomView(R.layout.top_nav);
		addActivity();
		//获取菜单标题对象
		rl_back = (RelativeLayout) actionBar.getCustomView().findViewById(R.id.btn_back_l);
		rl_right = (RelativeLayout) actionBar.getCustomView().findViewById(R.id.rl_top_right);
		tv_title =  (TextView) findViewById(R.id.topTextView);
		iv_top_left = (ImageView) actionBar.getCustomView().findViewById(R.id.topimgLeft);
		iv_top_right = (ImageView) actionBar.getCustomView().findViewById(R.id.topimgRight);
		iv_progressbar = (ImageView) actionBar.getCustomView().findViewById(R.id.imageview_progressbar);
		// The cast expects the imageview_progressbar drawable in top_nav to be an
		// AnimationDrawable; any other drawable type throws ClassCastException here.
		AnimationDrawable animationDrawable = (AnimationDrawable)iv_progressbar.getDrawable();
		animationDrawable.start();
		//获取新闻通知对象
		notificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	/** 设置标题名称 */
	public void setTitleBarTitle(String titleName) {
		 tv_title.setText(titleName);
	 }
	/** 设置按钮样式 */
	public void setTitleBarLeftImage(Drawable drawable) {
		iv_top_left.setImageDrawable(drawable);
	}
	/** 设置按钮样式 */
	public void setTitleBarRightImage(Drawable drawable) {
		iv_top_right.setImageDrawable(drawable);
	}
	
	//子Activity需实现的初始化方法
	public abstract void initView();
	/**
	 * initView, setListener and fillData are declared for subclasses, but nothing in this class
	 * calls them.
	 */
	public abstract void setListener();
	public abstract void fillData();
	
	/**保存Activity对象到BaseApplication对象*/
	public void addActivity(){
		baseApplication = BaseApplication.getInstance();
		// This registration is undone by removeActivity in onDestroy, so every created activity is
		// both added and removed.
		baseApplication.addActivity(this);
	}
	/**返回时完成特定动画的实现*/
	public void doBack(){
		finish();
		// overridePendingTransition is called right after finish, so the custom back and finish
		// animations replace the default exit transition.
		overridePendingTransition(R.anim.activity_back, R.anim.activity_finish);
	}
	
	/**按下返回键时调用的方法*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning true consumes the back key, so the superclass never runs its own back
			// handling on top of doBack.
			doBack();
			flag = true;
			break;
		default:
			flag =  super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		baseApplication.removeActivity(this);
		baseApplication = null;
	}
	
	/**
	 * Does nothing when rl_main_layout is not in the decor view or when its parent is not a
	 * FrameLayout.
	 */
	public void setGuideImage(){
		//在主布局的父FrameLayout上叠加导航图片，点击依次切换，全部显示完后移除
		 View view = getWindow().getDecorView().findViewById(R.id.rl_main_layout);
		 
		 if(null != view)
		 {
		        ViewParent viewParent = view.getParent();
		        if(viewParent instanceof FrameLayout)
		        {
		        	final FrameLayout frameLayout = (FrameLayout)viewParent;
		            final ImageView guideImage = new ImageView(this);
		           FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
		                    FrameLayout.LayoutParams.MATCH_PARENT);
		            guideImage.setLayoutParams(params);
		            guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
		            guideImage.setImageResource(ids[0]);
		            frameLayout.addView(guideImage);
		            guideImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						i++;
						 if(i <ids.length){
								// Removing the view and adding it again puts it last among the
								// frame's children, so the new image is drawn above the main
								// layout.
								frameLayout.removeView(guideImage);
								guideImage.setImageResource(ids[i]);
								frameLayout.addView(guideImage);
							}else if(i == ids.length){
								// With three ids, the fourth tap makes i equal 3 and removes the
								// overlay. Taps after that only increase i.
								frameLayout.removeView(guideImage);
							}
						  }	
		            });
		        }
		  }
	}
	
	/**
	 * Does nothing when the app is not in the foreground, so no ticker appears then.
	 */
	protected void notifyNewMessage(EMMessage message) {
		//程序在前台运行时，显示通知的提示文字后立即取消该通知
		if(EasyUtils.isAppRunningForeground(this)){
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(getApplicationInfo().icon)
					.setWhen(System.currentTimeMillis()).setAutoCancel(true);
			String ticker =  CommonUtils.getMessageDigest(message, this);
			if(message.getType() == EMMessage.Type.TXT){
				// Replaces each bracketed token of 2 or 3 characters with the [表情] marker. For
				// example, "hi[ab]" becomes "hi[表情]".
				ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
			}
			mBuilder.setTicker(message.getFrom()+": "+ticker);
			Notification notification = mBuilder.build();
			// Both calls use the fixed id 11, so each message replaces any earlier one, and
			// cancelling right after posting leaves only the ticker text visible.
			notificationManager.notify(notifiId, notification);
			notificationManager.cancel(notifiId);
		}
	}
}
