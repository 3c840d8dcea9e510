/*
 * First step of the address picker: posts bm=1 to the area endpoint, lists the returned provinces,
 * and on a tap remembers that province's id and name and opens PublishChooseCityActivity for it
 * with request code 10000. When the city screen answers 10001, the province and city ids and names
 * are combined into one result with code 10004, and this screen closes too.
 */
package com.velderel.huiwuyou.ui.activity.fabu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.activity.MyBaseActivity;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.adapter.MallLVA_father2;
import com.velderel.huiwuyou.home.CityBean;

import java.util.List;

public class PublishChooseProvinceActivity extends MyBaseActivity {

	private ListView fabu_address_lv;
	private List<CityBean> allcity;
	private MallLVA_father2 adapter;
	private String pid, pName;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_fabu_address);
		setTitle("地址选择");
		initview();
		initdata();
	}

	private void initview() {
		fabu_address_lv = findViewById(R.id.fabu_address_lv);

	}

	private void initdata() {

		RequestParams params = new RequestParams();
		params.addBodyParameter("bm", "1");
		new HttpPost<GsonObjModel<List<CityBean>>>(
				"/api/service/index.php?controller=mt.area", params, this) {
			@Override
			public void onParseSuccess(GsonObjModel<List<CityBean>> response,
					String result) {
				if ("10000".equals(response.code)) {
					allcity = response.resultCode;
					// A null or empty reply leaves the list unbound, so nothing can be picked.
					if (allcity != null && allcity.size() != 0) {
						adapter = new MallLVA_father2(
								PublishChooseProvinceActivity.this,
								allcity);
						if (fabu_address_lv != null) {
							fabu_address_lv.setAdapter(adapter);
							fabu_address_lv
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											// pid and pName are kept in fields so onActivityResult
											// can add them to the combined result after the city
											// screen returns.
											pid = allcity.get(position).area_id;
											pName = allcity.get(position).area_name;
											Intent intent = new Intent(
													PublishChooseProvinceActivity.this,
													PublishChooseCityActivity.class);
											intent.putExtra("pid", pid);
											startActivityForResult(intent, 10000);
										}
									});
						}
					}

				}
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match; backing out of the city screen gives no 10001, so nothing is
		// forwarded and this screen stays open.
		if (requestCode == 10000 && resultCode == 10001) {
			Log.e("city_Id", data.getExtras().getString("city_Id"));
			Log.e("city_Name", data.getExtras().getString("city_Name"));
			Intent intent = new Intent();
			intent.putExtra("Province_Id", pid);
			intent.putExtra("Province_Name", pName);
			intent.putExtra("City_Id", data.getExtras().getString("city_Id"));
			// The city name goes out under "city_Name" while the other three keys start with a
			// capital letter, so the receiver must use that exact spelling.
			intent.putExtra("city_Name", data.getExtras().getString("city_Name"));
			setResult(10004, intent);
			finish();

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
