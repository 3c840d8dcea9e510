/*
 * Point-mall grid. On create it posts jifen=1 to "product.list"; on code "10000" it keeps the
 * returned items in infos and shows them with UseTotal_Adapter. Tapping a cell opens
 * TotalDetailActivity with that item.
 */
package com.velderel.huiwuyou.ui.activity.total;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.common.activity.MyBaseActivity;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.mall.bean.ShopBean;

import java.util.List;

public class UseToal_Activity extends MyBaseActivity {
	private GridView gv_shangpin;
	/**
	 * Set only when the response succeeds; the click handler indexes it by grid position, which
	 * lines up because the adapter is built on this same list.
	 */
	private List<ShopBean> infos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usetotal_activity);
		setTitle("积分商城");
		initView();
		getData();
	}

	private void initView() {
		gv_shangpin = findViewById(R.id.usetotal_gv);
		gv_shangpin.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(UseToal_Activity.this,
						TotalDetailActivity.class);
				Bundle bundle = new Bundle();
				// Uses the key "obj", which TotalDetailActivity reads.
				bundle.putSerializable("obj", infos.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void getData() {
		RequestParams params = new RequestParams();
		// The only parameter sent is jifen "1"; no token is sent.
		params.addBodyParameter("jifen", "1");
		new HttpPost<GsonObjModel<List<ShopBean>>>(
				"api/service/index.php?controller=product.list",
				params, this) {

			@Override
			public void onParseSuccess(
					GsonObjModel<List<ShopBean>> response, String result) {
				// Any other code leaves the grid without an adapter.
				if ("10000".equals(response.code)) {
					infos = response.resultCode;
					gv_shangpin.setAdapter(new UseTotal_Adapter(infos,
							UseToal_Activity.this));
				}
			}
		};
	}

}
