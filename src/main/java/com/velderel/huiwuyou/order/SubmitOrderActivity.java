/*
 * Builds and submits an order for the product passed in as a serialized ShopBean, then hands the
 * server's first OrderInfo to PayOrderActivity. onCreate fills the price labels and starts two
 * separate requests: one loads the account balance, and the other asks whether the product's
 * cateid is the shopping category. In single-product mode the quantity comes from the +/- buttons
 * and the number field. In shopping mode the quantity row is hidden, an address row appears, and a
 * per-item list is loaded whose buttons keep mNum, mShoppingNum and num in step. Address and
 * voucher picks return through onActivityResult and are read only at submit time.
 */
package com.velderel.huiwuyou.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.activity.MyBaseActivity;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.mall.bean.GouWuBean;
import com.velderel.huiwuyou.mall.bean.ShopBean;
import com.velderel.huiwuyou.model.AddressInfo;
import com.velderel.huiwuyou.model.OrderInfo;
import com.velderel.huiwuyou.model.VoucherInfo;
import com.velderel.login.model.LoginInfo;

import java.util.List;

public class SubmitOrderActivity extends MyBaseActivity {
	@ViewInject(R.id.iv_order_01)
	private ImageView iv_order_01;
	@ViewInject(R.id.et_order_01)
	private EditText et_order_01;
	/**
	 * Quantity in single-product mode, kept in step with et_order_01; starts at 1. In shopping mode
	 * the item buttons set it to the sum of the item counts.
	 */
	int num = 1;
	@ViewInject(R.id.iv_order_02)
	private ImageView iv_order_02;
	@ViewInject(R.id.tv_order_01)
	private TextView tv_order_01;
	@ViewInject(R.id.tv_order_02)
	private TextView tv_order_02;
	@ViewInject(R.id.tv_order_11)
	private TextView tv_order_11;
	@ViewInject(R.id.yunfei)
	private TextView tv_yunfei;
	@ViewInject(R.id.tv_order_13)
	private TextView tv_order_13;
	@ViewInject(R.id.tv_order_14)
	private TextView tv_order_14;

	@ViewInject(R.id.use_balance)
	private EditText use_balance;

	@ViewInject(R.id.tv_order_15)
	private TextView tv_order_15;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;
	@ViewInject(R.id.tv_balance)
	private TextView tv_balance;
	@ViewInject(R.id.tv_detailAddress)
	private TextView tv_detailAddress;
	@ViewInject(R.id.tv_defaultAddress)
	private TextView tv_defaultAddress;
	@ViewInject(R.id.btn_submit)
	private Button submit;
	@ViewInject(R.id.goods_detail)
	private ListView goods_detail;
	@ViewInject(R.id.ll_address_container)
	private LinearLayout ll_address_container;
	@ViewInject(R.id.rl_num)
	private RelativeLayout rl_num;

