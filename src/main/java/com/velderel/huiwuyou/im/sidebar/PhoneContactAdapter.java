package com.velderel.huiwuyou.im.sidebar;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.im.CheckAddContactActivity;
import com.velderel.login.model.UserInfo;

import java.util.List;

/**
 * 手机联系人列表：行显示通讯录里的名字，“添加”打开朋友验证（发好友请求）
 */
public class PhoneContactAdapter extends ContactAdapter {

	public PhoneContactAdapter(Context context, List<UserInfo> users) {
		super(context, users);
	}

	@Override
	protected String name(UserInfo user) {
		return user.mobilename;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		final UserInfo user = (UserInfo) getItem(position);
		View add = row.findViewById(R.id.tv_add);
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, CheckAddContactActivity.class).putExtra("hxid", user.nickname));
			}
		});
		return row;
	}
}
