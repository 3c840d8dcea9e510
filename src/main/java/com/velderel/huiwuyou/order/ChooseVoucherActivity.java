/*
 * Lets the user pick a voucher for one shop, whose id arrives in the "shopId" extra. getData
 * fetches all of the user's vouchers, keeps those whose shopid equals shopId in list, and shows
 * either that list or the empty tip. Each row derives its end date from addtime plus period days,
 * and only rows not yet expired accept a tap, which returns the voucher under "info" with result
 * code 5 and finishes.
 */
package com.velderel.huiwuyou.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 选择优惠券页面
 */
public class ChooseVoucherActivity extends MyBaseActivity {
	private String shopId;
	private ListView listview;
	private ImageView empty_tip;
	/**
	 * Full server response; only the filtered list below is shown.
	 */
	private List<VoucherInfo> allVoucher = new ArrayList<VoucherInfo>();
	/**
	 * Vouchers of the current shop, appended to by getData; the adapter and the click handlers
	 * read this field.
	 */
	private List<VoucherInfo> list = new ArrayList<VoucherInfo>();
	
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voucher);
		setTitle("选择优惠券");
		Intent intent = getIntent();
		// May be null if the extra is absent; then no voucher matches, since equals(null) is
		// false, and the empty tip shows.
		shopId = intent.getStringExtra("shopId");
		initView();
		getData();
	}

	private void initView() {
		empty_tip = findViewById(R.id.empty_tip);
		listview = findViewById(R.id.listview);
	}

	public void getData() {
		RequestParams params = new RequestParams();
		// Reads the token from LoginInfo.userInfo directly, so userInfo must be set before this
		// screen opens.
		params.addBodyParameter("token",LoginInfo.userInfo.token);
		new HttpPost<GsonObjModel<List<VoucherInfo>>>(
				"/api/service/index.php?controller=chit.userlist", params, this) {

			@Override
			public void onParseSuccess(GsonObjModel<List<VoucherInfo>> response,
					String result) {
				if ("10000".equals(response.code)) {
					allVoucher = response.resultCode;
					// keep only the vouchers of the current shop
					for (int i = 0; i < allVoucher.size(); i++) {
						// shopid is the receiver of equals, so each voucher needs a non-null
						// shopid.
						if(allVoucher.get(i).shopid.equals(shopId)){
							list.add(allVoucher.get(i));
						}
					}
					// The tip is hidden only when at least one voucher matches; a non-success code
					// changes neither view.
					if(list.size()>0){
						adapter = new MyAdapter(ChooseVoucherActivity.this,
								list, R.layout.item_my_voucher);
						listview.setAdapter(adapter);
						empty_tip.setVisibility(View.GONE);
					}else{
						empty_tip.setVisibility(View.VISIBLE);
					}
				}
				
			}
		};
	}

	
	private class MyAdapter extends CommonAdapter<VoucherInfo>{

		public MyAdapter(Context context, List<VoucherInfo> list,int resId) {
			super(context, list, resId);
		}

		@Override
		public void setData(ViewHolder holder , final int position) {
			holder.setText(R.id.name, list.get(position).name);
			holder.setText(R.id.price, "￥"+list.get(position).price);
			// Dates format in the device's default time zone, so the day shown can differ from the
			// server's.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// addtime is in seconds, e.g. "86400" gives 86,400,000 ms, one day after the epoch.
			long addtimeLong = Long.parseLong(list.get(position).addtime)*1000;
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(addtimeLong);
			// Adds period calendar days, e.g. period "30" moves that start 30 days on, and the end
			// date is formatted from this shifted calendar.
			c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(list.get(position).period));
			String addtimeStr = sdf.format(addtimeLong);
			holder.setText(R.id.addtime, "开始日期:"+addtimeStr);
			String endtimeStr = sdf.format(c.getTimeInMillis());
			holder.setText(R.id.enddate, "结束日期:"+endtimeStr);
			holder.setText(R.id.merchant, list.get(position).shopname);
			long now = System.currentTimeMillis();
			TextView text = holder.getText(R.id.status);
			// Expiry compares exact instants, not dates: a voucher stays valid until the same time
			// of day as its start, period days later.
			if(now < c.getTimeInMillis()){
				text.setTextColor(getResources().getColor(R.color.text_qing));
				text.setText("未使用");
				
				holder.getView(R.id.ll_voucher).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						VoucherInfo info = list.get(position);
						Bundle bundle = new Bundle();
						bundle.putSerializable("info", info);
						intent.putExtras(bundle );
						setResult(5, intent);
						finish();
					}
				});
			}
			else{
				// Rows are recycled, so a listener set on this view for a valid voucher must be
				// cleared for an expired one.
				holder.getView(R.id.ll_voucher).setOnClickListener(null);
				text.setTextColor(Color.RED);
				text.setText("已过期");
			}
			
		}
		
	}

}
