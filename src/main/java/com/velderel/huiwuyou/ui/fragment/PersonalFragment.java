/*
 * Builds the personal ("me") tab, a Fragment that shows login state, user name, avatar, balance
 * and a service phone number, and sends taps on its rows to other activities. onCreateView
 * inflates the layout once and reuses it, binds widgets and listeners, and requests the hot line.
 * onResume checks that LoginInfo holds a token and that LoginActivity.isLoginHX is true; if so, it
 * shows the logged-in panel and requests the avatar and balance. Each server request is an
 * anonymous HttpPost subclass whose onParseSuccess updates views only when the response code is
 * "10000". onActivityResult switches back to the logged-out panel when a child activity returns
 * result code 11.
 */
package com.velderel.huiwuyou.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.common.util.DlgUtil;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.ui.activity.AboutUsActivity;
import com.velderel.huiwuyou.ui.activity.FeedBackActivity;
import com.velderel.huiwuyou.ui.activity.MyAccountActivity;
import com.velderel.huiwuyou.ui.activity.MyCollectionActivity;
import com.velderel.huiwuyou.ui.activity.MyCreditActivity;
import com.velderel.huiwuyou.ui.activity.MyOrder2Activity;
import com.velderel.huiwuyou.ui.activity.MyVoucherActivity;
import com.velderel.huiwuyou.ui.activity.fabu.MyFaBuActivity;
import com.velderel.login.LoginActivity;
import com.velderel.login.model.LoginInfo;

import java.util.List;
import java.util.Random;

/**
 * 我 页面布局
 */
public class PersonalFragment extends Fragment implements View.OnClickListener {

