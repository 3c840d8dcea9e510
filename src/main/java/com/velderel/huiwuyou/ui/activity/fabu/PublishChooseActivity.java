/*
 * Lets the user drill down through post categories, starting from the id and name passed in the
 * intent. getInfos posts a pid to the category endpoint and, when children come back, rebinds the
 * ListView. Tapping a row only records that child's moban, name, id and pid in fields; next then
 * loads the children of the recorded id, and pre loads the children of its recorded pid. The
 * title-bar edit button opens the template screen once a category whose moban is not "0" has been
 * picked, passing moban, title and category id.
 */
package com.velderel.huiwuyou.ui.activity.fabu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.activity.MyBaseActivity;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.adapter.CommonAdapter;
import com.velderel.huiwuyou.adapter.ViewHolder;
import com.velderel.login.model.LoginInfo;

import java.util.List;

public class PublishChooseActivity extends MyBaseActivity {

	/**
	 * "0" means no template picked yet; the edit button does nothing until a row with another
	 * moban is tapped.
	 */
	private String moban = "0";
	private ListView listview;
	private TextView pre, next;
	private LinearLayout group;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_publish_choose);
		// id and title come from the caller; row taps later overwrite both, but the screen title
		// is set only here.
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("name");
		setTitle(title);
		setEdit("发布");
		initView();
	}

	private void initView() {
		group = findViewById(R.id.group);
		pre = findViewById(R.id.pre);
		next = findViewById(R.id.next);
		listview = findViewById(R.id.listview);
		pre.setOnClickListener(this);
		next.setOnClickListener(this);
		// The first load lists the children of the category passed in.
		getInfos(id);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_edit:
			if (!"0".equals(moban)) {
				Intent in = new Intent(this,PublishMobanActivity.class);
				in.putExtra("moban", moban);
				in.putExtra("title", title);
				in.putExtra("categoryid", id);
				startActivity(in);
			}
		
			break;
		case R.id.pre:
			// Loads the children of the tapped row's parent, the level that row was listed in.
			getInfos(pid);
			break;
		case R.id.next:
			getInfos(id);
			break;
		}
	}

	/**
	 * Posts the token to issumpub and shows a limit message only when the reply code is "10000"
	 * and the value is "0"; any other answer is silent.
	 */
	private void checkIsPublish() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.userInfo.token);
		new HttpPost<GsonObjModel<String>>(
				"api/service/index.php?controller=issumpub", params, this) {
			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				if ("10000".equals(response.code)) {
					String str = response.resultCode;
					if("0".equals(str)){
						DlgUtil.showToastMessage(PublishChooseActivity.this,
								"您已超过发布数量限制");
						
					}
					
				} 
			}

		};
	}

	private String pid;
	private List<Info> list;
	private List<Info> infos;
	private MyAdapter adapter;
	private String title;
	private String id;

	/**
	 * categoryId is sent as pid. On an empty answer the current list and adapter are kept and next
	 * is made unfocusable, so the screen stays on the last non-empty level.
	 */
	private void getInfos(String categoryId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pid", categoryId);
		new HttpPost<GsonObjModel<List<Info>>>(
				"api/service/index.php?controller=bmcategory",
				params, this) 
		{
			@Override
			public void onParseSuccess(GsonObjModel<List<Info>> response,
					String result) {
				if ("10000".equals(response.code)) {
					infos = response.resultCode;
					if (infos.size() > 0) {
						next.setFocusable(true);
						list = infos;
						adapter = new MyAdapter(PublishChooseActivity.this,list,R.layout.popup_item);
						listview.setAdapter(adapter);
						listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The tapped row becomes the target of next (its id), pre (its
								// pid) and publish (its moban and name).
								moban = list.get(position).moban;
								title = list.get(position).name;
								// Qualified with the outer class because the callback's id
								// parameter shadows the field.
								PublishChooseActivity.this.id = list.get(position).id;
								pid = list.get(position).pid;
							}
						});
					} else {
						next.setFocusable(false);
					}
				} 
			}
		};
	}

	class Info {
		public String name;
		public String id;
		public String moban;
		public String pic;
		public String pid;
	}
	
	class MyAdapter extends CommonAdapter<Info>{

		public MyAdapter(Context context, List<Info> list, int resId) {
			super(context, list, resId);
		}

		@Override
		public void setData(ViewHolder holder, int position) {
			// list is the one given to the adapter; infos may already hold a later, empty answer.
			holder.setText(R.id.text, list.get(position).name);
		}
		
	};
}
