/*
 * Shows the user's points and membership level. onCreate binds the views, wires three rows to open
 * the record, exchange and rules screens, and then posts the stored token to fetch the level data.
 * On code "10000", the numeric level selects icons from resId and fills the texts. A background
 * thread then raises the progress bar step by step up to the growth value, with the next-level
 * value as its maximum.
 */
package com.velderel.huiwuyou.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.activity.MyBaseActivity;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.ui.activity.total.TotalRecord_Activity;
import com.velderel.huiwuyou.ui.activity.total.TotalRules_Activity;
import com.velderel.huiwuyou.ui.activity.total.UseToal_Activity;
import com.velderel.login.model.LoginInfo;

public class MyCreditActivity extends MyBaseActivity {
	
	private ImageView user_level_icon;
	/**
	 * The index is the parsed dengji level, so levels 0 to 6 map to these seven icons.
	 */
	private int[]resId={R.drawable.ic_user_lv0,R.drawable.ic_user_lv1,R.drawable.ic_user_lv2,R.drawable.ic_user_lv3,R.drawable.ic_user_lv4,R.drawable.ic_user_lv5,R.drawable.ic_user_lv6};
	private ImageView user_level_icon_next;
	private ImageView user_level_icon_current;
	private ProgressBar progressBar;
	//积分
	private TextView tv_userpoint;
	//等级
	private TextView tv_level;
	//距离
	private TextView tv_juli;
	//成长值
	private TextView tv_score;
	//当前等级
	private TextView user_level_text_current;
	//后一等级
	private TextView user_level_text_next;
	
	private Info info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_credit);
		setTitle("我的积分");
		initView();
		setListener();
		getData();
	}
	private void initView() {
		user_level_icon = findViewById(R.id.user_level_icon);
		user_level_icon_current = findViewById(R.id.user_level_icon_current);
		user_level_icon_next = findViewById(R.id.user_level_icon_next);
		progressBar = findViewById(R.id.progressBar);
		tv_userpoint = findViewById(R.id.tv_userpoint);
		// The points figure comes from the cached LoginInfo.userInfo, not from the response
		// fetched below.
		tv_userpoint.setText(LoginInfo.userInfo.userpoint);
		tv_level = findViewById(R.id.tv_level);
		tv_juli = findViewById(R.id.tv_juli);
		tv_score = findViewById(R.id.tv_score);
		user_level_text_current = findViewById(R.id.user_level_text_current);
		user_level_text_next = findViewById(R.id.user_level_text_next);
		
	}
	private void setListener() {
		findViewById(R.id.ll_credit_record).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyCreditActivity.this,TotalRecord_Activity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.ll_credit_change).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyCreditActivity.this,UseToal_Activity.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.ll_credit_rule).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyCreditActivity.this,TotalRules_Activity.class);
				startActivity(intent);
			}
		});
	}
	
	private void getData() {
		RequestParams params = new RequestParams();
		// Reads the token from LoginInfo.userInfo directly, so userInfo must already be set when
		// this screen opens.
		params.addBodyParameter("token",LoginInfo.userInfo.token);
		new HttpPost<GsonObjModel<Info>>("api/service/index.php?controller=get.userjingyan",params,this){
			@Override
			public void onParseSuccess(GsonObjModel<Info> response,String result) {
			if("10000".equals(response.code)){
				info= response.resultCode;
				int level=Integer.parseInt(info.dengji);
				user_level_icon.setImageResource(resId[level]);
				user_level_icon_current.setImageResource(resId[level]);
				//最高等级时下一级图标保持为最高等级
				user_level_icon_next.setImageResource(resId[Math.min(level+1, resId.length-1)]);
				tv_level.setText(info.dengji);
				tv_score.setText(info.jingyan);
				user_level_text_current.setText(info.jingyan);
				user_level_text_next.setText(info.xjin);
				tv_juli.setText("距下一级还需"+info.juli+"成长值");
				// xjin sets the bar's maximum, so with xjin 100 and jingyan 50 the bar ends half
				// full.
				progressBar.setMax(Integer.parseInt(info.xjin));
				// A background thread raises the bar by one every 100 ms. With jingyan 50 this
				// takes about 5 seconds, and the last value set is 50.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The bound is parsed again on each pass, and the loop is inclusive:
						// jingyan 50 gives 51 settings, from 0 to 50.
						for (int i = 0; i <= Integer.parseInt(info.jingyan); i++) {
							try {
								Thread.sleep(100);
								progressBar.setProgress(i);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
			}
			}
		};
	}
	//聚合model
	private class Info{
		 /**
		  * All four values arrive as strings. dengji, jingyan and xjin go through Integer.parseInt
		  * before use, while juli is only put into the text.
		  */
		 private String dengji;//等级
		 private String juli;//距离下一等级
		 private String jingyan;//成长值
		 private String xjin;//下一级
	  }
}
