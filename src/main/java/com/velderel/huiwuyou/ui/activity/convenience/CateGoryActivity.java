/*
 * Shows the subcategories of the category passed in the launching Intent. onCreate titles the
 * screen with the "name" extra. getInfos then posts the "id" extra as pid to the category endpoint
 * and, on code "10000", stores the result in infos and binds a MyAdapter to the grid. Tapping a
 * cell opens ConvenienceListActivity with that subcategory's id and name, so the same extras carry
 * down one level.
 */
package com.velderel.huiwuyou.ui.activity.convenience;

import android.content.Context;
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
import com.velderel.huiwuyou.adapter.CommonAdapter;
import com.velderel.huiwuyou.adapter.ViewHolder;

import java.util.List;

/**
 * 显示所传分类下的子分类, 点击后进入对应列表
 */
public class CateGoryActivity extends MyBaseActivity {

	private GridView gridview;
	private MyAdapter adapter;
	/**
	 * Shared by MyAdapter and the click listener; it is null until the first successful response.
	 */
	private List<Info> infos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		setTitle(getIntent().getStringExtra("name"));
		initView();
		getInfos();
		setListener();
	}

	private void setListener() {
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(CateGoryActivity.this,
						ConvenienceListActivity.class);
				// position indexes infos directly, which matches the adapter's row order.
				intent.putExtra("id", infos.get(position).id);
				intent.putExtra("name", infos.get(position).name);
				startActivity(intent);
			}
		});
	}

	private void initView() {
		gridview = findViewById(R.id.gridview);
	}

	/**
	 * 获取子分类
	 */
	private void getInfos() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pid", getIntent().getStringExtra("id"));

		new HttpPost<GsonObjModel<List<Info>>>(
				"api/service/index.php?controller=bmcategory", params,
				CateGoryActivity.this) {

			@Override
			public void onParseSuccess(GsonObjModel<List<Info>> response,
					String result) {
				if ("10000".equals(response.code)) {
					infos = response.resultCode;
					// The first response creates and binds the adapter; a later one only calls
					// notifyDataSetChanged.
					if (adapter == null) {
						adapter = new MyAdapter(CateGoryActivity.this, infos,
								R.layout.item_category_list);
						gridview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			}
		};
	}

	/**
	 * One subcategory cell; pic is handed to the holder's image loader as the cell picture.
	 */
	class Info {
		public String id;
		public String name;
		public String pic;
	}

	class MyAdapter extends CommonAdapter<Info> {

		public MyAdapter(Context context, List<Info> list, int resLayout) {
			super(context, list, resLayout);
		}

		@Override
		public void setData(ViewHolder holder, int position) {
			holder.setText(R.id.name, infos.get(position).name);
			holder.setImgByBitMapHelp(R.id.pic, infos.get(position).pic);
		}

	}

}
