/*
 * Lists the signed-in user's vouchers. onCreate binds the ListView and calls getData, which posts
 * the login token to the voucher-list endpoint. On code "10000", getData stores the returned list
 * and sets a fresh MyAdapter on the view. The header edit button opens ObtainSingleVoucher with
 * request code 1, and its return triggers getData again. MyAdapter turns each voucher's start time
 * and period into start and end dates and an unused or expired status.
 */
package com.velderel.huiwuyou.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.common.activity.MyBaseActivity;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.adapter.CommonAdapter;
import com.velderel.huiwuyou.adapter.ViewHolder;
import com.velderel.huiwuyou.model.VoucherInfo;
import com.velderel.login.model.LoginInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class MyVoucherActivity extends MyBaseActivity {
	/**
	 * Replaced on each successful load; MyAdapter reads its rows from this field, which is the
	 * same list it was constructed with.
	 */
	private List<VoucherInfo> list;
	private ListView listview;
	private MyAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voucher);
		setTitle("我的优惠券");
		setEdit("添加");
		initView();
		getData();
	}
	private void initView() {
		listview=findViewById(R.id.listview);
	}
	public void getData(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.userInfo.token);

		new HttpPost<GsonObjModel<List<VoucherInfo>>>("/api/service/index.php?controller=chit.userlist", params,
				MyVoucherActivity.this) {

			@Override
			public void onParseSuccess(GsonObjModel<List<VoucherInfo>> response, String result) {
				// Any other code leaves the current list and adapter as they were and shows
				// nothing.
				if ("10000".equals(response.code)) {
					list=response.resultCode;
					// A new adapter is built per load, so the view is rebound to the newest list.
					adapter=new MyAdapter(MyVoucherActivity.this, list, R.layout.item_my_voucher);
					listview.setAdapter(adapter);
				}
			}
		};
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId()==R.id.tv_edit){
			Intent intent=new Intent(MyVoucherActivity.this , ObtainSingleVoucher.class);
			this.startActivityForResult(intent , 1);
		}
	}
	/**
	 * Reloads for request code 1 whatever the resultCode, so backing out of the claim screen also
	 * refetches.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads when the claim screen closes, so a newly claimed voucher is listed.
		if(requestCode==1){
			getData();
		}
	}
	private class MyAdapter extends CommonAdapter<VoucherInfo>{

		public MyAdapter(Context context, List<VoucherInfo> list, int resLayout) {
			super(context, list, resLayout);
		}

		@Override
		public void setData(ViewHolder holder, int position) {
			holder.setText(R.id.name, list.get(position).name);
			holder.setText(R.id.price, "￥"+list.get(position).price);
			SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
			// addtime must be a numeric string of Unix seconds; multiplying by 1000 gives
			// milliseconds, so "86400" becomes 86400000. A non-numeric value makes Long.parseLong
			// throw.
			long addtimeLong=Long.parseLong(list.get(position).addtime)*1000;
			
			Calendar c=Calendar.getInstance();
			c.setTimeInMillis(addtimeLong);
			// The end time is the start plus period whole days; a period of "30" moves the
			// calendar 30 days on, with Calendar rolling over the month and year.
			c.add(Calendar.DATE, Integer.parseInt(list.get(position).period));
			
			String addtimeStr=format.format(addtimeLong);
			holder.setText(R.id.addtime, "开始日期:"+addtimeStr);
			
			String endtimeStr=format.format(c.getTimeInMillis());
			holder.setText(R.id.enddate, "结束日期:"+endtimeStr);		
			holder.setText(R.id.merchant, list.get(position).shopname);
			
			long now=System.currentTimeMillis();
			// Before the end instant the voucher counts as unused; at or after it, the row shows
			// as expired in red.
			if(now<c.getTimeInMillis()){
				holder.getText(R.id.status).setTextColor(mContext.getResources().getColor(R.color.text_qing));
				holder.setText(R.id.status, "未使用");
			}else{
				TextView text=holder.getText(R.id.status);
				text.setTextColor(Color.RED);
				text.setText("已过期");
			}
		}
		
	}
}
