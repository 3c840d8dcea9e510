package com.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over mListData: each row is inflated from the given layout, and every view in it
 * that has an id is handed to the view binder with the row's item.
 */
public class MySimpleAdaper<T> extends BaseAdapter {

	public interface MyViewBinder<T> {
		boolean setViewValue(View view, T data, int position);
	}

	public List<T> mListData = new ArrayList<T>();
	private Context mContext;
	private int mResource;
	private MyViewBinder<T> mViewBinder;
	private boolean mIsShowCheckBox = false;

	public MySimpleAdaper(Context context, int resource) {
		mContext = context;
		mResource = resource;
	}

	public void setViewBinder(MyViewBinder<T> viewBinder) {
		mViewBinder = viewBinder;
	}

	/** Replaces the rows; null (a failed answer) leaves the list empty. */
	public void refreshDataSource(List<T> list) {
		mListData = list != null ? list : new ArrayList<T>();
		notifyDataSetChanged();
	}

	public boolean getIsShowCheckBox() {
		return mIsShowCheckBox;
	}

	public void setIsShowCheckBox(boolean isShowCheckBox) {
		mIsShowCheckBox = isShowCheckBox;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mResource, parent, false);
		}
		bindView(convertView, mListData.get(position), position);
		return convertView;
	}

	private void bindView(View view, T data, int position) {
		if (view.getId() != View.NO_ID) {
			mViewBinder.setViewValue(view, data, position);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				bindView(group.getChildAt(i), data, position);
			}
		}
	}
}
