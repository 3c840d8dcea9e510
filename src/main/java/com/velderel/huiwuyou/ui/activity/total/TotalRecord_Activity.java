/*
 * Lists the user's points history. onCreate binds the list and the empty-state image, then posts
 * the token to "pointslist". On code "10000", matched in any case, the returned records become
 * listRecord and fill the list through MyAdapter, or the empty image shows when none came back.
 */
package com.velderel.huiwuyou.ui.activity.total;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.common.activity.MyBaseActivity;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.TimeUtil;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.adapter.CommonAdapter;
import com.velderel.huiwuyou.adapter.ViewHolder;
import com.velderel.login.model.LoginInfo;

import java.util.List;

public class TotalRecord_Activity extends MyBaseActivity {
	private ListView lv_record;
	private ImageView empty_tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.totalrecord_activity);
		setTitle("兑换记录");

		initView();
		getData();
	}

	private void initView() {
		empty_tip = findViewById(R.id.empty_tip);
		lv_record = findViewById(R.id.listview);
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.userInfo.token);
		new HttpPost<GsonObjModel<List<TotalRecord>>>(
				"api/service/index.php?controller=pointslist",
				params, this) {

			@Override
			public void onParseSuccess(
					GsonObjModel<List<TotalRecord>> response, String result) {
				// Unlike the other screens here, the code is compared without regard to case.
				if ("10000".equalsIgnoreCase(response.code)) {
					listRecord = response.resultCode;
					if (listRecord.size() > 0) {
						lv_record.setAdapter(new MyAdapter(
								TotalRecord_Activity.this, listRecord,
								R.layout.totalrecord_lv_items));
						empty_tip.setVisibility(View.GONE);
					} else {
						empty_tip.setVisibility(View.VISIBLE);
					}
				}
				// Every response is passed to the base handler after the local handling, whether
				// or not the code matched.
				super.onParseSuccess(response, result);
			}
		};

	}

	/**
	 * Set only from the response; MyAdapter reads rows from this field, which is the same list
	 * object it was built with.
	 */
	private List<TotalRecord> listRecord;

	private class MyAdapter extends CommonAdapter<TotalRecord> {
		public MyAdapter(Context context, List<TotalRecord> list,
				int layoutResourceId) {
			super(context, list, layoutResourceId);
		}

		@Override
		public void setData(ViewHolder vh, int position) {
			// addtime is formatted by TimeUtil.stamp2Date with the pattern "yyyy-MM-dd HH:mm".
			vh.setText(R.id.tv_title, listRecord.get(position).title);
			vh.setText(
					R.id.tv_date,
					TimeUtil.stamp2Date(listRecord.get(position).addtime,
							"yyyy-MM-dd HH:mm"));
			String status = listRecord.get(position).status;
			// Status "1" means points added and is shown with "+ "; any other status, null
			// included, gets "- ", so userpoint "20" with status "0" shows "- 20".
			if ("1".equals(status)) {
				vh.setText(R.id.tv_action,
						"+ " + listRecord.get(position).userpoint);
			} else {
				vh.setText(R.id.tv_action,
						"- " + listRecord.get(position).userpoint);
			}
		}
	}
}
