// Stand-in for the areachoose library's AddressPopupWindow: a province/city/district picker over a
// small bundled region list. Three columns: tapping a province lists its cities, a city its
// districts, and a district writes province + city + district, run together (e.g. "广东省深圳市福田区"),
// into the given TextView and closes the picker.
package com.areachoose.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AddressPopupWindow extends PopupWindow {
	/** province/city/districts */
	private static final String[] REGIONS = {
			"北京市/北京市/东城区,西城区,朝阳区,海淀区",
			"上海市/上海市/黄浦区,徐汇区,浦东新区",
			"广东省/深圳市/福田区,南山区,罗湖区",
			"广东省/广州市/天河区,越秀区,海珠区",
			"江苏省/南京市/玄武区,鼓楼区,秦淮区",
	};

	private final TextView target;
	private final LinearLayout[] columns = new LinearLayout[3];
	private String province;
	private String city;

	public AddressPopupWindow(Activity activity, TextView target) {
		super(activity);
		this.target = target;
		LinearLayout content = new LinearLayout(activity);
		for (int level = 0; level < 3; level++) {
			columns[level] = new LinearLayout(activity);
			columns[level].setOrientation(LinearLayout.VERTICAL);
			content.addView(columns[level], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		setContentView(content);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		fill(0);
	}

	/** Lists the names of one level (0 provinces, 1 cities, 2 districts) under the current choice. */
	private void fill(final int level) {
		List<String> names = new ArrayList<String>();
		for (String region : REGIONS) {
			String[] parts = region.split("/");
			if (level > 0 && !parts[0].equals(province) || level > 1 && !parts[1].equals(city))
				continue;
			for (String name : parts[level].split(","))
				if (!names.contains(name))
					names.add(name);
		}
		columns[level].removeAllViews();
		for (int i = level + 1; i < 3; i++)
			columns[i].removeAllViews();
		for (final String name : names) {
			TextView item = new TextView(columns[level].getContext());
			item.setText(name);
			item.setTextColor(Color.DKGRAY);
			item.setTextSize(16);
			item.setPadding(24, 24, 24, 24);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pick(level, name);
				}
			});
			columns[level].addView(item);
		}
	}

	private void pick(int level, String name) {
		if (level == 0) {
			province = name;
			fill(1);
		} else if (level == 1) {
			city = name;
			fill(2);
		} else {
			target.setText(province + city + name);
			dismiss();
		}
	}
}
