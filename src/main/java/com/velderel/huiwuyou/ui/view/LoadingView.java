/*
 * Shows a white status panel with one centred image and a grey caption below it. The panel
 * switches between a looping loading animation, an empty-data picture and a network-failure
 * picture. Construction builds both children and enters the loading state, so loadAnimation is set
 * before any other method runs. start() and stop() show or hide the panel around a load, and the
 * two other state setters stop the animation and swap the picture and text.
 */
package com.velderel.huiwuyou.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velderel.huiwuyou.R;

// @formatter:off
public class LoadingView extends RelativeLayout {

	/**
	 * State codes 0 to 3 recorded in the public state field; they are static but not final.
	 */
	public static int LoadState_Loading = 0;
	ImageView loadingimage;
	AnimationDrawable loadAnimation;
	TextView loadtext;
	public int state;
	public static int LoadState_Empty = 1;
	public static int LoadState_NetWorkException = 2;
	public static int LoadState_LoadStop = 3;

	private Drawable emptyDrawable;
	private Drawable netExceptionDrawable;
	
	
	private String emptyText;

	public boolean isLoading() {
		return loadAnimation.isRunning();
	}

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * initView enters the loading state before these defaults are filled, which works because that
	 * state uses neither picture; the defaults are read only when the empty or failure state is
	 * entered later.
	 */
	public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
		if (emptyDrawable == null) {
			emptyDrawable = getResources().getDrawable(R.drawable.bg_empty);
		}
		if(netExceptionDrawable == null)
		{
			netExceptionDrawable = getResources().getDrawable(R.drawable.bg_wifi);
		}
		if(TextUtils.isEmpty(emptyText))
		{
			emptyText = getResources().getString(R.string.loading_default_empty);
		}
	}

	public void setEmptyDrawable(Drawable emptyDrawable) {
		this.emptyDrawable = emptyDrawable;
	}

	public void setNetExceptionDrawable(Drawable netExceptionDrawable) {
		this.netExceptionDrawable = netExceptionDrawable;
	}

	private void initView(Context context) {
		setBackgroundColor(Color.WHITE);
		// The image must be built first, because the caption's BELOW rule reads the id that
		// initLoadImageView gives the image.
		addView(initLoadImageView(context));
		addView(initLoadTextView(context));
		setStateLoading();
	}

	private View initLoadTextView(Context context) {
		loadtext = new TextView(context);
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		llp.addRule(RelativeLayout.BELOW,loadingimage.getId());
		llp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		loadtext.setLayoutParams(llp);
		loadtext.setTextColor(Color.parseColor("#868686"));
		loadtext.setTextSize(14);
		loadtext.setGravity(Gravity.CENTER);
		return loadtext;
	}

	private View  initLoadImageView(Context context) {
		loadingimage = new ImageView(context);
		int v = getResources().getIdentifier("loadview","id",context.getPackageName());
		loadingimage.setId(v);
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		loadingimage.setLayoutParams(lp);
		return loadingimage;
	}

	/**
	 * Only a GONE panel is made visible again; an INVISIBLE one stays hidden.
	 */
	public final void start() {
		setStateLoading();
		if (getVisibility() == View.GONE) {
			setVisibility(View.VISIBLE);
		}
		if (loadAnimation != null) {
			loadAnimation.start();
		}

	}

	public final void stop() {
		state = LoadState_LoadStop;
		loadAnimation.stop();
		this.setVisibility(View.GONE);
	}

	public void setStateLoading() {
		state = LoadState_Loading;
		// Setting the background on every call fetches the animation-list drawable again, so
		// loadAnimation always points at the animation now shown; the cast fails if that resource
		// is not an animation list.
		loadingimage.setBackgroundResource(R.anim.loading_animtaion);
		loadAnimation = (AnimationDrawable) loadingimage.getBackground();
		loadtext.setText("努力加载中...");
	}

	public void setStateEmpty() {
		// Unlike the network-failure state, this state forces the panel visible, so it shows even
		// after stop() hid it.
		this.setVisibility(View.VISIBLE);
		state = LoadState_Empty;
		loadAnimation.stop();
		loadingimage.setBackgroundDrawable(emptyDrawable);
		loadtext.setText(emptyText);
	}

	public void setLoadState_NetWorkException() {
		state = LoadState_NetWorkException;
		loadAnimation.stop();
		loadingimage.setBackgroundDrawable(netExceptionDrawable);
		loadtext.setText("数据获取失败\n请检查网络后重新加载");
	}
	
	public void setEmptyText(String text)
	{
		this.emptyText = text;
	}

}
