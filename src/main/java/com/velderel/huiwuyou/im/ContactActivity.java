/*
 * Shows the user's IM contacts as a pinyin-sorted list with a letter sidebar and a search box.
 * SearchAllUser posts to the server for all users, keeps those whose nickname equals a username in
 * the local Easemob contact list, and signals the handler, which tags, sorts and binds them the
 * first time. Typing filters by name or pinyin prefix. Tapping a contact opens
 * ContactDetailActivity with that UserInfo and closes this screen, and the new-friend entry opens
 * NewFriendActivity.
 */
package com.velderel.huiwuyou.im;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.activity.MyBaseActivity;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.im.sidebar.CharacterParser;
import com.velderel.huiwuyou.im.sidebar.ContactAdapter;
import com.velderel.huiwuyou.im.sidebar.PinyinComparator;
import com.velderel.huiwuyou.im.sidebar.SideBar;
import com.velderel.login.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 类描述：联系人列表
 */
public class ContactActivity extends MyBaseActivity {

	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private ContactAdapter adapter;
	private EditText mClearEditText;
	private ImageView mIv_clear;
	private String mStr;

	/** name转换成拼音的类 **/
	private CharacterParser characterParser;
	/**
	 * Sorted list bound to the adapter; filterData always starts from it.
	 */
	private List<UserInfo> mUserInfos = new ArrayList<UserInfo>();
	/**
	 * Users matched to local contacts; only SearchAllUser fills it.
	 */
	private List<UserInfo> mList = new ArrayList<UserInfo>();
	/**
	 * Every user returned by the server, before matching.
	 */
	private List<UserInfo> mAllUser = new ArrayList<UserInfo>();
	/** 根据拼音来排列ListView里面的数据类 **/
	private PinyinComparator pinyinComparator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_contact);
		setTitle("联系人");

		initViews();
		setListener();
		SearchAllUser();
	}

	private void setListener() {
		// Handled by onClick below, which clears the search text.
		mIv_clear.setOnClickListener(this);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					// This list has no header, so the section position is used as it is; -1 means
					// no contact starts with that letter.
					sortListView.setSelection(position);
				}

			}
		});
		
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UserInfo info = (UserInfo) adapter.getItem(position);
				Intent intent = new Intent(ContactActivity.this,ContactDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", info);
				intent.putExtras(bundle);
				startActivity(intent);
				// This screen closes after opening a contact, so going back from the detail screen
				// skips it.
				finish();
			}
		});

		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				mStr = mClearEditText.getText().toString().trim();
				if (mStr.length() == 0) {

					mIv_clear.setVisibility(View.INVISIBLE);
				} else {
					mIv_clear.setVisibility(View.VISIBLE);
				}
			}
		});

		findViewById(R.id.new_friend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(ContactActivity.this,NewFriendActivity.class);
				startActivity(in);
			}
		});
	}

	private void initViews() {
		mClearEditText = findViewById(R.id.filter_edit);
		mIv_clear = findViewById(R.id.search_clear);
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar = findViewById(R.id.sidrbar);
		dialog = findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		// Hidden until the handler finds at least one contact.
		sideBar.setVisibility(View.INVISIBLE);
		sortListView = findViewById(R.id.country_lvcountry);
	}

	/**
	 * Created along with the activity and bound to that thread's looper, so the adapter is built
	 * there whatever thread posts the message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// The sidebar stays hidden for an empty contact list, though an empty adapter
					// is still set.
					if (mList.size()>0){
						sideBar.setVisibility(View.VISIBLE);
					}
					if(adapter==null){
						mUserInfos = fillData(mList);
						// 根据a-z进行排序源数据
						Collections.sort(mUserInfos, pinyinComparator);
						adapter = new ContactAdapter(ContactActivity.this, mUserInfos);
						sortListView.setAdapter(adapter);

					}else{
						adapter.notifyDataSetChanged();
					}
					break;

				default:
					break;
			}
		}
	};

	/**
	 * 为ListView填充数据
	 */
	private List<UserInfo> fillData(List<UserInfo> list) {
		List<UserInfo> mSortList = new ArrayList<UserInfo>();

		for (int i = 0; i < list.size(); i++) {
			// 汉字转换成拼音
			UserInfo sortModel = list.get(i);
			String pinyin = characterParser.getSelling(sortModel.username);
			String sortString = pinyin.substring(0, 1).toUpperCase();
			
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.sortLetters = sortString.toUpperCase();
			} else {
				sortModel.sortLetters = "#";
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<UserInfo> filterDateList = new ArrayList<UserInfo>();
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = mUserInfos;
		} else {
			filterDateList.clear();
			for (UserInfo sortModel : mUserInfos) {
				String name = sortModel.username;
				if (name.indexOf(filterStr) != -1 || characterParser.getSelling(name).startsWith(filterStr)) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		if (adapter != null) {
			adapter.updateListView(filterDateList);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// 清除搜索信息
			case R.id.search_clear:
				mClearEditText.getText().clear();
				break;

			default:
				break;
		}
	}

	private void SearchAllUser(){

		RequestParams params = new RequestParams();
		params.addBodyParameter("source", "android");
		new HttpPost<GsonObjModel<List<UserInfo>>>("/api/service/index.php?controller=search.info", params, this) {
			@Override
			public void onParseSuccess(GsonObjModel<List<UserInfo>> response, String result) {
				// Code 10000 takes the result list, and code 20000 shows the server's message; any
				// other code does nothing.
				if("10000".equals(response.code)) {
					mAllUser = response.resultCode;
					try {
						// For each local contact name, every server user is scanned. A contact
						// name that equals the nickname of several users adds each of them, and a
						// server user matching no contact is left out.
						List<String> usernames = EMContactManager.getInstance().getContactUserNames();
						for (String hxid:usernames
							 ) {
							for (int i = 0; i< mAllUser.size(); i++ ){
								if (hxid.equals(mAllUser.get(i).nickname)){
									mList.add(mAllUser.get(i));
								}
							}
						}
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
					Log.i("TAG", mList.size()+"");
					Message message = Message.obtain();
					message.what = 0;
					handler.sendMessage(message);
				}else if ("20000".equals(response.code)) {
					DlgUtil.showToastMessage(mContext,"错误信息:"+response.message);
				}
			}

			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				// On a parse failure, the message from the error model is shown; no message is
				// sent, so the list stays unset and the sidebar hidden.
				DlgUtil.showToastMessage(mContext,"错误信息:"+response.message);
			}
		};
	}
}
