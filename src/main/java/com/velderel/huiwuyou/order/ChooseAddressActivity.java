/*
 * Lists the user's saved delivery addresses and returns the tapped one to the caller. The list is
 * fetched in onResume rather than onCreate, so it reloads each time the screen comes back,
 * including after the new button opens AddAddressActivity. A tap puts the AddressInfo under
 * "info", sets result code 5 and finishes, so callers must check for that code.
 */
package com.velderel.huiwuyou.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.common.activity.MyBaseActivity;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.adapter.CommonAdapter;
import com.velderel.huiwuyou.adapter.ViewHolder;
import com.velderel.huiwuyou.model.AddressInfo;
import com.velderel.huiwuyou.ui.activity.AddAddressActivity;
import com.velderel.login.model.LoginInfo;

import java.util.List;

/**
 * 选择收货地址
 */
public class ChooseAddressActivity extends MyBaseActivity {

	/**
	 * Replaced on each successful fetch; both the adapter's setData and the click handler index
	 * this field, not the adapter's own list.
	 */
	private List<AddressInfo> mAddressInfos;
	private ListView listview;
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_address);
		setTitle("选择收货地址");
		setEdit("新建");
		
		listview = findViewById(R.id.listview);
		
		setListener();
		
	}

	private void setListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				AddressInfo info = mAddressInfos.get(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				intent.putExtras(bundle );
				setResult(5, intent);
				finish();
			}
		});
	}
	private void getAddress() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		new HttpPost<GsonObjModel<List<AddressInfo>>>("/api/service/index.php?controller=show.address",
				params, this) {
			@Override
			public void onParseSuccess(
					GsonObjModel<List<AddressInfo>> response, String result) {
				// The code is compared case-insensitively here; on any other code the old list
				// stays on screen, and super.onParseSuccess runs in both cases.
				if ("10000".equalsIgnoreCase(response.code)) {
					mAddressInfos = response.resultCode;
					adapter = new MyAdapter(ChooseAddressActivity.this, mAddressInfos, R.layout.item_myaddress);
					listview.setAdapter(adapter);
				} 
				super.onParseSuccess(response, result);
			}
			
		};
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the tv_edit button, labeled by setEdit, is handled here; other clicks go only to
		// super.
		if(v.getId() == R.id.tv_edit) {
			Intent in = new Intent(this,AddAddressActivity.class);
			startActivity(in);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		getAddress();
	}
	//adapter
		private class MyAdapter extends CommonAdapter<AddressInfo>{

			public MyAdapter(Context context, List<AddressInfo> list,int resId) {
				super(context, list, resId);
			}
			@Override
			public void setData(ViewHolder holder , final int position) {
				holder.setText(R.id.tv_name, mAddressInfos.get(position).deliveryname);
				holder.setText(R.id.tv_phone, mAddressInfos.get(position).deliveryphone);
				// The two fields are joined with no separator, and a null one prints as "null".
				holder.setText(R.id.tv_address, mAddressInfos.get(position).position+mAddressInfos.get(position).address);
				ImageView image = (ImageView) holder.getView(R.id.iv_default);
				// Any mark other than "1" or "0" leaves the icon as the recycled row last had it.
				if("1".equals(mAddressInfos.get(position).mark)){
					image.setVisibility(View.VISIBLE);
				}else if("0".equals(mAddressInfos.get(position).mark)){
					image.setVisibility(View.INVISIBLE);
				}
			}
		}

}
