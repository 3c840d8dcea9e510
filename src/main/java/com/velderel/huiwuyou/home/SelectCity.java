/*
 * Lets the user choose a city from a pinyin-sorted list, a search box, a letter sidebar, the
 * located current city, four recently chosen cities and a hot-city grid. onCreate injects the
 * views, then initView loads the city list from the intent extra "allcity", adds the list header
 * and posts a message whose handler builds the sorted adapter; initlistener then wires up every
 * way of choosing. Each choice writes the name and id into the public static fields strcityName
 * and strcityId_bottom and calls finish(). Picks from the main list are also saved to the
 * "nearcity" preferences, and the header reads them back on the next visit.
 */
package com.velderel.huiwuyou.home;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.ctrl.MyGridView;
import com.common.view.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.count.Count;
import com.velderel.huiwuyou.im.sidebar.CharacterParser;
import com.velderel.huiwuyou.ui.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectCity extends BaseActivity implements View.OnClickListener{
	private SelectCityAdapter adapter;
	@ViewInject(R.id.country_lvcountry)
	private ListView country_lvcountry;
	@ViewInject(R.id.dialog)
	private TextView dialog;
	@ViewInject(R.id.search_clear)
	private ImageView mIv_clear;
	@ViewInject(R.id.sidrbar_address)
	private SideBarAddress sideBar;//右部字母条
	public  static String  strcityName ="";//当前城市名称
	public  static String  strcityId ="";//当前城市id
	public  static String longitude = "";
	public  static String latitude = "";
	/**
	 * Id of the chosen city. Every selection path and getidbyname set it, and it keeps its old
	 * value when a name lookup finds no match.
	 */
	public  static String strcityId_bottom ="";
	private TextView tv_currentcity,tv_nearcity01,tv_nearcity02,tv_nearcity03,tv_nearcity04;
	/**
	 * Ids of the recent cities, read from keys city0_id to city3_id. Each suffix is one lower than
	 * its label's, so tv_nearcity01 pairs with tv_nearcity00_id and key city0.
	 */
	private String tv_nearcity00_id,tv_nearcity01_id,tv_nearcity02_id,tv_nearcity03_id;
	private List<CityBean> citylist;
	private CharacterParser characterParser;//汉字转换成拼音的类
	/**
	 * Full list after sort letters are set and the list is sorted; filterData rebuilds each result
	 * from it, not from the adapter's current list.
	 */
	private List<CityBean> mSortedCities = new ArrayList<CityBean>();
	private PinyinComparatorcity pinyinComparator;//根据拼音来排列ListView里面的数据类
	private EditText mClearEditText;//edit清理器
	private String mStr;
	private MyGridView gv_hotcity;
	private CityBean city;
	private SharedPreferences sp;
	private SharedPreferences.Editor ed;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectcity);
		// Injection must come before initView, which uses the injected sideBar. initView also
		// creates the header views that initlistener attaches listeners to, so these two calls
		// cannot swap.
		ViewUtils.inject(this);
		setTitle("城市选择");
		initView();
		initlistener();
	}

	/**
	 * 读取传入的城市列表并初始化列表头
	 */
	private void initCityData() {
		Bundle bundle = this.getIntent().getExtras();
		// The caller must pass the city list as a Serializable extra under "allcity"; getidbyname
		// and the handler both read citylist.
		citylist = (List<CityBean>) bundle.getSerializable("allcity");
		Message message = Message.obtain();
		message.what = 0;
		// The handler runs this message on the main looper after onCreate returns, so the adapter
		// is set only after the header below has been added.
		handler.sendMessage(message);
		View view = LayoutInflater.from(this).inflate(R.layout.selectcity_head, null);
		country_lvcountry.addHeaderView(view);
		tv_currentcity = view.findViewById(R.id.tv_currentcity);
		tv_nearcity01 = view.findViewById(R.id.tv_nearcity01);
		tv_nearcity02 = view.findViewById(R.id.tv_nearcity02);
		tv_nearcity03 = view.findViewById(R.id.tv_nearcity03);
		tv_nearcity04 = view.findViewById(R.id.tv_nearcity04);
		gv_hotcity = view.findViewById(R.id.gv_hotcity);
		// Count.hotcity feeds the grid. A tap uses the item's toString() as the city name.
		gv_hotcity.setAdapter(new HotCityAdapter(Count.hotcity,this));


		/**
		 * 取得最近访问的城市信息
		 */
		SharedPreferences msp = this.getSharedPreferences("nearcity", MODE_PRIVATE);
		if( msp !=null){
		// Slots city0 to city3 are written in rotation by the list click handler, so label order
		// follows slot number, not recency.
		tv_nearcity01.setText(msp.getString("city0",""));
		tv_nearcity02.setText(msp.getString("city1",""));
		tv_nearcity03.setText(msp.getString("city2",""));
		tv_nearcity04.setText(msp.getString("city3",""));
		tv_nearcity00_id= msp.getString("city0_id","");
		tv_nearcity01_id= msp.getString("city1_id","");
		tv_nearcity02_id= msp.getString("city2_id","");
		tv_nearcity03_id= msp.getString("city3_id","");
		}else {
			tv_nearcity01.setText(" ");
			tv_nearcity02.setText(" ");
			tv_nearcity03.setText(" ");
			tv_nearcity04.setText(" ");
			tv_nearcity00_id = "";
			tv_nearcity01_id = "";
			tv_nearcity02_id = "";
			tv_nearcity03_id = "";
		}
	}

	private void initView() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparatorcity();
		mClearEditText = findViewById(R.id.filter_edit);
		dialog = findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		initCityData();
		// A missing or empty located city disables the label so it cannot be chosen. Otherwise its
		// id is looked up in citylist by exact name.
		if("".equals(HomeFragment.city)||null==HomeFragment.city){
			tv_currentcity.setText("定位失败");
			tv_currentcity.setEnabled(false);
		}else{
			tv_currentcity.setText(HomeFragment.city);
			strcityId_bottom = getidbyname(HomeFragment.city);
		}
	}

	/**
	 * Linear search of citylist for an exact area_name match. The result is stored in
	 * strcityId_bottom as a side effect. With no match, the previous id is returned: a located
	 * name absent from the list keeps whatever id was chosen before.
	 */
	private String getidbyname(String locationcityname) {

			for(int i = 0;i<citylist.size();i++){
				if(locationcityname.equals(citylist.get(i).area_name))
				{
				strcityId_bottom = citylist.get(i).area_id;
					break;
				}
			}
			return strcityId_bottom;
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// The first message builds and sorts the list; later messages only refresh the
					// existing adapter.
					if(adapter==null){
						mSortedCities = fillData(citylist);
						// 根据a-z进行排序源数据
						Collections.sort(mSortedCities, pinyinComparator);
						adapter = new SelectCityAdapter(SelectCity.this, mSortedCities);
						country_lvcountry.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
					break;
			}
		}	
	};

	/**
	 * Sets sortLetters on the same CityBean objects, so the returned list shares its elements with
	 * citylist. Only the first pinyin character counts: a pinyin starting with "s" gives "S", and
	 * one starting with a digit or symbol gives "#".
	 */
	private List<CityBean> fillData(List<CityBean> list) {
		List<CityBean> mSortList = new ArrayList<CityBean>();
		for (int i=0; i<list.size(); i++) {
			// 汉字转换成拼音
			CityBean sortModel = list.get(i);
			String pinyin = characterParser.getSelling(sortModel.area_name);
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
	 * A city matches when its Chinese name contains the typed text anywhere, or when its full
	 * pinyin from getSelling starts with it. Each keystroke rebuilds the result from
	 * mSortedCities.
	 */
	private void filterData(String filterStr) {
		List<CityBean> filterDataList = new ArrayList<CityBean>();
		if (TextUtils.isEmpty(filterStr)) {
			filterDataList = mSortedCities;
		} else {
			filterDataList.clear();
			for (CityBean sortModel : mSortedCities) {
				String name = sortModel.area_name;
				if (name.indexOf(filterStr) != -1 || characterParser.getSelling(name).startsWith(filterStr)) {
					filterDataList.add(sortModel);
				}
			}
		}
		// With an empty filter this sorts mSortedCities itself, since both names refer to the same
		// list.
		Collections.sort(filterDataList, pinyinComparator);
		if (adapter != null) {
		adapter.updateListView(filterDataList);
		}
	}
	@Override
	protected void onResume() {
		// Resets the chosen name to the located city each time the screen returns to the
		// foreground; any later pick overwrites it.
		strcityName = HomeFragment.city;
		super.onResume();
	}
	private void initlistener() {
		tv_nearcity01.setOnClickListener(this);
		tv_nearcity02.setOnClickListener(this);
		tv_nearcity03.setOnClickListener(this);
		tv_nearcity04.setOnClickListener(this);
		tv_currentcity.setOnClickListener(this);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBarAddress.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					// The +1 skips the list header at position 0. A result of -1 means no city
					// starts with that letter, so the list stays where it is.
					country_lvcountry.setSelection(position + 1);
				}

			}
		});

		/**
		 * 保存最近四次访问列表数据
		 */
		sp = this.getSharedPreferences("nearcity", MODE_PRIVATE);
		ed = sp.edit();

		country_lvcountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// 列表有头部视图，position需减1才对应adapter中的数据
				CityBean info = (CityBean) adapter.getItem(position-1);
				strcityName = info.area_name;
				strcityId_bottom = info.area_id;
				// The stored count is the last slot written, and it defaults to -1 so the first
				// pick goes to slot 0. With count 3, the next pick gives 4 % 4 = 0 and overwrites
				// that slot; storing m itself keeps count within 0..3.
				long m = sp.getLong("count", -1);
				m++;
				/**
				 * 取模，保证序号在0,1,2,3中循环
				 */
				m = m % 4;
				ed.putString("city" + m, info.area_name);
				ed.putString("city" + m + "_id", info.area_id);
				ed.putLong("count", m);
				// commit() writes synchronously before finish(), so the next visit reads the new
				// entry.
				ed.commit();

				finish();
			}
		});

		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Filtering runs on every change, including the empty text left by the clear
				// button, and empty text restores the full list.
				filterData(s.toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon shows only while the trimmed text is non-empty, so whitespace
				// alone keeps it hidden.
				mStr = mClearEditText.getText().toString().trim();
				if (mStr.length() == 0) {

					mIv_clear.setVisibility(View.INVISIBLE);
				} else {
					mIv_clear.setVisibility(View.VISIBLE);
				}
			}
			
		});
		gv_hotcity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				strcityName = parent.getItemAtPosition(position).toString();

				// Hot-city items carry no id here, so the id comes from citylist by name.
				strcityId_bottom = getidbyname(strcityName);
				finish();
			}

		});
	}
	/**
	 * Bound through xUtils annotation injection in onCreate rather than through
	 * setOnClickListener.
	 */
	@OnClick({R.id.search_clear})
	public void ViewOnClick(View v) {
		switch (v.getId()) {
			//清除搜索信息
			case R.id.search_clear:
				mClearEditText.getText().clear();
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_currentcity:
				// When location failed, the label shows "定位失败" and is disabled, so it is no pick.
				strcityName = (String) tv_currentcity.getText();
				strcityId_bottom = getidbyname(strcityName);
				finish();
				break;
			case R.id.tv_nearcity01:
				// Each recent label pairs with the id one index lower, matching how initCityData
				// read them.
				strcityName = (String) tv_nearcity01.getText();
				strcityId_bottom = tv_nearcity00_id;
				finish();
				break;
			case R.id.tv_nearcity02:
				strcityName = (String) tv_nearcity02.getText();
				strcityId_bottom = tv_nearcity01_id;
				finish();
				break;
			case R.id.tv_nearcity03:
				strcityName = (String) tv_nearcity03.getText();
				strcityId_bottom = tv_nearcity02_id;
				finish();
				break;
			case R.id.tv_nearcity04:
				strcityName = (String) tv_nearcity04.getText();
				strcityId_bottom = tv_nearcity03_id;
				finish();
				break;

			default:
				break;
		}

	}


}
