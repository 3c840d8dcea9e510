/*
 * Adapter and section indexer for a contact list sorted by sortLetters. Each row shows the user's
 * head picture, the name from name(), and the letter heading only when the row is the first of its
 * letter. getSectionForPosition uses the first char of sortLetters as the section, and
 * getPositionForSection scans the list for it.
 */
package com.velderel.huiwuyou.im.sidebar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.common.util.BitmapHelp;
import com.velderel.huiwuyou.R;
import com.velderel.login.model.UserInfo;

import java.util.List;

/**
 * 联系人列表（已按 sortLetters 排好序）：每个字母的第一行带字母标题，行显示头像和用户名
 */
public class ContactAdapter extends BaseAdapter implements SectionIndexer {
	protected final Context mContext;
	private List<UserInfo> users;

	public ContactAdapter(Context context, List<UserInfo> users) {
		mContext = context;
		this.users = users;
	}

	/** Shows the given list instead, e.g. the filtered one. */
	public void updateListView(List<UserInfo> users) {
		this.users = users;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(R.layout.im_item_contact, parent, false);
		UserInfo user = users.get(position);
		TextView catalog = row.findViewById(R.id.catalog);
		catalog.setText(user.sortLetters);
		// For example, with letters A, A, B the sections are 'A', 'A', 'B'. Position 1 maps back
		// to position 0, so only rows 0 and 2 show a heading.
		catalog.setVisibility(position == getPositionForSection(getSectionForPosition(position)) ? View.VISIBLE : View.GONE);
		((TextView) row.findViewById(R.id.tv_name)).setText(name(user));
		BitmapHelp.displayOnImageView(mContext, (ImageView) row.findViewById(R.id.iv_head), user.userpic, R.drawable.ic_account_avatar_default,
				R.drawable.ic_account_avatar_default);
		return row;
	}

	/** The name a row shows. */
	protected String name(UserInfo user) {
		// getView calls this for every row, so an override changes every name shown.
		return user.username;
	}

	/** The first position whose letter is the given one, or -1. */
	@Override
	public int getPositionForSection(int section) {
		// This is a linear scan from the top, so each call costs up to one pass over the list, and
		// each getView pays it once.
		for (int i = 0; i < users.size(); i++) {
			if (users.get(i).sortLetters.charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return users.get(position).sortLetters.charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