	protected static final String TAG = "PersonalFragment";
	private View rootView;
	private TextView mTv_hot_line;
	private ProgressBar mProgressBar;
	private TextView mTv_balanceTip;
	/**
	 * Last balance string returned by the server; written only in the success path of getBalance.
	 */
	private String mBalance;
	private TextView mTv_userName;
	private ImageView mHead;
	/**
	 * Service phone number; stays null until getHotLine succeeds, and while it is null a click on
	 * the hot line does nothing.
	 */
	private String mHotLine;
	private LinearLayout mLl_tag1;
	private LinearLayout mLl_tag2;
	private LinearLayout mLl_tag3;
	private LinearLayout mLl_my_credit;
	private LinearLayout mLl_my_order;
	private LinearLayout mLl_my_collection;
	private LinearLayout mLl_my_fabu;
	private LinearLayout mLl_about_us;
	private LinearLayout mLl_voucher;
	private LinearLayout mLl_has_not_login;
	private LinearLayout mLl_logined;
	/**
	 * Taken from the inflated view on first inflation and used for intents, dialogs and requests.
	 */
	private Context mContext;
	private LinearLayout mLi_feedBack;
	/**
	 * Compared with the result code in onActivityResult; a returned result of 11 switches the page
	 * to the logged-out state.
	 */
	private static final int LOGOUT = 11;//退出登陆
	/**
	 * Request code passed with startActivityForResult for the account page; onActivityResult does
	 * not check it.
	 */
	private static final int MYACCOUNT = 12;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// rootView outlives view destruction, so the layout is inflated only on the first call and
		// later calls reuse the same tree.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_personal, null);
			mContext = rootView.getContext();
		}
		// A reused view may still be attached to the previous container, and Android will not add
		// a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// Lookups and listeners are redone on every call even when the view is reused; they
		// resolve to the same widgets.
		initView(rootView);
		setListener();
		// Requested on every view creation, while avatar and balance wait for onResume and a
		// logged-in user.
		getHotLine();
		return rootView;
	}

	/**
	 * Every listener is this fragment, so onClick tells the rows apart by view id.
	 */
	private void setListener() {
		mHead.setOnClickListener(this);
		mLl_voucher.setOnClickListener(this);
		mLl_my_credit.setOnClickListener(this);
		mLl_about_us.setOnClickListener(this);
		mLl_logined.setOnClickListener(this);
		mLl_has_not_login.setOnClickListener(this);
		mTv_hot_line.setOnClickListener(this);
		mLl_my_order.setOnClickListener(this);
		mLl_my_collection.setOnClickListener(this);
		mLl_my_fabu.setOnClickListener(this);
		mLi_feedBack.setOnClickListener(this);
		mLl_tag1.setOnClickListener(this);
		mLl_tag2.setOnClickListener(this);
		mLl_tag3.setOnClickListener(this);
	}

	private void initView(View view) {
		// rootView and view are the same object here, because initView is only called with
		// rootView.
		mProgressBar = rootView.findViewById(R.id.balance_progress);
		mTv_balanceTip = rootView.findViewById(R.id.balance_tip);
		mTv_userName = rootView.findViewById(R.id.tv_nick);
		
		mTv_hot_line = view.findViewById(R.id.tv_hot_line);
		// Stays unfocusable until getHotLine stores a number.
		mTv_hot_line.setFocusable(false);
		mHead = view.findViewById(R.id.iv_head);
		//订单
		mLl_tag1 = view.findViewById(R.id.ll_tag1);
		mLl_tag2 = view.findViewById(R.id.ll_tag2);
		mLl_tag3 = view.findViewById(R.id.ll_tag3);
		//我的信用
		mLl_my_credit = view.findViewById(R.id.ll_my_credit);
		mLl_about_us = view.findViewById(R.id.ll_about_us);
		mLl_my_order = view.findViewById(R.id.ll_my_order);
		mLl_my_fabu = view.findViewById(R.id.ll_my_fabu);
		mLi_feedBack = view.findViewById(R.id.ll_feedback);
		//我的收藏
		mLl_my_collection = view.findViewById(R.id.ll_my_collection);
		//登陆状态容器
		mLl_logined = view.findViewById(R.id.ll_logined_container);
		mLl_has_not_login = view.findViewById(R.id.ll_user_has_not_login_container);
		mLl_voucher = view.findViewById(R.id.ll_voucher);
		
		
	}

	@Override
	public void onClick(View v) {
		// Each protected row uses the same gate: a null token or a false isLoginHX opens
		// LoginActivity instead of the target screen.
		if(R.id.ll_my_credit == v.getId()){
			if( LoginInfo.getToken() == null 
					|| !LoginActivity.isLoginHX){
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			}else{
				
				Intent intent = new Intent(mContext, MyCreditActivity.class);
				startActivity(intent);
			}
		}else if(R.id.ll_tag1 == v.getId()){
			if( LoginInfo.getToken() == null 
					|| !LoginActivity.isLoginHX){
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(mContext, MyOrder2Activity.class);
				intent.putExtra("index", 1);
				startActivity(intent);
			}
		}else if(R.id.ll_tag2 == v.getId()){
			if( LoginInfo.getToken() == null 
					|| !LoginActivity.isLoginHX){
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(mContext, MyOrder2Activity.class);
				intent.putExtra("index", 2);
				startActivity(intent);
			}
		}else if(R.id.ll_tag3 == v.getId()){
			if( LoginInfo.getToken() == null 
					|| !LoginActivity.isLoginHX){
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(mContext, MyOrder2Activity.class);
				intent.putExtra("index", 4);
				startActivity(intent);
			}
		}else if(R.id.ll_about_us == v.getId()){
			Intent intent = new Intent(mContext, AboutUsActivity.class);
			startActivity(intent);
		}
		else if(R.id.ll_voucher == v.getId()){
			if( LoginInfo.getToken() == null 
					|| !LoginActivity.isLoginHX){
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			}else{
				
				Intent intent = new Intent(mContext, MyVoucherActivity.class);
				startActivity(intent);
			}
		}
		else if(R.id.ll_my_order == v.getId()){
			if( LoginInfo.getToken() == null 
					|| !LoginActivity.isLoginHX){
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(mContext, MyOrder2Activity.class);
				intent.putExtra("index", 0);
				startActivity(intent);
			}
		}
		else if(R.id.ll_my_collection == v.getId()){
			if( LoginInfo.getToken() == null 
					|| !LoginActivity.isLoginHX){
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(mContext, MyCollectionActivity.class);
				startActivity(intent);
			}
		}
		else if(R.id.ll_my_fabu == v.getId()){
			if( LoginInfo.getToken() == null 
					|| !LoginActivity.isLoginHX){
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(mContext, MyFaBuActivity.class);
				startActivity(intent);
			}
		}
		else if(R.id.tv_hot_line == v.getId() && mHotLine != null){
			// The dialer opens only after the user confirms; ACTION_DIAL fills in the number but
			// does not place the call.
			DlgUtil.showYesNoDlgWithOutTip(mContext, "拨打客服电话：" + mHotLine, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(
							"android.intent.action.DIAL", Uri.parse("tel:"+mHotLine));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});
		}
		else if(R.id.ll_logined_container == v.getId()){
			Intent intent = new Intent(mContext, MyAccountActivity.class);
			startActivityForResult(intent, MYACCOUNT);
		}
		else if(R.id.ll_user_has_not_login_container == v.getId()){
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
		}
		else if(R.id.ll_feedback == v.getId()){
			Intent intent = new Intent(mContext, FeedBackActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	public void onResume() {
		// Both login conditions must hold; if either fails, the panels keep their current
		// visibility and no requests are sent.
		if(LoginInfo.getToken() != null
			&& LoginActivity.isLoginHX){
			mLl_logined.setVisibility(View.VISIBLE);
			mLl_has_not_login.setVisibility(View.GONE);
			// Shows the username when it is non-empty and otherwise falls back to nickname.
			if (mTv_userName != null) {
				if(LoginInfo.userInfo.username != null
						&&!"".equals(LoginInfo.userInfo.username)){
					mTv_userName.setText(LoginInfo.userInfo.username);
				}else{
					mTv_userName.setText(LoginInfo.userInfo.nickname);
				}
			}
			// Runs on every resume while the user is logged in, so each return to this tab sends
			// two new requests.
			getUserPic();
			getBalance();
		}
		super.onResume();
	}

	private void getUserPic() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.userInfo.token);
		params.addBodyParameter("status", "userpic");
		
		// Constructing the anonymous HttpPost is the only step taken here; the reply is handled in
		// onParseSuccess.
		new HttpPost<GsonObjModel<String>>("api/service/index.php?controller=usercontent", params, mContext) {
			@Override
			public void onParseSuccess(GsonObjModel<String> response,
					String result) {
				// Only code "10000" changes the image; any other code leaves the avatar already
				// shown in place.
				if ("10000".equals(response.code)){
					String str = response.resultCode;
					//刷新缓存的工具
					Random r = new Random();
					// A returned url such as a.jpg becomes, for example, a.jpg?123456789 (nextInt
					// can also be negative), so each load uses a new URL and misses any cached
					// copy.
					str += "?"+ r.nextInt();
					// The default avatar is passed for both image slots.
					BitmapHelp.displayOnImageView(mContext, mHead, str, R.drawable.default_avatar, R.drawable.default_avatar);
				}
			}
		};
	}

	private void getBalance() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.userInfo.token);
		new HttpPost<GsonObjModel<String>>("/api/service/index.php?controller=get.userbalance", params, mContext) {
			@Override
			public void onParseSuccess(GsonObjModel<String> response,String result) {
				// Any other code changes nothing, so the progress bar and tip keep whatever
				// visibility the layout gave them.
				if ("10000".equals(response.code)) {
					mBalance = response.resultCode;
					mTv_balanceTip.setVisibility(View.VISIBLE);
					mProgressBar.setVisibility(View.GONE);
					mTv_balanceTip.setText("账户余额：" + mBalance);
				}
			}
		};
	}

	private void getHotLine() {
		RequestParams params = new RequestParams();
		new HttpPost<GsonObjModel<List<String>>>("api/service/index.php?controller=ctel&config=tel", params,mContext) {
			@Override
			public void onParseSuccess(GsonObjModel<List<String>> response,String result) {
				if ("10000".equals(response.code)) {
					// Only the first entry is used, so the list must hold at least one number.
					mHotLine = response.resultCode.get(0);
					// Making the text focusable is the only visible sign that the number has
					// loaded.
					mTv_hot_line.setFocusable(true);
				}
			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode, not requestCode, selects this branch, so the logged-out panel appears
		// whenever any child started for a result returns 11.
		if (resultCode == LOGOUT) {
			mLl_logined.setVisibility(View.GONE);
			mLl_has_not_login.setVisibility(View.VISIBLE);
			// Clears the token stored on userInfo; isLoginHX is not changed here.
			LoginInfo.userInfo.token = null;
		}
	}

}
