// Stand-in for support-v4's FragmentTabHost (missing from r7): a TabHost whose tabs show support
// Fragments. After setup(context, manager, containerId) each tab change detaches the previous tab's
// fragment and attaches the new tab's (made with Fragment.instantiate on first use) in the container,
// then calls the listener given to setOnTabChangedListener, before or after setup.
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.LinearLayout;
import android.widget.TabWidget;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
	private static class TabInfo {
		final String tag;
		final Class<?> cls;
		final Bundle args;
		Fragment fragment;

		TabInfo(String tag, Class<?> cls, Bundle args) {
			this.tag = tag;
			this.cls = cls;
			this.args = args;
		}
	}

	private final List<TabInfo> tabs = new ArrayList<TabInfo>();
	private Context context;
	private FragmentManager manager;
	private int containerId;
	private OnTabChangeListener listener;
	private TabInfo current;

	public FragmentTabHost(Context context) {
		super(context);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Adds the TabWidget (android.R.id.tabs) and the empty tab content (android.R.id.tabcontent) when the layout lacks them. */
	public void setup(Context context, FragmentManager manager, int containerId) {
		if (findViewById(android.R.id.tabs) == null) {
			TabWidget widget = new TabWidget(context);
			widget.setId(android.R.id.tabs);
			addView(widget, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		if (findViewById(android.R.id.tabcontent) == null) {
			FrameLayout content = new FrameLayout(context);
			content.setId(android.R.id.tabcontent);
			addView(content, new FrameLayout.LayoutParams(0, 0));
		}
		super.setup();
		this.context = context;
		this.manager = manager;
		this.containerId = containerId;
		super.setOnTabChangedListener(this);
	}

	@Override
	public void setOnTabChangedListener(OnTabChangeListener listener) {
		this.listener = listener;
	}

	/** The first tab added becomes the current one and shows its fragment. */
	public void addTab(TabSpec spec, Class<?> cls, Bundle args) {
		spec.setContent(tag -> new View(context));
		tabs.add(new TabInfo(spec.getTag(), cls, args));
		int children = getChildCount();
		addTab(spec);
		// Robolectric's TabHost puts the indicator in the host itself and selects no tab: move the
		// indicator to the TabWidget and select the first tab, as Android's TabHost does.
		if (getChildCount() > children) {
			View indicator = getChildAt(children);
			removeView(indicator);
			getTabWidget().addView(indicator, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		if (current == null) {
			onTabChanged(spec.getTag());
		}
	}

	@Override
	public void onTabChanged(String tag) {
		TabInfo next = null;
		for (TabInfo tab : tabs) {
			if (tab.tag.equals(tag)) {
				next = tab;
			}
		}
		if (next != current) {
			FragmentTransaction ft = manager.beginTransaction();
			if (current != null && current.fragment != null) {
				ft.detach(current.fragment);
			}
			if (next != null && next.fragment != null) {
				ft.attach(next.fragment);
			} else if (next != null && next.cls != null) {
				next.fragment = Fragment.instantiate(context, next.cls.getName(), next.args);
				ft.add(containerId, next.fragment, next.tag);
			}
			ft.commit();
			current = next;
		}
		if (listener != null) {
			listener.onTabChanged(tag);
		}
	}
}
