/*
 * Order screen built on MyMgrActivity, which supplies mListView, mListHttpListener and the edit
 * handling, while this class adds the tabs, the row binding and the deletion. A tab click or
 * onResume sets or keeps index and calls selectAllData, which highlights that tab and returns the
 * orders field. deleteData posts one delete request per checked row and passes each reply on to
 * the listener it was given. setViewVal fills the name, price, quantity and status views of each
 * row.
 */
package com.velderel.huiwuyou.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.common.http.HttpListener;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.model.AddressInfo;
import com.velderel.huiwuyou.model.OrderInfo;
import com.velderel.huiwuyou.order.OrderDetailActivity;
import com.velderel.login.model.LoginInfo;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends MyMgrActivity<OrderInfo> {
	private List<OrderInfo> orders = new ArrayList<OrderInfo>();
	private List<AddressInfo> mAddressInfos;
	private int index;

	private TextView mTv_tag1, mTv_tag2, mTv_tag3, mTv_tag4, mTv_tag5;
	private List<TextView> list = new ArrayList<TextView>();

	public MyOrderActivity() {
		// Hands the screen layout and the row layout to the base class.
		super(R.layout.activity_my_order, R.layout.item_my_order, true);
	}

	private int mPageNum = 1;
	private int mPageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is added, so this call comes
		// before super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The default 0 selects the first tab, 全部.
		index = getIntent().getIntExtra("index", 0);

		initView();
		setListener();
	}

	private void initView() {
		mTv_tag1 = findViewById(R.id.tv_tag1); // 全部
		mTv_tag2 = findViewById(R.id.tv_tag2); // 未付款
		mTv_tag3 = findViewById(R.id.tv_tag3); // 发货
		mTv_tag4 = findViewById(R.id.tv_tag4); // 退货
		mTv_tag5 = findViewById(R.id.tv_tag5); // 收货

		list.add(mTv_tag1);
		list.add(mTv_tag2);
		list.add(mTv_tag3);
		list.add(mTv_tag4);
		list.add(mTv_tag5);
	}

	@Override
	public void onInitActivity() {
		setTitle("我的订单");
		setEdit("编辑");
	}

	private void setListener() {
		mTv_tag1.setOnClickListener(this); // 全部
		mTv_tag2.setOnClickListener(this); // 待付款
		mTv_tag3.setOnClickListener(this); // 待提货
		mTv_tag4.setOnClickListener(this); // 退货
		mTv_tag5.setOnClickListener(this); // 待收货

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MyOrderActivity.this,
						OrderDetailActivity.class);
				Bundle bundle = new Bundle();
				// The position is shifted down by one before lookup: tapping position 1 opens list
				// item 0.
				bundle.putSerializable("info", getListItem(position - 1));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// The back arrow simply closes this screen.
		findViewById(R.id.iv_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	public boolean deleteData(final List<OrderInfo> datas,
			HttpListener<GsonObjModel<String>> httplistener) {
		// Sends one order delete request per row with mCheck set: received orders (queren "2") with
		// type "s", all others with "q".
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).mCheck) {
				deleteOrder(datas.get(i).indenthao, "2".equals(datas.get(i).queren) ? "s" : "q", httplistener);
			}
		}
		// Returns as soon as the requests have been sent, without waiting for any reply.
		return false;
	}

	@Override
	public List<OrderInfo> selectAllData(
			HttpListener<GsonObjModel<List<OrderInfo>>> httplistener) {
		// Highlights the tab for index and returns the orders field as it stands. No request is
		// made here, and httplistener is not used.
		setCurrentTag(index);

		return orders;
	}

	private void deleteOrder(String orderid, String type,
			HttpListener<GsonObjModel<String>> httplistener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());
		params.addBodyParameter("indenthao", orderid);
		params.addBodyParameter("tion", type);

		new HttpPost<GsonObjModel<String>>(
				"/api/service/index.php?controller=indentcel", params,
				MyOrderActivity.this, httplistener) {
			@Override
			public void onParseSuccess(GsonObjModel<String> response,
					String result) {
				// A code other than 10000 shows the server's message, but the reply is still
				// passed on to HttpPost's own success handling.
				if (!"10000".equalsIgnoreCase(response.code)) {
					DlgUtil.showToastMessage(MyOrderActivity.this
							.getApplicationContext(), "错误信息:" + response.message);
				}
				super.onParseSuccess(response, result);
			}

			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				// On a parse error the message is shown first, then the error goes on to
				// HttpPost's own handling.
				DlgUtil.showToastMessage(
						MyOrderActivity.this.getApplicationContext(), "错误信息:"
								+ response.message);
				super.onParseError(response, result);
			}

		};
	}

	private void getDataFromServer(
			HttpListener<GsonObjModel<List<AddressInfo>>> httplistener,
			int index) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken());

		new HttpPost<GsonObjModel<List<AddressInfo>>>(
				"/api/service/index.php?controller=show.address", params,
				MyOrderActivity.this, httplistener) {
			@Override
			public void onParseSuccess(
					GsonObjModel<List<AddressInfo>> response, String result) {
				if ("10000".equalsIgnoreCase(response.code)) {
					mAddressInfos = response.resultCode;
				}
				super.onParseSuccess(response, result);
			}

			@Override
			public void onParseError(GsonObjModel<String> response,
					String result) {
				DlgUtil.showToastMessage(MyOrderActivity.this
						.getApplicationContext(), "获取数据失败，错误信息:"
						+ response.message);
				super.onParseError(response, result);
			}

		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Highlights the current tab again each time the screen returns to the foreground.
		selectAllData(mListHttpListener);
	}

	@Override
	public boolean setViewVal(View view, Object data, int position) {
		// The status view shows the raw stauts code, for example 0, not a label. The method
		// returns true for every view, matched or not.
		OrderInfo info = (OrderInfo) data;
		if (view.getId() == R.id.name) {
			((TextView) view).setText(info.productname);
		} else if (view.getId() == R.id.totalprice) {
			((TextView) view).setText(info.price);
		} else if (view.getId() == R.id.number) {
			((TextView) view).setText(info.num);
		} else if (view.getId() == R.id.status) {
			((TextView) view).setText(info.stauts);
		}

		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The base class handles the click first; the tab branches then set index from 0 to 4 in
		// tag order.
		super.onClick(v);
		if (R.id.tv_tag1 == id) { // 全部
			index = 0;
			selectAllData(mListHttpListener);
		} else if (R.id.tv_tag2 == id) {// 待付款
			index = 1;
			selectAllData(mListHttpListener);
		} else if (R.id.tv_tag3 == id) {// 待提货
			index = 2;
			selectAllData(mListHttpListener);
		} else if (R.id.tv_tag4 == id) {// 退货
			index = 3;
			selectAllData(mListHttpListener);
		} else if (R.id.tv_tag5 == id) {// 待收货
			index = 4;
			selectAllData(mListHttpListener);
		}
	}

	/**
	 * 设置当前选项
	 */
	private void setCurrentTag(int index) {
		// Colors the tab at index with bg_qing and the others black; an index outside 0 to 4
		// leaves every tab black.
		for (int i = 0; i < list.size(); i++) {
			TextView view = list.get(i);
			if (index == i) {
				view.setTextColor(getResources().getColor(R.color.bg_qing));
			} else {
				view.setTextColor(getResources().getColor(R.color.black));
			}
		}
	}
}
