/*
 * Searches registered users by name and lets the user open an add-contact screen for a result.
 * Typing only toggles the clear icon; the search runs when the search button is tapped. A
 * successful response replaces the result list and installs a new adapter for it. Tapping a row
 * passes that user's nickname field as "hxid" to CheckAddContactActivity.
 */
package com.velderel.huiwuyou.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.adapter.CommonAdapter;
import com.velderel.huiwuyou.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索联系人
 *
 */
public class SearchContactActivity extends Activity implements View.OnClickListener {

	private EditText mEdt_search;
	private TextView mTv_add;
	private TextView mTv_mobile;
	private ImageView mIv_head;
	private TextView mTv_name;
	private LinearLayout mLl_result;
	private String mStr;
	private TextView mTv_edit;
	private ImageView mIv_clear;
	private ListView listview;
	/**
	 * Holds the rows of the latest successful search; both the row click handler and MyAdapter
	 * read it by position.
	 */
	private List<Info> list = new ArrayList<Info>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_contact);
		initView();
		setListener();
	}

	private void setListener() {
		mTv_add.setOnClickListener(this);
		mIv_clear.setOnClickListener(this);
		mTv_edit.setOnClickListener(this);
		mEdt_search.setOnClickListener(this);
		mEdt_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only controls the clear icon; no request is sent while typing.
				mStr = mEdt_search.getText().toString().trim();

				if (mStr.length() == 0) {
					mIv_clear.setVisibility(View.INVISIBLE);
				} else {
					mIv_clear.setVisibility(View.VISIBLE);
				}
			}
		});

		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		listview = findViewById(R.id.list);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent in = new Intent(SearchContactActivity.this, CheckAddContactActivity.class);
				in.putExtra("hxid", list.get(position).nickname);
				startActivity(in);
			}
		});

		mTv_mobile = findViewById(R.id.tv_mobile);
		mIv_head = findViewById(R.id.iv_head);
		mTv_add = findViewById(R.id.tv_add);
		mTv_name = findViewById(R.id.tv_mobile_name);
		mLl_result = findViewById(R.id.ll_result);
		mIv_clear = findViewById(R.id.search_clear);
		mTv_edit = findViewById(R.id.tv_edit);
		mEdt_search = findViewById(R.id.edt_search);

	}

	@Override
	public void onClick(View v) {
		// This activity is the shared click handler, and only the clear icon and the search button
		// have branches here.
		if (R.id.search_clear == v.getId()) {
			mEdt_search.getText().clear();
		} else if (R.id.tv_edit == v.getId()) {
			String name = mEdt_search.getText().toString().trim();

			if ("".equals(name) || null == name) {
				DlgUtil.showToastMessage(this, "搜索内容不能为空");
			} else {
				// The trimmed text is sent; a blank box gets a toast and no request.
				searchByUserName(name);
			}
		}
	}

	private void searchByUserName(String name) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", name);
		new HttpPost<GsonObjModel<List<Info>>>("/api/service/index.php?controller=usersearch", params, this) {

			@Override
			public void onParseSuccess(GsonObjModel<List<Info>> response, String result) {
				// Codes other than 10000 leave the previous results on screen.
				if ("10000".equals(response.code)) {
					// The old list is emptied and then replaced by the server's list, and a new
					// adapter is built on it, so the adapter and the click handler index the same
					// rows.
					list.clear();
					list = response.resultCode;
					listview.setAdapter(new MyAdapter(SearchContactActivity.this, list, R.layout.im_item_add_contact));
				}

			}

			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				// Parse errors are reported only by toasting the server message.
				DlgUtil.showToastMessage(mContext, response.message);
			}
		};

	}

	private class MyAdapter extends CommonAdapter {
		public MyAdapter(Context context, List list, int layout_item) {
			super(context, list, layout_item);
		}

		@Override
		public void setData(ViewHolder holder, int position) {

			// Reads the outer list field rather than the list given to the constructor; they are
			// the same list because each adapter is created right after the field is set.
			holder.setImgByBitMapHelp(R.id.iv_head, list.get(position).userpic);
			holder.setText(R.id.tv_userName, list.get(position).username);
		}
	}

	/**
	 * Filled by the JSON parser from the search response; nickname is the id passed on, while
	 * username and userpic are shown in each row.
	 */
	private class Info {
		public String id;
		public String nickname;
		public String userpic;
		public String username;
	}
}
