/*
 * Shows one job posting: it reads the posting id plus userid and categoryid from the launching
 * Intent, then sends two POST requests, one for the posting's own details and one for other
 * openings matched by userid and categoryid. When the details arrive, a third request lists
 * postings sharing the same categoryid and area2. The header fields, the two lists and the call
 * and SMS buttons all share the views found in initView. Tapping a list row finishes this screen
 * and opens a fresh one for that row's posting.
 */
package com.velderel.huiwuyou.ui.activity.convenience;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.common.activity.MyBaseActivity;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.R;

import java.util.List;

/**
 * 职位招聘详情
 */
public class RecruitDetailActivity extends MyBaseActivity {
	
	private Context mContext=this;
	/**
	 * Filled from the first details record; tv_mobile also supplies the number used by the dial
	 * and message buttons.
	 */
	private TextView tv_mobile, tv_name,tv_company_name,tv_company_size,tv_salary,tv_jingyan,
	                 tv_company_type,tv_company_category,company_descrip_name,company_descrip_companyname,
	                 company_descrip_companyprice;
	
	private String pid;
	private String userid;
	private String categoryid;
	
	/**
	 * Each list holds the resultCode of its request and stays null until that request succeeds.
	 */
	private List<BMBean> list_otherwork;  //该公司还在招聘的职位
	private List<BMBean> list_company;    //公司数据
	private List<BMBean> list_othercare;  //关注改职位的人关注了
	private ListView other_work,other_care;
	/**
	 * Reassigned by each list request, so it only points at whichever list was filled last; each
	 * ListView keeps the adapter it was given.
	 */
	private RecruitListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.item_detailinfo);
		setTitle("详情");
		
		// Must come first, because both requests below read pid, userid and categoryid that
		// initView pulls from the extras.
		initView();
		
		initotherwork();
		
		// initothercare is not called here, because its parameters come from list_company, which
		// only exists after this request succeeds.
		initData();
	}
	
	private void initView(){
		
		//得到pid、userid和categoryid
		Bundle bundle=getIntent().getExtras();
		// Extras must be present, since getExtras() is dereferenced without a check.
		pid=bundle.getString("id"); 
		userid=bundle.getString("userid"); 
		categoryid=bundle.getString("categoryid"); 
		
		tv_company_name=findViewById(R.id.tv_company_name);
		tv_company_size=findViewById(R.id.tv_company_size);
		tv_salary=findViewById(R.id.tv_salary);
		tv_jingyan=findViewById(R.id.tv_jingyan);
		tv_company_type=findViewById(R.id.tv_company_type);
		tv_company_category=findViewById(R.id.tv_company_category);
		company_descrip_name=findViewById(R.id.company_descrip_name);
		company_descrip_companyname=findViewById(R.id.company_descrip_companyname);
		company_descrip_companyprice=findViewById(R.id.company_descrip_companyprice);
		other_work=findViewById(R.id.other_work);
		other_care=findViewById(R.id.other_care);
		tv_mobile=findViewById(R.id.tv_mobile);
		tv_name=findViewById(R.id.tv_name);
		
		findViewById(R.id.tv_dail).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number is read at click time, so before the details arrive the dialog and
				// dial intent use whatever tv_mobile holds then.
				final String mobile = tv_mobile.getText().toString().trim();
				DlgUtil.showYesNoDlgWithOutTip(RecruitDetailActivity.this,
						"拨打电话：" + mobile, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// ACTION_DIAL only opens the dialer with the number filled in; the
								// user still places the call.
								Intent intent = new Intent(Intent.ACTION_DIAL,
										Uri.parse("tel:" + mobile));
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

				Intent intent = new Intent(Intent.ACTION_SENDTO,
						Uri.parse("smsto:" + mobile));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 该公司还在招聘的职位
	 */
	private void initotherwork(){
		
		RequestParams params=new RequestParams();  
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("categoryid", categoryid);
		
		// Rows are shown only when the response code equals "10000" and the list is non-empty;
		// otherwise nothing is shown.
		new HttpPost<GsonObjModel<List<BMBean>>>("api/service/index.php?controller=bmtabay", params, mContext){
			@Override
			public void onParseSuccess(GsonObjModel<List<BMBean>> response, String result) {
				super.onParseSuccess(response, result);
				if ("10000".equals(response.code)) {
				    list_otherwork=response.resultCode;
				    if(list_otherwork.size()!=0){
				    	 adapter=new RecruitListAdapter(mContext, list_otherwork, 1);
					     other_work.setAdapter(adapter);
					     // Needed because the ListView is sized to fit all its rows instead of
					     // scrolling on its own.
					     setListViewHeightBasedOnChildren(other_work);
					     
					     other_work.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent in=new Intent(RecruitDetailActivity.this,RecruitDetailActivity.class);
									
									Bundle bundle=new Bundle();
									bundle.putString("id", list_otherwork.get(position).id);
									bundle.putString("userid", list_otherwork.get(position).userid);
									bundle.putString("categoryid", list_otherwork.get(position).categoryid);
									in.putExtras(bundle);
									
									// Finishing before starting means following rows replaces the
									// current detail screen rather than stacking many copies.
									finish();
									startActivity(in);
								}
					    });    
				    }    
				}
			}
		};
	}
	
	/**
	 * 关注改职位的人还关注了
	 */
	private void initothercare(){
		
		RequestParams params=new RequestParams();
		// When there is no company record the request goes out with no body parameters.
		if(list_company.size()!=0){
			BMBean msg=list_company.get(0);
			params.addBodyParameter("categoryid", msg.categoryid);
			params.addBodyParameter("area2", msg.area2);
		}
		
		new HttpPost<GsonObjModel<List<BMBean>>>("api/service/index.php?controller=bmtabay", params, mContext){
			@Override
			public void onParseSuccess(GsonObjModel<List<BMBean>> response, String result) {
				super.onParseSuccess(response, result);
				if ("10000".equals(response.code)) {
				    list_othercare=response.resultCode;
				    // Unlike initotherwork, an empty result here shows a toast.
				    if(list_othercare.size()==0){
				    	DlgUtil.showToastMessage(mContext, "暂未请求到数据");
				    }else {
				    	adapter=new RecruitListAdapter(mContext, list_othercare, 2);
					    other_care.setAdapter(adapter);
					    setListViewHeightBasedOnChildren(other_care);
					    other_care.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent in=new Intent(RecruitDetailActivity.this,RecruitDetailActivity.class);
								
								Bundle bundle=new Bundle();
								bundle.putString("id", list_othercare.get(position).id);
								bundle.putString("userid", list_othercare.get(position).userid);
								bundle.putString("categoryid", list_othercare.get(position).categoryid);
								in.putExtras(bundle);
								
								finish();
								startActivity(in);
							}
				    	});
				    }   
				}
			}
		};
	}
	
	//listview高度根据子项
	public void setListViewHeightBasedOnChildren(ListView mListView) {
	    // Sums each row's measured height plus one divider between each pair of rows; for example
	    // 3 rows of 40px with a 2px divider give 120 + 2×2 = 124.
	    ListAdapter listAdapter = mListView.getAdapter();
	    if (listAdapter != null) {
	        int totalHeight = 0;
	        int len = listAdapter.getCount();
	        for (int i = 0; i < len; i++) {
	            // Rows are built fresh (no recycled view) only to measure them, so getView runs
	            // once more per row.
	            View listItem = listAdapter.getView(i, null, mListView);
	            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
	            listItem.measure(0, 0);
	            totalHeight += listItem.getMeasuredHeight();
	        }
	        ViewGroup.LayoutParams params = mListView.getLayoutParams();
	        params.height = totalHeight + (mListView.getDividerHeight() * (listAdapter.getCount() - 1));
	        mListView.setLayoutParams(params);
	    }
	}
	
	/**
	 * 公司信息
	 */
	private void initData() {

		RequestParams params=new RequestParams();
		params.addBodyParameter("id", pid);
		new HttpPost<GsonObjModel<List<BMBean>>>("api/service/index.php?controller=bmcxq", params, mContext){
			
			@Override
			public void onParseSuccess(
					GsonObjModel<List<BMBean>> response, String result) {
				super.onParseSuccess(response, result);
				if ("10000".equals(response.code)) {
				    // Only the first record is displayed; any further records are ignored.
				    list_company=response.resultCode;
					if (list_company.size() == 0) {
						DlgUtil.showToastMessage(mContext, "暂未请求到数据");
						return;
					}
					BMBean msg=list_company.get(0);
					
					tv_name.setText(msg.username);
					tv_mobile.setText(msg.mobile);
					tv_company_name.setText(msg.companyname);
				    tv_company_size.setText(msg.companyguimo);
				    // Shows the range as kprice-price with a yuan suffix, e.g. "3000" and "5000"
				    // give "3000-5000元".
				    tv_salary.setText(msg.kprice+"-"+msg.price+"元");
				    tv_company_type.setText(msg.companyxingzhi);
				    tv_company_category.setText(msg.companyhangye);
				    
				    setExperience(tv_jingyan, msg.gzjinyan);

					// Each content line is followed by <br/>, so ["a","b"] becomes "a<br/>b<br/>"
					// and renders as two lines; an empty content list leaves the text blank.
					String m="";
					for(int i=0;i<msg.content.size();i++){
						m = m+msg.content.get(i)+"<br/>";
					}
					Spanned str=Html.fromHtml(m);
					company_descrip_name.setText(str);
					company_descrip_companyname.setText(msg.address);
					company_descrip_companyprice.setText(msg.kprice);
					
					// Called here because it builds its parameters from list_company.get(0).
					initothercare();
				}
			}
		};
	}
	
	/**
	 * Maps experience codes "1" to "7" to labels; any other value, including null, leaves the
	 * TextView's text unchanged.
	 */
	protected void setExperience(TextView text, String value) {
		if ("1".equals(value))
			text.setText("无经验");
		else if ("2".equals(value))
			text.setText("应届生");
		else if ("3".equals(value))
			text.setText("一年以下");
		else if ("4".equals(value))
			text.setText("1至3年");
		else if ("5".equals(value))
			text.setText("3至5年");
		else if ("6".equals(value))
			text.setText("5至10年");
		else if ("7".equals(value))
			text.setText("10年以上");
	}
}
