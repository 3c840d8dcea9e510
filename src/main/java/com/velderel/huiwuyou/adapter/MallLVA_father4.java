/*
 * Lists perk strings as rows with a check box, and records each row's state in the shared
 * MerchantFragment.index array (0 for checked, 1 for unchecked). The last entry is shown as a red,
 * centered label with no check box. The array is static, so each new adapter replaces it for all
 * instances.
 */
package com.velderel.huiwuyou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.ui.fragment.MerchantFragment;

public class MallLVA_father4 extends BaseAdapter {

	private Context mContext;
	public static String[] mList;

	public MallLVA_father4(Context pContext, String[] fuli) {
		mContext = pContext;
		mList = fuli;
	}

	@Override
	public int getCount() {
		return mList.length;
	}

	@Override
	public Object getItem(int position) {
		return mList[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder2 fatherViewHolder;

		if (convertView == null) {
			fatherViewHolder = new ViewHolder2();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mal_expandablelv_item_checkbox,
					null);
			fatherViewHolder.fathertext = convertView
					.findViewById(R.id.expandablelv_group_item_tv);
			fatherViewHolder.father_check = convertView
					.findViewById(R.id.ck_right_arrow);
			convertView.setTag(fatherViewHolder);
		} else {
			fatherViewHolder = (ViewHolder2) convertView.getTag();
		}

		fatherViewHolder.fathertext.setText(mList[position]);
		final ViewHolder2 holder = fatherViewHolder;
		// The listener is replaced on each bind, so it writes to the slot of the row's current
		// position and not the position the recycled view last showed.
		fatherViewHolder.father_check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Checked maps to 0 and an unselected box; unchecked maps to 1 and a
						// selected box.
						if (holder.father_check.isChecked()) {
							holder.father_check.setSelected(false);
							MerchantFragment.index[position] = 0;
						} else {
							holder.father_check.setSelected(true);
							MerchantFragment.index[position] = 1;

						}
						Log.e("MerchantFragment.index" + position,
								MerchantFragment.index[position] + "");
					}
				});

		// The last entry, e.g. position 3 of four strings, has its check box hidden, although its
		// listener stays set.
		if (position == mList.length - 1) {	
			fatherViewHolder.fathertext.setText(mList[position]);
			fatherViewHolder.fathertext.setGravity(Gravity.CENTER);
			fatherViewHolder.fathertext.setTextColor(Color
					.parseColor("#FF0000"));
			fatherViewHolder.father_check.setVisibility(View.GONE);
		} else {
			// A recycled view may have shown the last entry or another perk: restore the style and
			// tick the box from MerchantFragment.index (0 = checked).
			fatherViewHolder.fathertext.setGravity(Gravity.TOP | Gravity.START);
			fatherViewHolder.fathertext.setTextColor(Color.parseColor("#333333"));
			fatherViewHolder.father_check.setVisibility(View.VISIBLE);
			// This runs after the listener is set and may fire it, but the listener writes back
			// the value just read (0 stays 0, 1 stays 1). index needs a slot for every position.
			fatherViewHolder.father_check.setChecked(MerchantFragment.index[position] == 0);
		}

		return convertView;
	}

	class ViewHolder2 {
		TextView fathertext;
		CheckBox father_check;
	}

}
