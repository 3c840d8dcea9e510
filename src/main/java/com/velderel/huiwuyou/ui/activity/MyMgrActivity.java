/*
 * Provides a reusable list-management screen for model records: it inflates a layout, loads all
 * records into a checkable list, and lets the user select items and delete them. Loading and
 * deleting are delegated to subclasses through selectAllData and deleteData, while setViewVal
 * fills each row. The inner adapter and the click handler share each item's mCheck flag as the one
 * record of selection. The cached mSelectItem count links them and is refreshed by calcSelectNum
 * after every selection change.
 */
package com.velderel.huiwuyou.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.activity.MyBaseActivity;
import com.common.ctrl.MyListView;
import com.common.db.ModelBase;
import com.common.http.HttpListener;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.view.MySimpleAdaper;
import com.velderel.huiwuyou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic over the record type, so the list listener, adapter and abstract hooks all work on the
 * same T.
 */
public abstract class MyMgrActivity<T extends ModelBase> extends MyBaseActivity implements View.OnClickListener {
	protected Context mContext;
	protected Button mBtnDelete;
	protected TextView mAddTitleTextView;
	protected RelativeLayout mMenuAdd;
	protected CheckBox mSelectAllCheckBox;
	protected MyListView mListView;
	protected HttpListener<GsonObjModel<List<T>>> mListHttpListener;
	protected HttpListener<T> mSelectHttpListener;
	protected MyAdaper<T> mAdapter;

	private int mResource;
	private int mItemResource;
	/**
	 * Cached number of checked items; only calcSelectNum writes it, and the delete button reads
	 * it.
	 */
	private int mSelectItem = 0;
	/**
	 * Toggle state for the per-row ckb_select branch, kept apart from any checkbox's checked
	 * state.
	 */
	private boolean mIsSelectAll = false;
	private boolean mIsShowAddBtn;

	public MyMgrActivity(int resource, int itemResource, boolean isShowAddBtn) {
		mResource = resource;
		mItemResource = itemResource;
		mIsShowAddBtn = isShowAddBtn;
	}

	/**
	 * Uses the shared common_mgr_list layout instead of a caller-supplied one.
	 */
	public MyMgrActivity(int itemResource, boolean isShowAddBtn) {
		mIsShowAddBtn = isShowAddBtn;
		mResource = R.layout.common_mgr_list;
		mItemResource = itemResource;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(mResource);
		// Views are looked up here, so the add-menu visibility below can only be set afterwards.
		initActivity();
		if (mMenuAdd != null) {
			mMenuAdd.setVisibility(mIsShowAddBtn ? View.VISIBLE : View.GONE);
		}
		// Subclass hook runs last, when views, adapter and the initial load request already exist.
		onInitActivity();
	}
	
	private void initActivity() {
		mAddTitleTextView = findViewById(R.id.tv_addtitle);
		mMenuAdd = findViewById(R.id.rela_addmenu);
		// Each view is optional in the layout, so listeners are attached only to views that were
		// found.
		if (mMenuAdd != null)
			mMenuAdd.setOnClickListener(this);
		mBtnDelete = findViewById(R.id.btn_delete);
		if (mBtnDelete != null)
			mBtnDelete.setOnClickListener(this);
		mSelectAllCheckBox = findViewById(R.id.ckb_selectAll);
		if (mSelectAllCheckBox != null)
			mSelectAllCheckBox.setOnClickListener(this);
		initList();
	}

