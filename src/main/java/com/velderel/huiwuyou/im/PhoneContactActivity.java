/*
 * Shows which of the device's phone contacts are registered users, sorted by pinyin, with an
 * alphabet side bar and a live search box. onCreate sets up views and listeners, then requests the
 * full user list. The HTTP callback reads the device contacts, keeps the users whose mobile
 * matches a contact number, and posts message 0 to the handler. The handler builds the adapter
 * once from the sorted matches; after that the search box filters that sorted list and the side
 * bar jumps to letter sections.
 */
package com.velderel.huiwuyou.im;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.im.sidebar.CharacterParser;
import com.velderel.huiwuyou.im.sidebar.PhoneContactAdapter;
import com.velderel.huiwuyou.im.sidebar.PinyinComparator;
import com.velderel.huiwuyou.im.sidebar.SideBar;
import com.velderel.login.model.LoginInfo;
import com.velderel.login.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 手机联系人
 *
 */
public class PhoneContactActivity extends MyBaseActivity {
	private EditText mClearEditText;
	private ImageView mIv_clear;
	private String mStr;
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private PhoneContactAdapter adapter;
	private CharacterParser characterParser;
	/**
	 * Sorted, letter-tagged matches that back the adapter and that filterData searches.
	 */
	private List<UserInfo> mUserInfos = new ArrayList<UserInfo>();
	/**
	 * Raw matches gathered from the phone book, before sort letters are assigned.
	 */
	private List<UserInfo> mList = new ArrayList<UserInfo>();
	private List<UserInfo> mAllUser = new ArrayList<UserInfo>();
	private PinyinComparator pinyinComparator;
	/**
	 * The query asks for only these two columns, in this order, so the index constants below
	 * address them.
	 */
	private static final String[] PHONES_PROJECTION = new String[] { Phone.DISPLAY_NAME, Phone.DATA1 };
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	private static final int PHONES_NUMBER_INDEX = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_phone_contact);
		setTitle("手机联系人");
		initViews();
		setListener();
		SearchAllUser();
	}

	private void setListener() {
		mIv_clear.setOnClickListener(this);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// The adapter returns -1 when no row has the touched letter, and the list then
				// stays where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filtering runs on every change, including a cleared box, which restores the full
				// list.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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
	}

	private void initViews() {
		// 实例化输入框
		mClearEditText = findViewById(R.id.filter_edit);
		mIv_clear = findViewById(R.id.search_clear);

		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		sideBar = findViewById(R.id.sidrbar);
		dialog = findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		// Kept hidden until the handler finds at least one match.
		sideBar.setVisibility(View.INVISIBLE);

		sortListView = findViewById(R.id.country_lvcountry);

	}

	private List<UserInfo> fillData(List<UserInfo> list) {

		List<UserInfo> mSortList = new ArrayList<UserInfo>();
		for (int i = 0; i < list.size(); i++) {
			UserInfo sortModel = list.get(i);
			// The section letter is the upper-cased first character of the pinyin for the
			// phone-book name set in SearchAllUser, so pinyin starting with "w" gives "W", and
			// pinyin starting with a digit or symbol falls under "#".
			String pinyin = characterParser.getSelling(sortModel.mobilename);
			String sortString = pinyin.substring(0, 1).toUpperCase();

			if (sortString.matches("[A-Z]")) {
				sortModel.sortLetters = sortString.toUpperCase();
			} else {
				sortModel.sortLetters = "#";
			}

			// The same UserInfo objects are tagged in place and collected into a new list.
			mSortList.add(sortModel);
		}
		return mSortList;
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<UserInfo> filterDateList = new ArrayList<UserInfo>();
		// With an empty filter the master list itself is sorted and shown. Otherwise a row matches
		// when its name contains the text or its pinyin starts with it, so typing "zh" matches a
		// name whose pinyin begins with "zh".
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = mUserInfos;
		} else {
			filterDateList.clear();
			for (UserInfo sortModel : mUserInfos) {
				String name = sortModel.mobilename;
				if (name.indexOf(filterStr) != -1 || characterParser.getSelling(name).startsWith(filterStr)) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// Before the user list loads there is no adapter, so typing then changes nothing on
		// screen.
		if (adapter != null) {
			adapter.updateListView(filterDateList);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (R.id.search_clear == v.getId()) {
			mClearEditText.getText().clear();
		}
	}

	// 得到全部用户集合
	private void SearchAllUser() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("source", "android");
		new HttpPost<GsonObjModel<List<UserInfo>>>("/api/service/index.php?controller=search.info", params, this) {

			@Override
			public void onParseSuccess(GsonObjModel<List<UserInfo>> response, String result) {

				if ("10000".equals(response.code)) {
					mAllUser = response.resultCode;
					// 得到手机通讯录联系人信息
					ContentResolver resolver = getContentResolver();

					// 获取手机联系人
					Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);

					if (phoneCursor.moveToFirst()) {
						do {
							// 得到联系人名称
							String phoneName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
							// 得到手机号码
							String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
							// Dashes and spaces are removed so that "138-0000 0000" compares equal
							// to "13800000000".
							phoneNumber = formatPhone(phoneNumber);
							if (!TextUtils.isEmpty(phoneNumber)) {
								for (int i = 0; i < mAllUser.size(); i++) {
									// The logged-in user's own number is skipped; a number stored
									// under two contacts adds the same user twice, named after the
									// later contact.
									if (!phoneNumber.equals(LoginInfo.userInfo.mobile) && phoneNumber.equals(mAllUser.get(i).mobile)) {
										mAllUser.get(i).mobilename = phoneName;
										mList.add(mAllUser.get(i));
									}
								}

							}
						} while (phoneCursor.moveToNext());
					}
					phoneCursor.close();

					Message message = Message.obtain();
					message.what = 0;
					// The callback hands off to the handler rather than building the adapter
					// itself.
					handler.sendMessage(message);
				} else if ("20000".equals(response.code)) {
					DlgUtil.showToastMessage(mContext, "错误信息:" + response.message);
				}
			}

			@Override
			public void onParseError(GsonObjModel<String> response, String result) {
				DlgUtil.showToastMessage(mContext, "错误信息:" + response.message);
			}
		};

	}

	/**
	 * Created with the activity on the main thread, so handleMessage updates views on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (mList.size() > 0) {
					sideBar.setVisibility(View.VISIBLE);
				}
				if (adapter == null) {
					// Only the first message builds and sorts the list; any later one just
					// refreshes the adapter without re-sorting.
					mUserInfos = fillData(mList);
					Collections.sort(mUserInfos, pinyinComparator);
					adapter = new PhoneContactAdapter(PhoneContactActivity.this, mUserInfos);
					sortListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}

				break;
			default:
				break;
			}
		}

	};

	/** 格式化电话号码 */
	private String formatPhone(String phoneNumber) {
		// Only "-" and " " are stripped; other characters such as "+" or parentheses stay and will
		// stop a match.
		return phoneNumber.replaceAll("-", "").replaceAll(" ", "");

	}
}
