package com.common.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose first position is an empty, non-selectable header, so item clicks report the
 * data row at position - 1.
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addHeaderView(new View(context), null, false);
	}
}
