/*
 * Adapter for the point-mall grid. Each cell shows a ShopBean's name, its price as points and its
 * first picture, plus a buy label that compares the user's cached balance with the price. Cells
 * are recycled through a ViewHolder stored as the view's tag, so the texts and the picture are set
 * again on each bind. submit posts a single-item order to "indent" with the given id and point
 * value and toasts the outcome.
 */
package com.velderel.huiwuyou.ui.activity.total;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.common.util.DlgUtil;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.mall.bean.ShopBean;
import com.velderel.huiwuyou.model.OrderInfo;
import com.velderel.login.model.LoginInfo;

import java.util.List;

public class UseTotal_Adapter extends BaseAdapter {
	private List<ShopBean> infos;
	private Context context;

	public UseTotal_Adapter(List<ShopBean> infos, Context context) {
		this.infos = infos;
		this.context = context;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.usetotal_gv_items, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_name = convertView
					.findViewById(R.id.usertotal_gv_items_tv_shangpin);
			viewHolder.tv_total = convertView
					.findViewById(R.id.usertotal_gv_items_tv_total);
			viewHolder.tv_buy = convertView
					.findViewById(R.id.usertotal_gv_items_tv_buy);
			viewHolder.iv_pic = convertView
					.findViewById(R.id.usertotal_gv_items_iv_pic);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String userpoint = LoginInfo.userInfo.userpoint;
		// The grid compares and shows price, while the detail screen computes its totals from
		// xprice; both values and userpoint must parse as doubles.
		String productpoint = infos.get(position).price;
		// The buy label shows "积分不足" when the balance is short, e.g. 50 points against price 80,
		// else the layout's "兑换" (a recycled cell may have shown the other).
		if (Double.parseDouble(userpoint) < Double.parseDouble(productpoint)) {
			viewHolder.tv_buy.setClickable(false);
			viewHolder.tv_buy.setText("积分不足");
		} else {
			viewHolder.tv_buy.setText("兑换");
		}
		viewHolder.tv_name.setText(infos.get(position).name);
		viewHolder.tv_total.setText("积分:" + infos.get(position).price);
		// Only the first picture is shown, so the list needs at least one entry or get(0) throws
		// IndexOutOfBoundsException.
		List<ShopBean.mpic> pics = infos.get(position).pic;
		BitmapHelp.displayOnImageView(context, viewHolder.iv_pic,
				pics.get(0).pic, R.drawable.ic_account_avatar_default,
				R.drawable.ic_account_avatar_default);
		return convertView;
	}

	/**
	 * Orders one unit at the given point value; code "10000" toasts success, and any other code
	 * toasts failure.
	 */
	private void submit(String id, String price) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.userInfo.token);
		params.addBodyParameter("productid", id);
		params.addBodyParameter("point", price);
		params.addBodyParameter("num", String.valueOf(1));
		new HttpPost<GsonObjModel<List<OrderInfo>>>(
				"api/service/index.php?controller=indent", params,
				context) {

			@Override
			public void onParseSuccess(
					GsonObjModel<List<OrderInfo>> response, String result) {
				if ("10000".equals(response.code)) {
					DlgUtil.showToastMessage(context, "兑换成功");
				} else {
					DlgUtil.showToastMessage(context, "兑换失败");
				}
			}
		};
	}

	/**
	 * Holds a cell's four views so that recycled cells skip findViewById.
	 */
	static class ViewHolder {
		TextView tv_name;
		TextView tv_total;
		TextView tv_buy;
		ImageView iv_pic;
	}
}