	/**
	 * Product from the "obj" extra; it supplies the id, shop id, category, shipping fee, name and
	 * unit price used on this screen.
	 */
	private ShopBean obj;
	/**
	 * Becomes true only once a voucher comes back from the picker; submit then adds its id as
	 * chituserid.
	 */
	private boolean isVoucher;
	private String mBalance;
	/**
	 * Balance amount the user types to spend; submit treats an empty field as 0.
	 */
	private String useBalance;
	/**
	 * Unit price; onCreate replaces the 10 with the parsed xprice before any total is shown.
	 */
	double price = 10;
	private String voucherId;
	/**
	 * Id of the chosen delivery address; it is sent only in shopping mode.
	 */
	private String addressid;
	private List<GouWuBean> goodsbean;
	/**
	 * Comma-joined item ids and counts, rebuilt from empty on each shopping-mode submit.
	 */
	private String shoppingid = "";
	private String shoppingnum = "";
	/**
	 * Both arrays are allocated together only after the shopping list loads, sized to goodsbean.
	 * mShoppingNum holds a copy of each item's count, not a price.
	 */
	private int[] mNum = null;
	private int[] mShoppingNum = null;
	/**
	 * Set by the category check in isShopping; it makes submit add the per-item fields.
	 */
	private boolean isShopping = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order);
		ViewUtils.inject(this);
		// The launching Intent must carry extras with a ShopBean under "obj", and its xprice must
		// parse as a double, or onCreate throws here.
		obj = (ShopBean) getIntent().getExtras().getSerializable("obj");
		price = Double.parseDouble(obj.xprice);
		// Limits the keyboard to digits, which the watcher and the +/- handler parse with
		// Integer.parseInt.
		et_order_01.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_order_01.setText(String.valueOf(num));
		setTitle("提交订单");
		setUpView();

		// Runs asynchronously, so the screen stays in single-product mode until the answer
		// arrives.
		isShopping(obj.cateid);
		getBalance();
		// Request code 100 tells onActivityResult that the answer comes from the address picker.
		findViewById(R.id.rl_address).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SubmitOrderActivity.this,
								ChooseAddressActivity.class);
						startActivityForResult(intent, 100);
					}
				});
		findViewById(R.id.voucher).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SubmitOrderActivity.this,
						ChooseVoucherActivity.class);
				intent.putExtra("shopId", obj.shop_id);
				// The voucher picker gets the shop id and answers under request code 200.
				startActivityForResult(intent, 200);
			}
		});
	}

	/**
	 * Loads the product's item list; only isShopping calls it, once shopping mode is confirmed.
	 */
	private void initGouWu() {

		RequestParams params = new RequestParams();
		params.addBodyParameter("productid", obj.id);

		new HttpPost<GsonObjModel<List<GouWuBean>>>("api/service/index.php?controller=shoppinglist",
				params, this) {
			@Override
			public void onParseSuccess(GsonObjModel<List<GouWuBean>> respObj,
					String orginalJson) {
				// Set before the code check. submit indexes goodsbean by the same positions as
				// mShoppingNum.
				goodsbean = respObj.resultCode;
				if ("10000".equals(respObj.code)) {
					goods_detail
							.setAdapter(new myGoodsAdapter(respObj.resultCode));
					// Both count arrays start at zero for every item, so nothing is selected until
					// an item's up button is pressed.
					mShoppingNum = new int[respObj.resultCode.size()];
					mNum = new int[respObj.resultCode.size()];
					ListViewUtils.setListViewHeightBasedOnChildren(goods_detail);
				}
			}
		};

	}

	/**
	 * An empty, null or "0" shipping fee shows as free shipping; otherwise the fee is shown with a
	 * yuan suffix. Totals concatenate the double directly, so price 10 with num 1 reads "10.0元".
	 */
	private void setUpView() {
		if ("".equals(obj.yufei) || obj.yufei == null || "0".equals(obj.yufei)) {
			tv_yunfei.setText("免运费");
		} else {
			tv_yunfei.setText(obj.yufei + "元");
		}

		tv_order_01.setText(obj.name);
		tv_order_11.setText(price + "元");
		tv_order_13.setText(price * num + "元");
		tv_order_15.setText(price * num + "元(不含运费)");

		// Each edit recomputes num and both totals; an empty field is written back as "1" and
		// counted as 1.
		et_order_01.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String value = et_order_01.getText().toString();
				if ("".equals(value)) {
					value = "1";
					et_order_01.setText(String.valueOf(value));
				}
				// For example, typing 4 at price 10 sets num to 4 and both totals to 40.0元.
				num = Integer.parseInt(value);
				tv_order_13.setText(price * num + "元");
				tv_order_15.setText(price * num + "元(不含运费)");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Rereads the field first so that a typed value is the starting point. Up stops at 999 and
	 * down stops at 1, and each shows the range hint when blocked. With 998 in the field, one up
	 * press gives 999 and a second shows the hint.
	 */
	@OnClick({ R.id.iv_order_01, R.id.iv_order_02 })
	public void ChangeNumberClick(View view) {
		num = Integer.parseInt(et_order_01.getText().toString());

		switch (view.getId()) {
		case R.id.iv_order_01:

			if (num < 999) {
				num++;
				et_order_01.setText(String.valueOf(num));
				tv_order_13.setText(price * num + "元");
				tv_order_15.setText(price * num + "元(不含运费)");
			} else {
				DlgUtil.showToastMessage(SubmitOrderActivity.this, "请输入一个0--999之间的数字");
			}

			break;
		case R.id.iv_order_02:
			if (num > 1) {
				num--;
				et_order_01.setText(String.valueOf(num));
				tv_order_13.setText(price * num + "元");
				tv_order_15.setText(price * num + "元(不含运费)");
			} else {
				DlgUtil.showToastMessage(SubmitOrderActivity.this, "请输入一个0--999之间的数字");
			}
			break;

		}
	}

	// 提交
	@OnClick(R.id.btn_submit)
	public void submit(View view) {
		// Checks the balance to spend against the available balance and the order total, then
		// posts the order. Only a 10000 reply with at least one OrderInfo leaves this screen.
		mBalance = tv_balance.getText().toString().trim();
		useBalance = use_balance.getText().toString().trim();
		if ("".equals(useBalance) || useBalance == null) {

			useBalance = "0";
		}
		// Worked case: with balance 50, price 10 and num 3, typing 40 fails the second check
		// because 40 exceeds 30.0, while 20 passes both checks.
		if (Double.parseDouble(useBalance) > Double.parseDouble(mBalance)) {
			DlgUtil.showToastMessage(this, "使用余额不能大于可用余额！");
			return;
		} else if (Double.parseDouble(useBalance) > Double
				.parseDouble(String.valueOf(price * num))) {
			DlgUtil.showToastMessage(this, "使用余额不能大于订单总价！");
			return;
		} else {

			RequestParams params = new RequestParams();
			params.addBodyParameter("token", LoginInfo.userInfo.token);
			params.addBodyParameter("productid", obj.id);
			// The price field carries the balance amount to spend, not the unit price.
			params.addBodyParameter("price", useBalance);
			params.addBodyParameter("num", String.valueOf(num));
			if (isVoucher) {
				params.addBodyParameter("chituserid", voucherId);
			}
			// Shopping mode adds a per-item selection check, the item id and count lists, and the
			// address id.
			if (isShopping) {

				int sum = 0;
				int mn[] = null;
				// Before the item list loads, mNum is null; a one-slot zero array makes the sum 0,
				// so the user is asked to pick items.
				if (mNum == null) {
					mn = new int[1];
				} else {
					mn = mNum;
				}
				for (int a : mn) {
					sum += a;
				}
				if (sum == 0) {
					Toast.makeText(SubmitOrderActivity.this, "请先选择购买的商品",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Reached only with mNum non-null, and mShoppingNum is allocated alongside it. Items
				// with count 0 are left out, e.g. ids 7 and 9 with counts 2 and 1 give "7,9," and
				// "2,1,".
				shoppingid = shoppingnum = "";
				for (int i = 0; i < mShoppingNum.length; i++) {
					if (mShoppingNum[i] != 0) {
						shoppingid = shoppingid
								+ (goodsbean.get(i).id + ",");
						shoppingnum = shoppingnum + (mShoppingNum[i] + ",");
					}
				}

				// At least one count is non-zero here, so both strings end in a comma; cutting at
				// the last comma turns "7,9," into "7,9" and "2,1," into "2,1".
				int length = shoppingid.lastIndexOf(",");
				shoppingid = shoppingid.substring(0, length);
				shoppingnum = shoppingnum.substring(0, shoppingnum.lastIndexOf(","));
				params.addBodyParameter("shoppingid", shoppingid);
				params.addBodyParameter("shoppingnum", shoppingnum);
				params.addBodyParameter("ddressid", addressid);

			}

			// On code 10000 with an empty list, the server message is shown. Other codes are not
			// handled in this callback.
			new HttpPost<GsonObjModel<List<OrderInfo>>>("api/service/index.php?controller=indent",
					params, this) {
				@Override
				public void onParseSuccess(
						GsonObjModel<List<OrderInfo>> respObj,
						String orginalJson) {
					if ("10000".equals(respObj.code)) {
						if (respObj.resultCode.size() > 0) {
							DlgUtil.showToastMessage(SubmitOrderActivity.this,
									"生成订单成功！");
							// Only the first OrderInfo is passed on, as a Serializable under
							// "info", and finish closes this screen.
							OrderInfo info = respObj.resultCode.get(0);
							Intent intent = new Intent(
									SubmitOrderActivity.this,
									PayOrderActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("info", info);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						} else {
							DlgUtil.showToastMessage(SubmitOrderActivity.this,
									"提交失败" + respObj.message);
						}
					}
				}
			};
		}

	}

	// 获取账户余额
	private void getBalance() {
		// Fills tv_balance on code 10000; submit reads the balance back from that view rather than
		// from mBalance.
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.userInfo.token);
		new HttpPost<GsonObjModel<String>>("/api/service/index.php?controller=get.userbalance", params,
				this) {
			@Override
			public void onParseSuccess(GsonObjModel<String> respObj,
					String orginalJson) {
				if ("10000".equals(respObj.code)) {
					mBalance = respObj.resultCode;
					tv_balance.setText(mBalance);
				}
			}
		};

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both pickers must answer with result code 5. Any other result leaves the current address
		// or voucher unchanged.
		if (100 == requestCode && 5 == resultCode) {
			tv_defaultAddress.setText("收货地址");
			ll_address_container.setVisibility(View.VISIBLE);
			AddressInfo info = (AddressInfo) data.getExtras().getSerializable(
					"info");
			// Only the id is kept for the request; name, phone and address are for display.
			addressid = info.id;
			tv_name.setText(info.deliveryname);
			tv_phone.setText(info.deliveryphone);
			tv_detailAddress.setText(info.position + info.address);
		}
		if (200 == requestCode && 5 == resultCode) {
			VoucherInfo info = (VoucherInfo) data.getExtras().getSerializable(
					"info");
			// Shows the voucher's price text; the totals above are not changed by it.
			tv_order_14.setText(info.price);
			voucherId = info.chitid;
			isVoucher = true;
		}
	}

	// 是否支持购物
	private void isShopping(final String cateid) {

		// Asks the server for the shopping category id and compares its first entry with the
		// product's cateid as strings. A match shows the address row, hides the quantity row and
		// loads the item list. An empty list or a non-10000 code leaves the mode unchanged.
		new HttpPost<GsonObjModel<List<String>>>("api/service/index.php?controller=ctel&config=gouwuid", this) {
			@Override
			public void onParseSuccess(GsonObjModel<List<String>> respObj,
					String orginalJson) {
				if ("10000".equals(respObj.code)) {
					List<String> list = respObj.resultCode;
					if (list.size() > 0) {
						String gouwu = list.get(0) + "";
						if (cateid.equals(gouwu)) {
							isShopping = true;
							findViewById(R.id.rl_address).setVisibility(
									View.VISIBLE);
							rl_num.setVisibility(View.GONE);
							initGouWu();
						} else {
							isShopping = false;
						}
					}

				}
			}
		};
	}

	/**
	 * 商品数量列表
	 * 
	 */
	public class myGoodsAdapter extends BaseAdapter {
		/**
		 * Same list object as goodsbean, so positions here also index mNum and mShoppingNum.
		 */
		List<GouWuBean> mlist;

		public myGoodsAdapter(List<GouWuBean> resultCode) {
			mlist = resultCode;
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final viewholder holderRef;
			// When Android passes back a recycled row, its holder is read from the tag instead of
			// inflating a new one.
			if (convertView == null) {
				holderRef = new viewholder();
				convertView = LayoutInflater.from(SubmitOrderActivity.this)
						.inflate(R.layout.goods_detail_style, null);
				holderRef.up = convertView
						.findViewById(R.id.iv_order_01);
				holderRef.down = convertView
						.findViewById(R.id.iv_order_02);
				holderRef.num_str = convertView
						.findViewById(R.id.et_order_01);
				holderRef.tv_product = convertView
						.findViewById(R.id.tv_product);
				convertView.setTag(holderRef);
			} else {
				holderRef = (viewholder) convertView.getTag();
			}
			// Listeners are set on every call, not only on inflate, so a recycled row's buttons
			// act on its current position.
			holderRef.up.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int sum = 0;
					// The cap is the item's jian value parsed as an int. With jian 2 and a count
					// of 2, the next press shows the stock warning.
					if (mNum[position] < Integer.parseInt(mlist.get(position).jian)) {
						mNum[position]++;
						mShoppingNum[position] = mNum[position];
						// num becomes the total of all item counts. For example, counts 2 and 1
						// give num 3 and totals of 30.0元 at price 10, since the single unit price
						// applies to every item.
						for (int a : mNum) {
							sum += a;
						}
						num = sum;
						holderRef.num_str.setText(String
								.valueOf(mNum[position]));
						tv_order_13.setText(sum * price + "元");
						tv_order_15.setText(sum * price + "元(不含运费)");
					} else {
						DlgUtil.showToastMessage(SubmitOrderActivity.this, "数量不能超过库存");
					}

				}
			});

			holderRef.down.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int sum = 0;
					// Down stops at 0, so an item can drop out of the order; pressing at 0 shows
					// the warning.
					if (mNum[position] >= 1) {

						mNum[position]--;
						mShoppingNum[position] = mNum[position];
						for (int a : mNum) {
							sum += a;
						}
						num = sum;

						holderRef.num_str.setText(String
								.valueOf(mNum[position]));
						tv_order_13.setText(sum * price + "元");
						tv_order_15.setText(sum * price + "元(不含运费)");
					} else {
						DlgUtil.showToastMessage(SubmitOrderActivity.this, "数量不能小于零");
					}
				}
			});

			holderRef.tv_product.setText(mlist.get(position).gtaoname);
			return convertView;
		}

		/**
		 * Caches the row's four views so findViewById runs only when a row is inflated.
		 */
		class viewholder {
			TextView tv_product;
			TextView num_str;
			ImageView up;
			ImageView down;
		}
	}
}
