/*
 * Shows a bottom menu for picking an image from the gallery or taking one with the camera.
 * Creating it dims the host activity's window to alpha 0.8, and the dismiss listener restores
 * alpha 1. Each choice starts an activity for result on the host activity with request code 1 or
 * 2, so the host's onActivityResult must handle those codes. Every option, including cancel and
 * the blank area, dismisses the popup.
 */
package com.velderel.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.util.FileUtils;

import java.io.File;

/**
 * 图片截取 
 */
public class PicCutMenuPopupWindow extends PopupWindow implements View.OnClickListener{
    private View contentView;
    
    private TextView mTv_mobile_pic;//手机获取图片
	private TextView mTv_take_photo;// 拍照
	private TextView mTv_cancel;//取消
	private ImageView mSpace,mImage;
    private Activity context;

    private static final String tag = "PicCutMenuPopupWindow";
    /**
     * The host receives these in onActivityResult. Gallery returns the picked image's URI in the
     * result intent, and camera writes to head.jpg.
     */
    private final static int MOBILE_GET_PIC = 1;
    private final static int TAKE_PHOTO = 2;
    

    public PicCutMenuPopupWindow(final Activity context,ImageView image) {
    	
    	this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_pic_cut_menu, null);
        this.setContentView(contentView);
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // With focus, outside touches and a background drawable all set, a tap outside the popup
        // dismisses it. The transparent ColorDrawable keeps the menu's own layout visible.
        this.setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.AnimationPreview);
        // Every dismiss, whether from a menu option or an outside tap, comes through here and
        // undoes the 0.8 dimming applied at the end of the constructor.
        this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = context.getWindow().getAttributes();
				params.alpha = 1f;
				context.getWindow().setAttributes(params);
			}
		});
        setUpViews();
        setUpListener();
        setUpData();
        // The dimming is applied in the constructor, not when the popup is shown, so the window
        // stays at 0.8 until this popup is dismissed.
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
		params.alpha = 0.8f;
		context.getWindow().setAttributes(params);
    }
    
	private void setUpViews() {
		mSpace = contentView.findViewById(R.id.iv_space);
		mTv_mobile_pic = contentView.findViewById(R.id.tv_mobile_get_pic);
		mTv_take_photo = contentView.findViewById(R.id.tv_take_photo);
		mTv_cancel = contentView.findViewById(R.id.tv_cancel);
	}
	
	private void setUpListener() {
		mSpace.setOnClickListener(this);
		mTv_mobile_pic.setOnClickListener(this);
		mTv_take_photo.setOnClickListener(this);
		mTv_cancel.setOnClickListener(this);
	}

	/**
	 * Called last in the constructor, after the views and listeners are set up.
	 */
	private void setUpData() {
	}

	/**
	 * 点击弹窗中某条目的选项
	 */
	@Override
	public void onClick(View v) {
		if(R.id.iv_space == v.getId()){
			dismiss();
		}else if(R.id.tv_mobile_get_pic == v.getId()){
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			context.startActivityForResult(intent,MOBILE_GET_PIC);
			dismiss();
		}else if(R.id.tv_take_photo == v.getId()){
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // action is capture  
            // Because EXTRA_OUTPUT is set, the camera saves the photo to head.jpg in
            // FileUtils.getPicPath(). The host reads the picture from that file rather than from
            // the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtils.getPicPath(), "head.jpg")));  
			context.startActivityForResult(intent,TAKE_PHOTO);
		
			// The camera is launched before dismissing; the dismiss then restores the window's
			// brightness behind the new activity.
			dismiss();
		}else if(R.id.tv_cancel == v.getId()){
			dismiss();
		}
	}
    
}
