/*
 * Shows the second-level areas of a city in a grid and stores the picked one in SelectCity's
 * static fields. The launching intent must carry "cityName" and a serialized "allcity" list; the
 * matching city's area_id is looked up there, or SelectCity.strcityId is used when no name
 * matches. The child areas are then fetched from the mt.area endpoint. Tapping a cell records that
 * area and closes the screen, tapping the header layout reopens SelectCity with the same list, and
 * a touch no child view consumes also closes it.
 */
package com.velderel.huiwuyou.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.http.HttpGet;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.huiwuyou.R;

import java.io.Serializable;
import java.util.List;

public class AddressActivity extends Activity implements OnItemClickListener{
	
	@ViewInject(R.id.gv_home_address)
	private GridView gv_home_address;
	@ViewInject(R.id.rl_home_address_layout)
	RelativeLayout rl_home_address_layout;
	@ViewInject(R.id.tv_home_address_02)
	private TextView tv_home_address_02;
	private List<CityBean> allcity;
	private String city;
	GridViewDataAdapter adapter_gv;
	private Context mContext;
	private Intent intent;
	/**
	 * Becomes true once cityName matched an entry in allcity; otherwise initData falls back to the
	 * id SelectCity last stored.
	 */
	private boolean isCityOfSecond = false;
	private String area_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_address);
		// Binds the @ViewInject fields and the @OnClick handler; it must precede initData, which
		// writes to tv_home_address_02.
		ViewUtils.inject(this);
		mContext = this;
		
		initData();
		initListener();
	}
	private void initListener() {
		gv_home_address.setOnItemClickListener(this);
	}
	private void initData() {
		// The intent must carry extras with "allcity", or the loop below throws a
		// NullPointerException.
		Bundle bundle = getIntent().getExtras();
		city = bundle.getString("cityName");
		allcity = (List<CityBean>) bundle.getSerializable("allcity");
		for (int i = 0; i < allcity.size(); i++) {
			CityBean citybean = allcity.get(i);
			// The first entry whose area_name equals cityName wins, e.g. "上海市" takes that entry's
			// area_id. A null cityName matches nothing and takes the fallback.
			if (citybean.area_name.equals(city)) {
				area_id = citybean.area_id;
				tv_home_address_02.setText(city);
				getDataById(area_id);
				isCityOfSecond = true;
				break;
			}
		}
		if(!isCityOfSecond)
		{
			area_id = SelectCity.strcityId;
			getDataById(area_id);
		}
	}
	private void getDataById(String area_id) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("area_id", area_id);
		new HttpGet<GsonObjModel<List<CityBean>>>(
				"/api/service/index.php?controller=mt.area", params,
				this) {
			@Override
			public void onParseSuccess(GsonObjModel<List<CityBean>> obj,
					String result) {
				// Any other code leaves the grid without an adapter, so it stays empty and no taps
				// reach onItemClick.
				if ("10000".equals(obj.code)) {
					//获取到二级城市数据
					city_two = obj.resultCode;
					adapter_gv = new GridViewDataAdapter(city_two);
					gv_home_address.setAdapter(adapter_gv);
				}
			}
			@Override
			public void onParseError(GsonObjModel<String> obj, String result) {
				super.onParseError(obj, result);
			}
			
		};
		
	}
	/**
	 * Only the city list is forwarded, and this screen finishes so it is not left on the back
	 * stack.
	 */
	@OnClick({ R.id.rl_home_address_layout})
	public void RLOnclick(View v)
	{
		intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("allcity", (Serializable) allcity);
		intent.putExtras(bundle);
		intent.setClass(AddressActivity.this, SelectCity.class);
		startActivity(intent);
		finish();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
	List<CityBean> city_two;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Marks the tapped cell, and invalidation makes every cell rebind so the previous
		// highlight turns white.
		adapter_gv.setSelect(position);
		adapter_gv.notifyDataSetInvalidated();
		SelectCity.strcityName = city_two.get(position).area_name;
		// strcityId gets the parent id and strcityId_bottom the tapped area's own id, e.g. area_id
		// "12" with parent "3" stores "3" and "12".
		SelectCity.strcityId = city_two.get(position).area_parent_id;
		SelectCity.strcityId_bottom = city_two.get(position).area_id;
		SelectCity.longitude = city_two.get(position).longitude;
		SelectCity.latitude = city_two.get(position).latitude;
		finish();
	}
	public class GridViewDataAdapter extends BaseAdapter
	{
		List<CityBean> mcity_two;
		/**
		 * -1 means no cell is highlighted yet.
		 */
		private int selectindex = -1;
		class ViewHolder{
			TextView gv_item_tv;
		}
        public GridViewDataAdapter(List<CityBean> city_two) {
        	this.mcity_two = city_two;
		}
		@Override
		public int getCount() {
			return mcity_two.size();
		}

		@Override
		public Object getItem(int position) {
			return mcity_two.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		public void setSelect(int position)
		{
			selectindex = position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder;
	        // Reuses recycled cells through the tagged ViewHolder so findViewById runs once per
	        // inflated view.
	        if(convertView ==null)
	        {
	        	viewholder = new ViewHolder();
	            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_address_item,null);
	            viewholder.gv_item_tv = convertView.findViewById(R.id.gv_item_tv01);
	            convertView.setTag(viewholder);
	        }else
	        {
	            viewholder = (ViewHolder) convertView.getTag();
	        }
	        // Both branches set a color because a recycled cell keeps the color from its last
	        // position.
	        if(selectindex == position)
	        {
	        	viewholder.gv_item_tv.setBackgroundColor(Color.GRAY);
	        }else
	        {
	        	viewholder.gv_item_tv.setBackgroundColor(Color.WHITE);
	        }
	        viewholder.gv_item_tv.setText(mcity_two.get(position).area_name);
	 
	        return convertView;
		}
		
	}
}
