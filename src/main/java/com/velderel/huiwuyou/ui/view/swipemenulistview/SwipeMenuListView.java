package com.velderel.huiwuyou.ui.view.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可侧滑的 ListView：向左滑动一行露出该行的菜单（由 SwipeMenuCreator 创建），点菜单项回调
 * OnMenuItemClickListener。每行包在一个 Row 里：菜单靠右放在行内容下面，行内容左移时露出。
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator creator;
	private OnMenuItemClickListener listener;
	private final int slop;
	private float downX, downY;
	private Row touched;
	private boolean swiping;
	private int startOffset;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		this.creator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new Wrapper(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onTouchEvent(ev);
	}

	/** Follows a sideways drag on a row; true while the events belong to the swipe. */
	private boolean swipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				swiping = false;
				View v = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
				touched = v instanceof Row ? (Row) v : null;
				// 按下别的行时收起已打开的菜单
				for (int i = 0; i < getChildCount(); i++) {
					if (getChildAt(i) != touched && getChildAt(i) instanceof Row) {
						((Row) getChildAt(i)).setOffset(0);
					}
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - downX;
				if (!swiping && touched != null && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
					swiping = true;
					startOffset = touched.offset();
					// the list stops its own tap and scroll tracking
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				if (swiping) {
					touched.setOffset(Math.max(0, Math.min(touched.menuView.getWidth(), startOffset - (int) dx)));
				}
				return swiping;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!swiping) {
					return false;
				}
				swiping = false;
				int w = touched.menuView.getWidth();
				touched.setOffset(touched.offset() > w / 2 ? w : 0);
				return true;
			default:
				return false;
		}
	}

	/** The given adapter's rows, each wrapped in a Row with its menu. */
	private class Wrapper extends BaseAdapter {
		private final ListAdapter inner;

		Wrapper(ListAdapter inner) {
			this.inner = inner;
			inner.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return inner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return inner.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return inner.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Row row = convertView == null ? new Row(getContext()) : (Row) convertView;
			row.bind(position, inner.getView(position, row.content, parent));
			return row;
		}
	}

	/** One row: the menu at the right, under the adapter's view, which moves left to show it. */
	private class Row extends FrameLayout {
		final LinearLayout menuView;
		final SwipeMenu menu = new SwipeMenu();
		View content;
		int position;

		Row(Context context) {
			super(context);
			menuView = new LinearLayout(context);
			menuView.setVisibility(INVISIBLE);
			addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
			if (creator != null) {
				creator.create(menu);
			}
			for (int i = 0; i < menu.items.size(); i++) {
				SwipeMenuItem item = menu.items.get(i);
				ImageView v = new ImageView(context);
				v.setBackgroundResource(item.background);
				v.setImageResource(item.icon);
				v.setScaleType(ImageView.ScaleType.CENTER);
				final int index = i;
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						setOffset(0);
						if (listener != null) {
							listener.onMenuItemClick(position, menu, index);
						}
					}
				});
				menuView.addView(v, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
			}
		}

		void bind(int position, View view) {
			this.position = position;
			if (view != content) {
				removeView(content);
				content = view;
				addView(view);
			}
			setOffset(0);
		}

		int offset() {
			return (int) -content.getTranslationX();
		}

		void setOffset(int x) {
			content.setTranslationX(-x);
			menuView.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
		}
	}
}
