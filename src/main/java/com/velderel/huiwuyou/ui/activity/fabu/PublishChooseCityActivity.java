/*
 * Second step of the address picker: reads a parent area id from the "pid" extra, fetches its
 * child areas with a GET to the area endpoint and lists them. Tapping a city returns its id and
 * name to the caller with result code 10001 and closes the screen.
 */
package com.velderel.huiwuyou.ui.activity.fabu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.activity.MyBaseActivity;
import com.common.http.HttpGet;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.socialize.utils.Log;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.adapter.MallLVA_father2;
import com.velderel.huiwuyou.home.CityBean;

import java.util.List;

public class PublishChooseCityActivity extends MyBaseActivity {

	private ListView fabu_address_lv;
	private List<CityBean> allcity;
	private MallLVA_father2 adapter;
	private String cid;

	private Context mcontext = this;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_fabu_city);
		setTitle("地址选择");
		
		initview();
		// initdata only starts the request, so initlistener runs before any reply; the listener
		// set in the reply callback then replaces the empty one installed there.
		initdata();

		initlistener();



	}
	private void initview() {
		fabu_address_lv = findViewById(R.id.fabu_address__city_lv);

	}
	private void initdata() {

		Bundle bundle = getIntent().getExtras();
		// Without extras no request is made and the list stays empty; an empty pid string skips
		// the request as well.
		if(bundle!=null){
			cid = bundle.getString("pid");
			Log.e("pid============",cid);
			if(!"".equals(cid)){
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("area_id", cid);
				new HttpGet<GsonObjModel<List<CityBean>>>(
						"/api/service/index.php?controller=mt.area", params, mcontext)  {
					@Override
					public void onParseSuccess(GsonObjModel<List<CityBean>> response,
							String result) {
						if ("10000".equals(response.code)) {
							allcity = response.resultCode;
							// An area with no cities leaves the list blank and the screen open.
							if(allcity==null||allcity.size()==0)
							{
                                //没有市
							}
							else{
								adapter = new MallLVA_father2(mcontext,allcity);
								fabu_address_lv.setAdapter(adapter);
								fabu_address_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
										Intent intent=new Intent();
										intent.putExtra("city_Id", allcity.get(position).area_id);
										intent.putExtra("city_Name", allcity.get(position).area_name);
										// 10001 is the code PublishChooseProvinceActivity checks
										// before it forwards the chosen city.
										setResult(10001, intent);
										finish();

									}
								});
							}

						}
					}
				};
			}

		}}
	private void initlistener() {
		fabu_address_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {

			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter = null;
	}
}