	public void initList() {
		mListView = findViewById(R.id.lsv_common);
		// Also used later as the context for toasts and dialogs.
		mContext = this;
		mAdapter = new MyAdaper<T>(mContext, mItemResource);
		mListView.setAdapter(mAdapter);
		mListHttpListener = new HttpListener<GsonObjModel<List<T>>>() {
			@Override
			public void parserSuccess(GsonObjModel<List<T>> response, String result) {
				mAdapter.refreshDataSource(response.resultCode);
			}
		};
		// Loading starts here; on success the adapter's data is replaced with the response's
		// resultCode list.
		selectAllData(mListHttpListener);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	/**
	 * Counts items whose mCheck is set and labels the delete button, e.g. three checked gives
	 * "删除(3)" and zero gives plain "删除". It returns the count and needs mBtnDelete to be present.
	 */
	private int calcSelectNum() {
		mSelectItem = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			T obj = mAdapter.mListData.get(i);
			if (obj.mCheck)
				++mSelectItem;
		}
		String deleteText = "删除";
		if (mSelectItem > 0) {
			deleteText += "(" + mSelectItem + ")";
		}
		mBtnDelete.setText(deleteText);
		return mSelectItem;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.iv_img1) {
			onAddBtn();
		} else if (v.getId() == R.id.tv_edit) {
			// Toggles edit mode: the checkboxes, select-all box and delete button are shown or
			// hidden together.
			if (mAdapter.getIsShowCheckBox()) {
				setEdit("编辑");
				mAdapter.setIsShowCheckBox(false);
				mSelectAllCheckBox.setVisibility(View.GONE);
				mBtnDelete.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
			} else {
				setEdit("取消");
				mAdapter.setIsShowCheckBox(true);
				mSelectAllCheckBox.setVisibility(View.VISIBLE);
				mBtnDelete.setVisibility(View.VISIBLE);
				mAdapter.notifyDataSetChanged();
			}
		} else if (v.getId() == R.id.ckb_selectAll) { // 全选还是全不选
			// Copies the select-all box's new checked state onto every item, then recounts.
			for (int i = 0; i < mAdapter.getCount(); i++) {
				mAdapter.mListData.get(i).mCheck = ((CheckBox) v).isChecked();
			}
			if (((CheckBox) v).isChecked()) {
				((CheckBox) v).setText("全 选");
			} else {
				((CheckBox) v).setText("全 不 选");
			}
			calcSelectNum();
			mAdapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.ckb_select) { // 全选还是全不选
			// Flips every item based on the stored flag rather than on the clicked view's state.
			if (mIsSelectAll) {
				for (int i = 0; i < mAdapter.mListData.size(); i++) {
					mAdapter.mListData.get(i).mCheck = false;
				}
				mIsSelectAll = false;
			} else {
				for (int i = 0; i < mAdapter.mListData.size(); i++) {
					mAdapter.mListData.get(i).mCheck = true;
				}
				mIsSelectAll = true;
			}
			calcSelectNum();
			mAdapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.btn_delete) {
			// Relies on the count from the most recent calcSelectNum call.
			if (mSelectItem <= 0) {
				DlgUtil.showToastMessage(mContext, "你还未选中删除记录，请选择！");
			} else {
				DlgUtil.showYesNoDlg(mContext, "你确定要删除选中的记录吗？", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						HttpListener<GsonObjModel<String>> httpListener = new HttpListener<GsonObjModel<String>>() {
							@Override
							public void parserSuccess(GsonObjModel<String> response, String result) {
								StringBuilder param = new StringBuilder();
								// Items are removed locally only when the response code equals
								// "10000".
								if ((response.code).compareTo("10000") == 0) {
									// Walks backwards so removing an index never shifts the items
									// still to be visited; with three items and indexes 1 and 2
									// checked, index 2 goes first, then 1.
									for (int i = mAdapter.getCount() - 1; i >= 0; i--) {
										T obj = mAdapter.mListData.get(i);
										if (obj.mCheck)
											mAdapter.mListData.remove(i);
									}
									mAdapter.notifyDataSetChanged();
									calcSelectNum();
								}
							}
						};
						// The whole list is passed, with each item's mCheck flag showing whether
						// it is selected.
						deleteData(mAdapter.mListData, httpListener);
					}
				});
			}
		}
	}

	public class MyAdaper<T extends ModelBase> extends MySimpleAdaper<T> implements MySimpleAdaper.MyViewBinder<T> {

		public MyAdaper(Context context, int resource) {
			super(context, resource);
			setViewBinder(this);
			// Starts empty so counts and loops work before the first load returns.
			mListData = new ArrayList<T>();
		}

		@Override
		public boolean setViewValue(View view, final T data, int position) {
			if (view.getId() == R.id.ckb_select) {
				final CheckBox checkBox = (CheckBox) view;
				// Rows are recycled, so visibility and checked state are reapplied from edit mode
				// and the item's mCheck on every bind.
				checkBox.setVisibility(getIsShowCheckBox() ? View.VISIBLE : View.GONE);
				checkBox.setChecked(data.mCheck);
				checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Stores the tap in the model so it survives recycling, then refreshes the
						// delete count.
						data.mCheck = checkBox.isChecked();
						calcSelectNum();
					}
				});
			}
			// Every view, including the checkbox, is also passed to the subclass, whose return
			// value decides the binding result.
			return MyMgrActivity.this.setViewVal(view, data, position);
		}
	}

	public void onInitActivity() {
	}

	public void onAddBtn() {
	}

	/**
	 * Returns null instead of throwing when the adapter or its list is missing or position is past
	 * the end.
	 */
	public T getListItem(int position) {
		if (mAdapter != null && mAdapter.mListData != null && mAdapter.mListData.size() > position) {
			return mAdapter.mListData.get(position);
		}
		return null;
	}

	/**
	 * Must start the load and report the result through the given listener.
	 */
	public abstract List<T> selectAllData(HttpListener<GsonObjModel<List<T>>> listener);

	public abstract boolean deleteData(List<T> deleteds, HttpListener<GsonObjModel<String>> listener);

	public abstract boolean setViewVal(View view, Object data, int position);
}
