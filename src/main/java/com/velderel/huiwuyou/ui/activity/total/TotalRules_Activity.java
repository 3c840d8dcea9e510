/*
 * Fetches the points rules from "ctel" with config "integral" and shows each rule string as one
 * row. The response is a list of lists, and only the first inner list is used. It is stored in
 * list, which MyAdapter reads.
 */
package com.velderel.huiwuyou.ui.activity.total;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.common.activity.MyBaseActivity;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.adapter.CommonAdapter;
import com.velderel.huiwuyou.adapter.ViewHolder;

import java.util.List;

public class TotalRules_Activity extends MyBaseActivity {

	ListView listView;
	List<String> list;
	String str;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.totalrules_activity);
		setTitle("积分规则");
		listView = findViewById(R.id.listview);
		getRule();
	}

	private void getRule() {
		RequestParams params = new RequestParams();
		new HttpPost<GsonObjModel<List<List<String>>>>(
				"api/service/index.php?controller=ctel&config=integral",
				params, this) {

			@Override
			public void onParseSuccess(
					GsonObjModel<List<List<String>>> response, String result) {
				if ("10000".equals(response.code)) {
					// An empty outer list leaves list unchanged before the adapter is created.
					if (response.resultCode.size() > 0) {
						list = response.resultCode.get(0);
						Log.i("wxj", list.size() + "");
					}
					listView.setAdapter(new MyAdapter(TotalRules_Activity.this,
							list, R.layout.item_credit_rule));
				}
			}
		};
	}

	/**
	 * Raw CommonAdapter whose rows come from the activity's list field, the same object passed to
	 * the constructor.
	 */
	class MyAdapter extends CommonAdapter {

		public MyAdapter(Context context, List list, int layoutResourceId) {
			super(context, list, layoutResourceId);
		}

		@Override
		public void setData(ViewHolder vh, int position) {
			vh.setText(R.id.text, list.get(position));
		}
	}
}
