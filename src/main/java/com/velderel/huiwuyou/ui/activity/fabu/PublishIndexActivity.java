/*
 * Top of the publish flow: posts an empty request to the category endpoint, shows the top-level
 * categories as a grid with name and picture, and opens PublishChooseActivity with the tapped
 * category's id and name so the user can narrow it down.
 */
package com.velderel.huiwuyou.ui.activity.fabu;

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

public class PublishIndexActivity extends MyBaseActivity {

	private GridView gridview;
	private List<ParentInfo> parentInfos;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_publish_index);
		setTitle("选择发布类别");
		setUpGridView();
	}

	private void setUpGridView() {
		gridview = findViewById(R.id.gridview);
		getInfos();
	}

	/**
	 * Unlike PublishChooseActivity, no pid is sent with this request.
	 */
	private void getInfos() {
		RequestParams params = new RequestParams();
		new HttpPost<GsonObjModel<List<ParentInfo>>>(
				"api/service/index.php?controller=bmcategory",
				params, this) 
		{
			@Override
			public void onParseSuccess(GsonObjModel<List<ParentInfo>> response,
					String result) {
				if ("10000".equals(response.code)) {
					parentInfos = response.resultCode;
					// The adapter is built from the reply; a code other than "10000" leaves the
					// grid empty with no message.
					gridview.setAdapter(new MyAdapter(PublishIndexActivity.this, parentInfos,
							R.layout.item_convenience_list));
					gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent(mContext,PublishChooseActivity.class);
							intent.putExtra("id", parentInfos.get(position).id);
							intent.putExtra("name", parentInfos.get(position).name);
							startActivity(intent);
						}
					});
				} 
			}
		};
	}
	
	class MyAdapter extends CommonAdapter<ParentInfo>{

		public MyAdapter(Context context, List<ParentInfo> list, int resId) {
			super(context, list, resId);
		}

		@Override
		public void setData(ViewHolder holder, int position) {
			// Rows read the activity's parentInfos field, the same list that is passed to the
			// constructor.
			holder.setText(R.id.name, parentInfos.get(position).name);
			holder.setImgByBitMapHelp(R.id.pic,parentInfos.get(position).pic);
		}
		
	}

	/**
	 * Only name, id and pic are used on this screen.
	 */
	public class ParentInfo {
		public String name;
		public String id;
		public String pic;
		public String moban;
		public String brankid;
	}
}
