/*
 * Shows the signed-in user's own posts and lets them delete or edit each one. On create it posts
 * the login token to the content-list endpoint and, when the reply code is "10000", binds the
 * returned BMBean list to the ListView through MyAdapter; other codes show the server message in a
 * toast. The list and adapter fields are shared by all paths: delete removes the confirmed item
 * from that same list and notifies the adapter, while an edit started for result reloads
 * everything when it comes back with code 100. The title-bar edit button opens the category
 * chooser for a new post.
 */
package com.velderel.huiwuyou.ui.activity.fabu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.common.activity.MyBaseActivity;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.util.TimeUtil;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.adapter.CommonAdapter;
import com.velderel.huiwuyou.adapter.ViewHolder;
import com.velderel.huiwuyou.ui.activity.convenience.BMBean;
import com.velderel.login.model.LoginInfo;

import java.util.List;

public class MyFaBuActivity extends MyBaseActivity {

	/**
	 * Must run before getData, because the request callback sets the adapter on listview.
	 */
	private void initView() {
		listview = findViewById(R.id.listview);
	}

	private List<BMBean> list;
	private MyAdapter adapter;
	private ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_fabu);
		setTitle("我的发布");
		setEdit("发布");
		initView();
		getData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_edit:
			Intent in = new Intent(this, PublishIndexActivity.class);
			startActivity(in);
			break;
		}
	}

	/**
	 * Each successful reply builds a fresh adapter over the new list instead of updating the old
	 * one in place.
	 */
	protected void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.userInfo.token);
		new HttpPost<GsonObjModel<List<BMBean>>>(
				"api/service/index.php?controller=bmcontentlist", params, this) {
			@Override
			public void onParseSuccess(GsonObjModel<List<BMBean>> response,
					String result) {
				if ("10000".equals(response.code)) {
					list = response.resultCode;
					adapter = new MyAdapter(MyFaBuActivity.this, list,
							R.layout.item_my_fabu);
					listview.setAdapter(adapter);
				} else {
					DlgUtil.showToastMessage(MyFaBuActivity.this,
							response.message);
				}
			}

			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				DlgUtil.showToastMessage(MyFaBuActivity.this, "错误信息:"
						+ response.message);

			}

		};
	}

	/**
	 * id is sent as contentid. tobeDeleted is taken out of the shown list only after the server
	 * answers "10000", so a failed request leaves the rows as they were.
	 */
	protected void delete(String id, final BMBean tobeDeleted) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.userInfo.token);
		params.addBodyParameter("contentid", id);
		new HttpPost<GsonObjModel<String>>(
				"api/service/index.php?controller=bmcontentdel", params, this) {
			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				DlgUtil.showToastMessage(MyFaBuActivity.this, "错误信息:"
						+ response.message);
			}

			@Override
			public void onParseSuccess(GsonObjModel<String> response,
					String result) {
				if ("10000".equals(response.code)) {
					DlgUtil.showToastMessage(MyFaBuActivity.this, "删除成功");
					// List.remove(Object) matches by equals on the field set by the last getData;
					// removing and then notifying keeps the ListView in step without a new
					// request.
					list.remove(tobeDeleted);
					adapter.notifyDataSetChanged();
				} else {
					DlgUtil.showToastMessage(MyFaBuActivity.this, "错误信息:"
							+ response.message);
				}

			}

		};
	}

	/**
	 * Rows read the activity's list field, which getData also passes to this constructor, so both
	 * refer to the same list.
	 */
	class MyAdapter extends CommonAdapter<BMBean> {

		public MyAdapter(Context context, List<BMBean> list, int resId) {
			super(context, list, resId);
		}

		@Override
		public void setData(ViewHolder holder, final int position) {
			holder.setText(R.id.tv_title, list.get(position).title);
			// addtime is formatted with the pattern "yy-MM-dd HH:mm", a two-digit year with
			// 24-hour time.
			holder.setText(R.id.tv_date, TimeUtil.stamp2Date(
					list.get(position).addtime, "yy-MM-dd HH:mm"));
			holder.setText(R.id.tv_liulan, list.get(position).liulan);
			List<String> pics = list.get(position).pic;
			// The image is set only when the post has at least one picture, and then from the
			// first entry.
			if (pics.size() > 0) {
				holder.setImgByBitMapHelp(R.id.pic,
						list.get(position).pic.get(0));
			}
			TextView delete = holder.getText(R.id.tv_delete);
			TextView edit = holder.getText(R.id.tv_edit);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deleting waits for the yes/no dialog; the captured position picks both the
					// id sent and the object removed afterwards.
					DlgUtil.showYesNoDlgWithOutTip(MyFaBuActivity.this,
							"确定要删除吗？", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									MyFaBuActivity.this.delete(list.get(position).id,list.get(position));
								}
							});
				}

			});
			edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The post goes to the template screen as a Serializable extra under "bean";
					// request code 10000 is the one onActivityResult checks.
					Intent intent = new Intent(MyFaBuActivity.this,PublishMobanActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", list.get(position));
					intent.putExtras(bundle);
					startActivityForResult(intent, 10000);
				}
			});

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 100 from the edit screen triggers a reload; any other result, including
		// backing out, keeps the current rows.
		if(requestCode == 10000 && resultCode == 100){
			getData();
		}
	}
}
