/*
 * Shows one convenience listing. The id from the launching intent is posted to the bmcxq endpoint,
 * and the first returned record fills the text fields, the house-detail tags and a picture pager
 * with a page counter. Two more requests to the bmtabay endpoint fill a list and a grid of other
 * entries, and tapping any of them reopens this same screen with that entry's id. The call and
 * message buttons read the phone number back out of the text view that the detail request filled.
 * Tapping a pager image hands the picture list and its index to ShowBigImageActivity.
 */
package com.velderel.huiwuyou.ui.activity.convenience;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.activity.MyBaseActivity;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.common.util.DlgUtil;
import com.common.util.TimeUtil;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.adapter.CommonAdapter;
import com.velderel.huiwuyou.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ConvenienceDetailActivity extends MyBaseActivity {

	private TextView tv_name;
	private TextView tv_currentPage;
	private TextView tv_title;
	private TextView tv_content;
	private TextView tv_addTime;
	private TextView tv_price;
	private TextView tv_kind;
	private TextView tv_address;
	private TextView tv_mobile;
	private TextView tv_tag1;
	private TextView tv_tag2;
	private TextView tv_tag3;
	private TextView tv_tag4;
	private TextView tv_tag5;
	private TextView tv_tag6;
	private ViewPager mViewPager;
	/**
	 * Pages for the picture pager, rebuilt by setUpViewPager; the same list instance backs
	 * AdvAdapter.
	 */
	private List<ImageView> imageviews;
	/**
	 * Set in fillListView's success callback before the adapter is attached; ListViewAdapter and
	 * the item click listener both index into it by position.
	 */
	private List<BMBean> productInfos;
	/**
	 * Set in fillGridView's success callback before the adapter is attached; GridViewAdapter and
	 * the grid click listener index into it by position.
	 */
	private List<GridInfo> gridInfos;
	private ListView listView;
	private GridView gridView;
	/**
	 * House-detail block, hidden unless the intent's type extra is "2". Grid and list clicks pass
	 * only an id, so a detail screen opened from them keeps this block hidden.
	 */
	private LinearLayout ll_fangchan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_convenience_detail);
		setTitle("详情");
		// initView must run first, because the type check below and all three request callbacks
		// write to the views it looks up.
		initView();
		String type = getIntent().getStringExtra("type");
		if("2".equals(type)){
			ll_fangchan.setVisibility(View.VISIBLE);
			findViewById(R.id.divide_fangchan).setVisibility(View.VISIBLE);
		}
		getData();
		fillListView();
		fillGridView();
	}

	private void initView() {
		tv_tag1 = findViewById(R.id.tv_tag1);
		tv_tag2 = findViewById(R.id.tv_tag2);
		tv_tag3 = findViewById(R.id.tv_tag3);
		tv_tag4 = findViewById(R.id.tv_tag4);
		tv_tag5 = findViewById(R.id.tv_tag5);
		tv_tag6 = findViewById(R.id.tv_tag6);
		ll_fangchan = findViewById(R.id.ll_fangchan);
		tv_name = findViewById(R.id.tv_name);
		tv_currentPage = findViewById(R.id.tv_current_page);
		listView = findViewById(R.id.listview);
		gridView = findViewById(R.id.gridview);
		tv_content = findViewById(R.id.tv_content);
		tv_title = findViewById(R.id.tv_titles);
		tv_price = findViewById(R.id.tv_price);
		tv_addTime = findViewById(R.id.tv_addtime);
		tv_kind = findViewById(R.id.tv_kind);
		tv_mobile = findViewById(R.id.tv_mobile);
		tv_address = findViewById(R.id.tv_address);
		// Asks for confirmation first, then opens the dialer with the number prefilled through
		// ACTION_DIAL, which does not place the call by itself.
		findViewById(R.id.tv_dail).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Read at tap time, so it reflects whatever the detail request last wrote into
				// tv_mobile.
				final String mobile = tv_mobile.getText().toString().trim();
				DlgUtil.showYesNoDlgWithOutTip(ConvenienceDetailActivity.this, "拨打电话："+ mobile, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						
					}
				});
				
			}
		});
		findViewById(R.id.tv_message).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String mobile = tv_mobile.getText().toString().trim();
				// Unlike the dial button, this opens the messaging app at once, with no
				// confirmation dialog.
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * One entry of the grid response; only id, price, addtime and the first pic are used.
	 */
	class GridInfo{
		public String id;
		public String price;
		public String addtime;
		public List<String> pic;
	}
	
	private void fillGridView() {
		RequestParams params = new RequestParams();
		new HttpPost<GsonObjModel<List<GridInfo>>>("api/service/index.php?controller=bmtabay", params ,this) {

			@Override
			public void onParseSuccess(GsonObjModel<List<GridInfo>> response, String json) {
				// Any other response code is ignored, which leaves the grid empty.
				if ("10000".equals(response.code)) {
					gridInfos = response.resultCode;
					gridView.setAdapter(new GridViewAdapter(ConvenienceDetailActivity.this, gridInfos, R.layout.item_bm_gridview));
					gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Starts a new instance of this screen for the tapped entry, stacked
							// on top of the current one.
							Intent intent = new Intent(ConvenienceDetailActivity.this, ConvenienceDetailActivity.class);
							intent.putExtra("id", gridInfos.get(position).id);
							startActivity(intent);
						}
					});
				}
			}
		};
	}

	private void fillListView() {
		RequestParams params = new RequestParams();
		new HttpPost<GsonObjModel<List<BMBean>>>("api/service/index.php?controller=bmtabay", params ,this) {

			@Override
			public void onParseSuccess(GsonObjModel<List<BMBean>> response, String json) {
				if ("10000".equals(response.code)) {
					productInfos = response.resultCode;
					listView.setAdapter(new ListViewAdapter(ConvenienceDetailActivity.this, productInfos, R.layout.item_product_list));
					// Must follow setAdapter because the helper reads the adapter. It fixes the
					// list's height to the sum of its rows, so every row is shown at once.
					setListViewHeightBasedOnChildren(listView);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent(ConvenienceDetailActivity.this, ConvenienceDetailActivity.class);
							intent.putExtra("id", productInfos.get(position).id);
							startActivity(intent);
						}
					});
				}
			}
		};
	}

	private void getData() {
		RequestParams params = new RequestParams();
		// This is the only request that uses the launching intent; the list and grid requests send
		// no parameters.
		params.addBodyParameter("id", getIntent().getStringExtra("id"));
		new HttpPost<GsonObjModel<List<BMBean>>>("api/service/index.php?controller=bmcxq" ,params, this) {
			@Override
			public void onParseSuccess(GsonObjModel<List<BMBean>> response, String json) {
				if ("10000".equals(response.code)) {
					List<BMBean> msg = response.resultCode;
					// An empty result leaves every field at its layout default and never sets up
					// the pager.
					if(msg.size()<1){
						return;
					}
					BMBean bean = msg.get(0);
					tv_title.setText(bean.categoryname);
					tv_price.setText(bean.price+"元");
					// addtime is rendered to the minute here, while the grid cells use the shorter
					// yy-MM-dd pattern.
					tv_addTime.setText(TimeUtil.stamp2Date(bean.addtime, "yyyy-MM-dd HH:mm"));
					tv_kind.setText(bean.categoryname);
					tv_address.setText(bean.address);
					tv_mobile.setText(bean.mobile);
					tv_name.setText(bean.username);
					// Built from three counts, for example shi 3, ting 2 and wei 1 give "3室2厅1卫".
					// These tags are filled for every listing but are visible only when the house
					// block is shown.
					tv_tag1.setText(bean.shi+"室"+bean.ting+"厅"+bean.wei+"卫");
					tv_tag2.setText(bean.zhuangxiu);
					// Floor over total floors, for example jiceng 5 and cengshu 18 give "5/18层".
					tv_tag3.setText(bean.jiceng+"/"+bean.cengshu+"层");
					tv_tag4.setText(bean.mianji+"平方米");
					tv_tag5.setText(bean.jiegou);
					tv_tag6.setText(bean.chaoxiang);
					String m = "";
					// Appends <br/> after each content line so Html.fromHtml renders each line on
					// its own; ["a","b"] becomes "a<br/>b<br/>".
					for (int i = 0; i < bean.content.size(); i++) {
						m += bean.content.get(i)+"<br/>";
					}
					CharSequence str = Html.fromHtml(m);  
					tv_content.setText(str);
					// With no pictures, the pager is never set up and the page counter keeps its
					// layout text.
					if (bean.pic.size() > 0) {
						setUpViewPager(bean.pic);
					} 
				}
			}
		};
	}

	public void setUpViewPager(final List<String> imgs) {
		// The counter starts at 1 because the pager opens on page 0.
		if (imgs.size() > 0) {
			tv_currentPage.setText("1" + "/" + imgs.size());
		}
		mViewPager = findViewById(R.id.vp);
		imageviews = new ArrayList<ImageView>();
		for (int i = 0; i < imgs.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			BitmapHelp.displayOnImageView(this, imageView, imgs.get(i), R.drawable.default_image, R.drawable.default_image);
			// Copied to a final local so each click listener keeps its own position rather than
			// the loop variable.
			final int index = i;
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ConvenienceDetailActivity.this, ShowBigImageActivity.class);
					intent.putExtra("index", index);
					// Passes the whole list together with the tapped index.
					intent.putStringArrayListExtra("pic", (ArrayList<String>)imgs);
					startActivity(intent);
				}
			});
			imageviews.add(imageView);
		}
		mViewPager.setAdapter(new AdvAdapter(imageviews, ConvenienceDetailActivity.this));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int index) {
				// Converts the zero-based page to a one-based counter, so page 2 of 3 pictures
				// shows "3/3".
				tv_currentPage.setText((index+1)+"/"+imgs.size());
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Serves the prebuilt ImageViews directly. Each page's key object is its own view, which is
	 * why isViewFromObject compares identity. The adapter overrides the deprecated View-based
	 * callbacks, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	private class AdvAdapter extends PagerAdapter {
		private List<ImageView> views = null;
		private Context context = null;
		public AdvAdapter(List<ImageView> data, Context context) {
			this.views = data;
			this.context = context;
		}

		public int getCount() {
			return views.size();
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		/**
		 * Adds the prebuilt view for this position. destroyItem removes that same instance, so
		 * paging back re-adds the existing view instead of creating a new one.
		 */
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}
	}

	/**
	 * Measures each row with unspecified size constraints and sums the heights, plus one divider
	 * between each pair of rows. For example, three 100px rows with 2px dividers give 300 + 2*2 =
	 * 304.
	 */
	public void setListViewHeightBasedOnChildren(ListView mListView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = mListView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0; // listView 总高度
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, mListView);
			listItem.measure(0, 0); // 计算子项View的宽高
			totalHeight += listItem.getMeasuredHeight(); // 累加子项的高度
		}

		ViewGroup.LayoutParams params = mListView.getLayoutParams();
		params.height = totalHeight + (mListView.getDividerHeight() * (listAdapter.getCount() - 1));
		mListView.setLayoutParams(params);
	}

	/**
	 * Binds cells from the gridInfos field rather than from the list handed to the constructor.
	 * Both are the same list because fillGridView assigns the field before it creates the adapter.
	 */
	class GridViewAdapter extends CommonAdapter<GridInfo> {

		public GridViewAdapter(Context mContext, List<GridInfo> mData,
				int mLayoutId) {
			super(mContext, mData, mLayoutId);
		}

		@Override
		public void setData(ViewHolder holder, int position) {
			holder.setText(R.id.tv_price, gridInfos.get(position).price+"元");
			holder.setText(R.id.tv_addtime, TimeUtil.stamp2Date(gridInfos.get(position).addtime ,"yy-MM-dd"));
			// Only the first picture is shown; an item without pictures shows the default image.
			String pic = gridInfos.get(position).pic.isEmpty() ? null : gridInfos.get(position).pic.get(0);
			holder.setImgByBitMapHelp(R.id.pic, pic);
		}
	}
	/**
	 * Uses the same binding pattern for list rows, reading productInfos. The category name becomes
	 * the row title and the listing title becomes the body text.
	 */
	class ListViewAdapter extends CommonAdapter<BMBean> {

		public ListViewAdapter(Context mContext, List<BMBean> mData,
				int mLayoutId) {
			super(mContext, mData, mLayoutId);
		}

		@Override
		public void setData(ViewHolder holder, int position) {
			holder.setText(R.id.title, productInfos.get(position).categoryname);
			holder.setText(R.id.content, productInfos.get(position).title);
			holder.setText(R.id.price, productInfos.get(position).price+"元");
			// As in the grid, only the first picture is used, and an empty picture list passes
			// null.
			String pic = productInfos.get(position).pic.isEmpty() ? null : productInfos.get(position).pic.get(0);
			holder.setImgByBitMapHelp(R.id.pic, pic);
		}
	}
}
