/*
 * Shows a form for publishing or editing a listing in one of four layouts, chosen by the "moban"
 * value "1", "2", "4" or "5", and posts it to the bmpublish endpoint. onCreate reads the intent,
 * initView binds the matching ScrollView section and, when editing, fills it from the BMBean and
 * loads its pictures, and setListener wires the photo, address and submit buttons. Pictures go
 * from showMenuCutPic to onClick (gallery or camera), then onActivityResult, cropPhoto, back to
 * onActivityResult, and finally SavePic, with each one appended to MyAdapter.mlistData. The submit
 * handlers copy the trimmed field text into the *_value fields, and submit reads those fields
 * together with provinceId, cityId, isEdit, isPublish and the adapter's files to build a multipart
 * request. provinceId and cityId come from the edited bean or the province chooser result, and
 * isPublish comes from the iscompany request.
 */
package com.velderel.huiwuyou.ui.activity.fabu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.common.activity.MyBaseActivity;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.util.FileUtils;
import com.common.util.MyUrlUtils;
import com.common.util.StringUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.home.CityBean;
import com.velderel.huiwuyou.ui.activity.convenience.BMBean;
import com.velderel.login.LoginActivity;
import com.velderel.login.model.LoginInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PublishMobanActivity extends MyBaseActivity {
	/**
	 * One section per layout; only the section matching moban is looked up and made visible, so
	 * the other three stay null.
	 */
	private ScrollView moban1, moban2, moban3, moban4;
	/**
	 * The default container shows until the first picture exists; editing with pictures or a
	 * successful crop swaps it for the photo container.
	 */
	private LinearLayout container_default, container_take_photo;
	private ImageView take_photo;
	private GridView mGridView; 
	private MyAdapter mAdapter;
	private Dialog mMenuDialog;
	/**
	 * Holds the bitmap returned by the crop screen between the CUT_PIC result and SavePic, which
	 * compresses this field rather than a parameter.
	 */
	private Bitmap mBitmap;
	/**
	 * provinceId and cityId stay null until an edited bean or the province chooser supplies them;
	 * every submit handler refuses to send while cityId is null.
	 */
	private String moban,title_value,provinceId = null,cityId = null,content_value,categoryid,price_value,
			address_detail_value,mobile_value;
	private TextView address_value1,company_name;
	private EditText edt_content,edt_title,edt_price,edt_address_detail1,edt_mobile,edt_xiaoqu,
	edt_shi,edt_ting,edt_wei,edt_mianji,edt_cengshu,edt_jiceng,edt_zhuangxiu,edt_chaoxiang,
	edt_gaikuang,edt_zhiwei,edt_gzjinyan,edt_kprice,edt_username;
	private Spinner spinner;
	/**
	 * Set to the image view that opened the picture menu each time showMenuCutPic runs.
	 */
	private ImageView mImageView ;
	private String xiaoqu_value,shi_value,ting_value,wei_value,mianji_value,cengshu_value,
	jiceng_value,zhuangxiu_value,chaoxiang_value,gaikuang_value,kprice_value,
	zhiwei_value,gzjinyan_value,username_value,company_name_value;
	/**
	 * Non-null only when editing; its id is sent as contentid and its fields prefill the form.
	 */
	private BMBean bean;
	/**
	 * These request codes, plus 10003 for the province chooser, are dispatched in
	 * onActivityResult.
	 */
	private static final int MOBILE_GET_PIC = 1; // 手机选择照片
	private static final int TAKE_PHOTO = 2; // 拍照
	private static final int CUT_PIC = 3; // 剪切照片
	List<ImageModel> images = new ArrayList<ImageModel>();
	private boolean isEdit = false;
	/**
	 * Becomes true only when the iscompany request returns a non-empty company name; submit
	 * refuses layout "4" while it is false.
	 */
	private boolean isPublish = false;
	/**
	 * Spinner entries for layout "4"; the selection is sent as a 1-based index, so the first entry
	 * is "1" and the seventh is "7".
	 */
	private String[] gzjy = {"无经验","应届生","一年以下","1至3年",
			"3至5年","5至10年","10年以上"};
	/**
	 * Starts at "1" to match the spinner's first entry, so a submit without touching the spinner
	 * sends "1".
	 */
	private String gzjy_position = "1";
	private String companyNameValue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title, moban and categoryid extras are read first, and only then may the bean
		// override them.
		setContentView(R.layout.activity_publish_moban);
		setTitle(getIntent().getStringExtra("title"));
		moban=getIntent().getStringExtra("moban");
		categoryid = getIntent().getStringExtra("categoryid");
		bean = (BMBean) getIntent().getExtras().getSerializable("bean");
		// A bean means an existing post is being edited. Its status and categoryid override the
		// intent extras, and isEdit later makes submit send contentid.
		if (bean != null) {
			isEdit = true;
			setTitle(bean.categoryname);
			moban = bean.status;
			categoryid = bean.categoryid;
		}
		initView();
	}

	/**
	 * Only the branch matching moban runs. An unknown value binds no views and sets no listeners,
	 * so the screen stays without working fields.
	 */
	private void initView() {
		if ("1".equals(moban)) {
			moban1=findViewById(R.id.moban1);
			moban1.setVisibility(View.VISIBLE);
			container_default = moban1.findViewById(R.id.container_default);
			container_take_photo = moban1.findViewById(R.id.container_take_photo);
			// The photo strip starts hidden; it is shown only when a picture is present.
			container_take_photo.setVisibility(View.GONE);
			take_photo = moban1.findViewById(R.id.take_photo);
			edt_content=moban1.findViewById(R.id.edt_content);
			edt_title=moban1.findViewById(R.id.edt_des);
			edt_price=moban1.findViewById(R.id.edt_price);
			edt_address_detail1=moban1.findViewById(R.id.edt_address_detail);
			edt_mobile=moban1.findViewById(R.id.edt_phone);
			address_value1=moban1.findViewById(R.id.address_value);
			// A fresh adapter per opened form; its mlistData is the list of files that submit
			// uploads.
			mAdapter = new MyAdapter(this);
			mGridView = moban1.findViewById(R.id.gridview_blog);
			mGridView.setAdapter(mAdapter);
			if (isEdit) {
				// Only the first entry of bean.content is put back into the editor.
				edt_content.setText(bean.content.get(0));
				edt_title.setText(bean.title);
				edt_address_detail1.setText(bean.address);
				edt_mobile.setText(bean.mobile);
				edt_price.setText(bean.price);
				provinceId = bean.area1;
				cityId = bean.area2;
				// Resolves the stored ids to names with two requests in a row and writes
				// "province-city" into the address view when both answer.
				getProvinceName(address_value1, provinceId, cityId);
				container_default.setVisibility(View.GONE);
				container_take_photo.setVisibility(View.VISIBLE);
				// Each picture URL maps to a local file named after its last path segment, for
				// example "upload/p/a.jpg" becomes getPicPath() + "/a.jpg". An existing file is
				// reused and only missing ones are downloaded.
				List<String> urls = bean.pic;
				for (int i = 0; i < urls.size(); i++) {
					final ImageModel img = new ImageModel();
					img.url = urls.get(i);
					int slashIndex = img.url.lastIndexOf("/");
					String name = img.url.substring(slashIndex + 1);
					img.imgurl = FileUtils.getPicPath() + "/" + name;
					File file = new File(img.imgurl);
					if (!file.exists()) {
						HttpUtils http = new HttpUtils();
						// When a download finishes, its picture is added, so the grid order can
						// differ from bean.pic order when files arrive out of order.
						http.download(MyUrlUtils.getFullURL(img.url), img.imgurl, true, true, new RequestCallBack<File>() {

							@Override
							public void onSuccess(ResponseInfo<File> arg0) {
								Log.e("PublishMobanActivity", "下载成功" + MyUrlUtils.getFullURL(img.url));
								img.mBitmap = BitmapFactory.decodeFile(img.imgurl);
								mAdapter.mlistData.add(img);
								mAdapter.notifyDataSetChanged();
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								Log.e("PublishMobanActivity", "下载失败" + MyUrlUtils.getFullURL(img.url));
							}
						});
					} else {
						// Decoding here fills mBitmap up front, so getView does not have to read
						// the file.
						img.mBitmap = BitmapFactory.decodeFile(img.imgurl);
						mAdapter.mlistData.add(img);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
			// Listeners are wired after the views are bound, because the click handlers use the
			// view fields assigned above.
			setListener("1");
		}else if ("2".equals(moban)) {
			moban2=findViewById(R.id.moban2);
			moban2.setVisibility(View.VISIBLE);
			container_take_photo = moban2.findViewById(R.id.container_take_photo);
			container_default = moban2.findViewById(R.id.container_default);
			container_take_photo.setVisibility(View.GONE);
			take_photo = moban2.findViewById(R.id.take_photo);
			edt_xiaoqu= moban2.findViewById(R.id.xiaoqu);
			edt_shi= moban2.findViewById(R.id.shi);
			edt_ting= moban2.findViewById(R.id.ting);
			edt_wei= moban2.findViewById(R.id.wei);
			edt_mianji= moban2.findViewById(R.id.mianji);
			edt_cengshu= moban2.findViewById(R.id.edt_cengshu);
			edt_jiceng= moban2.findViewById(R.id.edt_jiceng);
			edt_zhuangxiu= moban2.findViewById(R.id.edt_zhuangxiu);
			edt_chaoxiang= moban2.findViewById(R.id.edt_chaoxiang);
			edt_gaikuang= moban2.findViewById(R.id.edt_gaikuang);
			edt_price= moban2.findViewById(R.id.price);
			edt_title= moban2.findViewById(R.id.title);
			edt_content= moban2.findViewById(R.id.content);
			edt_mobile= moban2.findViewById(R.id.mobile);
			edt_username= moban2.findViewById(R.id.username);
			address_value1= moban2.findViewById(R.id.address_value);
			mAdapter = new MyAdapter(this);
			mGridView = moban2.findViewById(R.id.gridview_blog);
			// Same picture grid as layout "1", bound inside the moban2 section.
			mGridView.setAdapter(mAdapter);
			if (isEdit) {
				edt_xiaoqu.setText(bean.xiaoqu);
				edt_shi.setText(bean.shi);
				edt_ting.setText(bean.ting);
				edt_wei.setText(bean.wei);
				edt_mianji.setText(bean.mianji);
				edt_cengshu.setText(bean.cengshu);
				edt_jiceng.setText(bean.jiceng);
				edt_zhuangxiu.setText(bean.zhuangxiu);
				edt_chaoxiang.setText(bean.chaoxiang);
				// The "gaikuang" editor holds the bean's jiegou field, which submit sends back
				// under the key "jiegou".
				edt_gaikuang.setText(bean.jiegou);
				edt_price.setText(bean.price);
				edt_title.setText(bean.title);
				edt_content.setText(bean.content.get(0));
				edt_mobile.setText(bean.mobile);
				edt_username.setText(bean.username);
				provinceId = bean.area1;
				cityId = bean.area2;
				getProvinceName(address_value1, provinceId, cityId);
				container_default.setVisibility(View.GONE);
				container_take_photo.setVisibility(View.VISIBLE);
				List<String> urls = bean.pic;
				// Unlike layout "1", every picture is downloaded here whether or not a local copy
				// exists, and it is added to the grid only in onSuccess.
				for (int i = 0; i < urls.size(); i++) {
					final ImageModel img = new ImageModel();
					img.url = urls.get(i);
					int slashIndex = img.url.lastIndexOf("/");
					String name = img.url.substring(slashIndex + 1);
					img.imgurl = FileUtils.getPicPath() + name;
					HttpUtils http = new HttpUtils();
					http.download(MyUrlUtils.getFullURL(img.url), img.imgurl, true, true, new RequestCallBack<File>() {

						@Override
						public void onSuccess(ResponseInfo<File> arg0) {
							Log.e("PublishMobanActivity", "下载成功" + MyUrlUtils.getFullURL(img.url));
							img.mBitmap = BitmapFactory.decodeFile(img.imgurl);
							mAdapter.mlistData.add(img);
							mAdapter.notifyDataSetChanged();
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Log.e("PublishMobanActivity", "下载失败" + MyUrlUtils.getFullURL(img.url));
						}
					});
				}
			}
			setListener("2");
		}else if ("4".equals(moban)) {
			moban3=findViewById(R.id.moban3);
			moban3.setVisibility(View.VISIBLE);
			company_name = moban3.findViewById(R.id.company);
			// Fired as soon as the form opens; its answer sets isPublish and the company label
			// asynchronously.
			getCompanyName();
			// The spinner is looked up from the activity root rather than from moban3.
			spinner = findViewById(R.id.spinner);
			edt_zhiwei= moban3.findViewById(R.id.zhiwei);
			edt_kprice= moban3.findViewById(R.id.kprice);
			edt_price= moban3.findViewById(R.id.price);
			edt_username= moban3.findViewById(R.id.username);
			edt_mobile= moban3.findViewById(R.id.mobile);
			address_value1= moban3.findViewById(R.id.address_value);
			edt_content= moban3.findViewById(R.id.content);
			edt_address_detail1=moban3.findViewById(R.id.address_detail);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
	                android.R.layout.simple_spinner_dropdown_item, gzjy);
	        spinner.setAdapter(adapter);
			if (isEdit) {
				edt_zhiwei.setText(bean.title);
				company_name.setText(bean.companyname);
				edt_address_detail1.setText(bean.address);
				edt_kprice.setText(bean.kprice);
				edt_price.setText(bean.price);
				edt_username.setText(bean.username);
				edt_mobile.setText(bean.mobile);
				edt_content.setText(bean.content.get(0));
				provinceId = bean.area1;
				cityId = bean.area2;
				// Maps the stored 1-based experience back to a spinner index, for example "3"
				// selects index 2.
				spinner.setSelection(Integer.valueOf(bean.gzjinyan)-1);
				getProvinceName(address_value1, provinceId, cityId);
			}
			spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Stores position + 1 so the value matches the 1-based form used by the edit
					// path, for example position 0 gives "1".
					gzjy_position = String.valueOf(position+1);
				}
	
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			setListener("4");
		}else if ("5".equals(moban)) {
			moban4=findViewById(R.id.moban4);
			moban4.setVisibility(View.VISIBLE);
			container_take_photo = moban4.findViewById(R.id.container_take_photo);
			container_default = moban4.findViewById(R.id.container_default);
			container_take_photo.setVisibility(View.GONE);
			take_photo = moban4.findViewById(R.id.take_photo);
			// Layout "5" has a picture grid like "1" and "2", bound inside moban4.
			edt_title= moban4.findViewById(R.id.title);
			edt_content= moban4.findViewById(R.id.content);
			edt_price= moban4.findViewById(R.id.price);
			edt_mobile= moban4.findViewById(R.id.mobile);
			edt_username= moban4.findViewById(R.id.username);
			address_value1= moban4.findViewById(R.id.address_value);
			edt_address_detail1=moban4.findViewById(R.id.address_detail);
			mAdapter = new MyAdapter(this);
			mGridView = moban4.findViewById(R.id.gridview_blog);
			mGridView.setAdapter(mAdapter);
			if (isEdit) {
				edt_username.setText(bean.username);
				edt_mobile.setText(bean.mobile);
				edt_content.setText(bean.content.get(0));
				edt_title.setText(bean.title);
				edt_price.setText(bean.price);
				edt_address_detail1.setText(bean.address);
				provinceId = bean.area1;
				cityId = bean.area2;
				getProvinceName(address_value1, provinceId, cityId);
				container_default.setVisibility(View.GONE);
				container_take_photo.setVisibility(View.VISIBLE);
				List<String> urls = bean.pic;
				for (int i = 0; i < urls.size(); i++) {
					final ImageModel img = new ImageModel();
					img.url = urls.get(i);
					int slashIndex = img.url.lastIndexOf("/");
					String name = img.url.substring(slashIndex + 1);
					img.imgurl = FileUtils.getPicPath() + name;
					HttpUtils http = new HttpUtils();
					// This download uses the three-argument overload, and like layout "2" it runs
					// for every picture without checking for a local copy.
					http.download(MyUrlUtils.getFullURL(img.url), img.imgurl, new RequestCallBack<File>() {

						@Override
						public void onSuccess(ResponseInfo<File> arg0) {
							Log.e("PublishMobanActivity", "下载成功" + MyUrlUtils.getFullURL(img.url));
							img.mBitmap = BitmapFactory.decodeFile(img.imgurl);
							mAdapter.mlistData.add(img);
							mAdapter.notifyDataSetChanged();
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Log.e("PublishMobanActivity", "下载失败" + MyUrlUtils.getFullURL(img.url));
						}
					});
				}
			}
			setListener("5");
		}
	}
	/**
	 * The parameter shadows the moban field but carries the same value that initView checked.
	 */
	private void setListener(String moban) {
		if ("1".equals(moban)) {
			take_photo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showMenuCutPic(take_photo);
				}
			});
			moban1.findViewById(R.id.submit).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The handler must copy the editors into the *_value fields before calling
					// submit, because submit reads only those fields.
					content_value=edt_content.getText().toString().trim();
					title_value=edt_title.getText().toString().trim();
					price_value=edt_price.getText().toString().trim();
					address_detail_value=edt_address_detail1.getText().toString().trim();
					mobile_value=edt_mobile.getText().toString().trim();
					// Every field must be non-empty after trimming and a city must be chosen; only
					// then is the phone number checked with CheckIsPhone.
					if (cityId!=null && !"".equals(content_value) && !"".equals(title_value) && !"".equals(price_value)
							&& !"".equals(address_detail_value) && !"".equals(mobile_value)) {
						if (!StringUtils.CheckIsPhone(mobile_value)) {
							DlgUtil.showToastMessage(PublishMobanActivity.this, "手机号输入有误");
						}else{
							submit("1");
						}
					}else{
						DlgUtil.showToastMessage(PublishMobanActivity.this, "请完善发布信息");
					}
				}
			} );
			address_value1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PublishMobanActivity.this, PublishChooseProvinceActivity.class);
					// The chooser's answer arrives in onActivityResult under request 10003, and is
					// accepted only with result code 10004.
					startActivityForResult(intent, 10003);
				}
			});
		}else if ("2".equals(moban)) {
			take_photo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showMenuCutPic(take_photo);
				}
			});
			moban2.findViewById(R.id.submit).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					xiaoqu_value=edt_xiaoqu.getText().toString().trim();
					shi_value=edt_shi.getText().toString().trim();
					ting_value=edt_ting.getText().toString().trim();
					wei_value=edt_wei.getText().toString().trim();
					mianji_value=edt_mianji.getText().toString().trim();
					cengshu_value=edt_cengshu.getText().toString().trim();
					jiceng_value=edt_jiceng.getText().toString().trim();
					zhuangxiu_value=edt_zhuangxiu.getText().toString().trim();
					chaoxiang_value=edt_chaoxiang.getText().toString().trim();
					gaikuang_value=edt_gaikuang.getText().toString().trim();
					price_value=edt_price.getText().toString().trim();
					content_value=edt_content.getText().toString().trim();
					title_value=edt_title.getText().toString().trim();
					username_value=edt_username.getText().toString().trim();
					mobile_value=edt_mobile.getText().toString().trim();
					
					// Layout "2" requires all fifteen trimmed fields plus a chosen city before the
					// phone check.
					if (cityId!=null && !"".equals(xiaoqu_value) && !"".equals(shi_value) && !"".equals(ting_value)
							&& !"".equals(wei_value) && !"".equals(mianji_value) && !"".equals(cengshu_value) 
							&& !"".equals(jiceng_value) && !"".equals(zhuangxiu_value) && !"".equals(chaoxiang_value)
							&& !"".equals(gaikuang_value) && !"".equals(price_value) && !"".equals(content_value)
							&& !"".equals(title_value) && !"".equals(username_value) && !"".equals(mobile_value)) {
						if (!StringUtils.CheckIsPhone(mobile_value)) {
							DlgUtil.showToastMessage(PublishMobanActivity.this, "手机号输入有误");
						}else{
							submit("2");
						}
					}else{
						DlgUtil.showToastMessage(PublishMobanActivity.this, "请完善发布信息");
					}
				}
			} );
			address_value1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PublishMobanActivity.this, PublishChooseProvinceActivity.class);
					startActivityForResult(intent, 10003);
				}
			});
		}else if ("4".equals(moban)) {
			// Layout "4" wires no photo button, since its section has no picture grid.
			moban3.findViewById(R.id.submit).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					zhiwei_value=edt_zhiwei.getText().toString().trim();
					kprice_value=edt_kprice.getText().toString().trim();
					price_value=edt_price.getText().toString().trim();
					content_value=edt_content.getText().toString().trim();
					username_value=edt_username.getText().toString().trim();
					address_detail_value=edt_address_detail1.getText().toString().trim();
					mobile_value=edt_mobile.getText().toString().trim();
					// gzjinyan_value is tested here, but submit sends gzjy_position from the
					// spinner for that key.
					if (cityId!=null && !"".equals(zhiwei_value) && !"".equals(kprice_value) && !"".equals(price_value)
							&& !"".equals(content_value) && !"".equals(username_value) && !"".equals(address_detail_value) 
							&& !"".equals(gzjinyan_value) && !"".equals(mobile_value)) {
						if (!StringUtils.CheckIsPhone(mobile_value)) {
							DlgUtil.showToastMessage(PublishMobanActivity.this, "手机号输入有误");
						}else{
							submit("4");
						}
					}else{
						DlgUtil.showToastMessage(PublishMobanActivity.this, "请完善发布信息");
					}
				}
			});
			address_value1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PublishMobanActivity.this, PublishChooseProvinceActivity.class);
					startActivityForResult(intent, 10003);
				}
			});
		}else if ("5".equals(moban)) {
			take_photo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showMenuCutPic(take_photo);
				}
			});
			moban4.findViewById(R.id.submit).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					price_value=edt_price.getText().toString().trim();
					content_value=edt_content.getText().toString().trim();
					title_value=edt_title.getText().toString().trim();
					username_value=edt_username.getText().toString().trim();
					address_detail_value=edt_address_detail1.getText().toString().trim();
					mobile_value=edt_mobile.getText().toString().trim();
					// Layout "5" checks only that fields are filled and a city is chosen; it
					// applies no phone format check before submitting.
					if (cityId!=null && !"".equals(content_value) && !"".equals(title_value)
							&& !"".equals(username_value) && !"".equals(address_detail_value) && !"".equals(mobile_value) && !"".equals(price_value)) {
						submit("5");
					}else{
						DlgUtil.showToastMessage(PublishMobanActivity.this, "请完善发布信息");
					}
				}
			} );
			address_value1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PublishMobanActivity.this, PublishChooseProvinceActivity.class);
					startActivityForResult(intent, 10003);
				}
			});
		}
		
	}
	/**
	 * Without a login token it only opens LoginActivity; the *_value fields keep their values, so
	 * pressing submit again after logging in rebuilds the request.
	 */
	protected void submit(final String moban) {
		if (LoginInfo.getToken() == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			RequestParams params = new RequestParams();
			// The token is read from LoginInfo.userInfo, the same place getCompanyName reads it.
			params.addBodyParameter("token", LoginInfo.userInfo.token);
			if ("1".equals(moban)) {
				params.addBodyParameter("moban", "1");
				params.addBodyParameter("title", title_value);
				params.addBodyParameter("content", content_value);
				params.addBodyParameter("mobile", mobile_value);
				params.addBodyParameter("price", price_value);
				params.addBodyParameter("categoryid", categoryid);
				params.addBodyParameter("address", address_detail_value);
				if (!"".equals(cityId) || cityId!=null) {
					params.addBodyParameter("area1", provinceId);
					params.addBodyParameter("area2", cityId);
				}
				// contentid is what separates an edit from a new post in the request.
				if (isEdit) {
					params.addBodyParameter("contentid", bean.id);
				}
				// Each adapter entry becomes a file part named by its index, so three pictures
				// give pic0, pic1 and pic2, in grid order.
				for (int i = 0; i < mAdapter.mlistData.size(); i++) {
					File file = new File(mAdapter.mlistData.get(i).imgurl);
					params.addBodyParameter("pic" + i, file);
				}
			}else if ("2".equals(moban)) {
				params.addBodyParameter("categoryid", categoryid);
				params.addBodyParameter("moban", "2");
				params.addBodyParameter("xiaoqu", xiaoqu_value);
				params.addBodyParameter("shi", shi_value);
				params.addBodyParameter("ting", ting_value);
				params.addBodyParameter("wei", wei_value);
				params.addBodyParameter("mianji", mianji_value);
				params.addBodyParameter("price", price_value);
				params.addBodyParameter("username", username_value);
				params.addBodyParameter("title", title_value);
				params.addBodyParameter("mobile", mobile_value);
				params.addBodyParameter("content", content_value);
				params.addBodyParameter("cengshu", cengshu_value);
				params.addBodyParameter("jiceng", jiceng_value);
				params.addBodyParameter("zhuangxiu", zhuangxiu_value);
				params.addBodyParameter("chaoxiang", chaoxiang_value);
				params.addBodyParameter("jiegou", gaikuang_value);
				for (int i = 0; i < mAdapter.mlistData.size(); i++) {
					File file = new File(mAdapter.mlistData.get(i).imgurl);
					params.addBodyParameter("pic" + i, file);
				}
				if (isEdit) {
					params.addBodyParameter("contentid", bean.id);
				}
				if (!"".equals(cityId) || cityId!=null) {
					params.addBodyParameter("area1", provinceId);
					params.addBodyParameter("area2", cityId);
				}
			}
			else if ("4".equals(moban)) {
				// isPublish is filled in asynchronously by getCompanyName, so a submit before that
				// answer arrives, or for a non-company account, stops here with a toast.
				if (!isPublish) {
					DlgUtil.showToastMessage(PublishMobanActivity.this, "个人不能发布招聘信息");
					return;
				}
				params.addBodyParameter("categoryid", categoryid);
				params.addBodyParameter("moban", "4");
				params.addBodyParameter("title", zhiwei_value);
				params.addBodyParameter("kprice", kprice_value);
				params.addBodyParameter("price", price_value);
				params.addBodyParameter("address", address_detail_value);
				params.addBodyParameter("price", price_value);
				params.addBodyParameter("username", username_value);
				params.addBodyParameter("mobile", mobile_value);
				params.addBodyParameter("content", content_value);
				// Sends the 1-based spinner index kept in gzjy_position.
				params.addBodyParameter("gzjinyan", gzjy_position);
				if (isEdit) {
					params.addBodyParameter("contentid", bean.id);
				}
				if (!"".equals(cityId) || cityId!=null) {
					params.addBodyParameter("area1", provinceId);
					params.addBodyParameter("area2", cityId);
				}
			}else if ("5".equals(moban)) {
				params.addBodyParameter("categoryid", categoryid);
				params.addBodyParameter("moban", "5");
				params.addBodyParameter("address", address_detail_value);
				params.addBodyParameter("username", username_value);
				params.addBodyParameter("title", title_value);
				params.addBodyParameter("mobile", mobile_value);
				params.addBodyParameter("content", content_value);
				params.addBodyParameter("price", price_value);
				if (!"".equals(cityId) || cityId!=null) {
					params.addBodyParameter("area1", provinceId);
					params.addBodyParameter("area2", cityId);
				}
				if (isEdit) {
					params.addBodyParameter("contentid", bean.id);
				}
				// Layout "5" attaches pictures last; the key order in the body differs by layout,
				// but the keys are the same kind.
				for (int i = 0; i < mAdapter.mlistData.size(); i++) {
					File file = new File(mAdapter.mlistData.get(i).imgurl);
					params.addBodyParameter("pic" + i, file);
				}
			}
			// The request is set up only by building this object; only the parse-success hook is
			// overridden here.
			new HttpPost<GsonObjModel<String>>("api/service/index.php?controller=bmpublish", params, this) {
				@Override
				public void onParseSuccess(GsonObjModel<String> response, String result) {
					// Success needs both code "10000" and resultCode "1": it shows a toast,
					// returns result code 100 to the caller and closes. Any other code gets no
					// message here.
					if ("10000".equals(response.code)) {
						String str = response.resultCode;
						if ("1".equals(str)) {
							DlgUtil.showToastMessage(PublishMobanActivity.this, "发布成功");
							setResult(100);
							finish();
						} else {
							DlgUtil.showToastMessage(PublishMobanActivity.this, "发布失败");
						}
					}
				}
			};
		}
	}

	/**
	 * Feeds the picture grid: one cell per picture, plus a trailing camera cell used to add
	 * another picture.
	 */
	private class MyAdapter extends BaseAdapter {
		/**
		 * The same list is read by submit for uploads and changed by the delete buttons, the
		 * downloads and the CUT_PIC result.
		 */
		List<ImageModel> mlistData = new ArrayList<ImageModel>();
		private Context mContext;

		public MyAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public Object getItem(int position) {
			return mlistData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			// Adds the camera cell while there are fewer than eight pictures, for example three
			// pictures give four cells and eight give eight.
			return mlistData.size() < 8 ? mlistData.size() + 1 : mlistData.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_second_pass_item, null);
				viewHolder = new ViewHolder();
				viewHolder.imageDelete = convertView.findViewById(R.id.iv_delete);
				viewHolder.imageView = convertView.findViewById(R.id.iv_add_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The delete listener is attached on every bind, so it removes the position the cell
			// shows now even when the view is recycled. It is hidden on the camera cell.
			viewHolder.imageDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击删除，移除需要发送到服务器的图片路径集合
					mlistData.remove(position);
					mAdapter.notifyDataSetChanged();
				}
			});
			// The index just past the last picture is the camera cell.
			if (position == mlistData.size()) {
				viewHolder.imageDelete.setVisibility(View.GONE);
				viewHolder.imageView.setImageResource(R.drawable.camera);
				final ViewHolder holder = viewHolder;
				viewHolder.imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Adding is refused at five pictures, which is tighter than the eight-cell
						// limit in getCount.
						if (mlistData.size() >= 5) {
							DlgUtil.showToastMessage(PublishMobanActivity.this, "最多上传5张图片");
						} else {
							showMenuCutPic(holder.imageView);
						}
					}
				});
			} else {
				viewHolder.imageDelete.setVisibility(View.VISIBLE);
				// Pictures added by cropping carry no bitmap, so it is decoded from imgurl on
				// first display and cached. On an IOException the bitmap stays null and the view
				// is cleared.
				if (mlistData.get(position).mBitmap == null) {
					File file = new File(mlistData.get(position).imgurl);
					try (FileInputStream inputStream = new FileInputStream(file)) {
						mlistData.get(position).mBitmap = BitmapFactory.decodeStream(inputStream);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				viewHolder.imageView.setImageBitmap(mlistData.get(position).mBitmap);
			}
			return convertView;
		}

	}

	/**
	 * Caches the two image views of a grid cell on its tag, so recycled cells skip findViewById.
	 */
	private class ViewHolder {
		public ImageView imageView;
		public ImageView imageDelete;
	}

	/** 弹出图片裁剪菜单窗口 */
	@SuppressLint("InflateParams")
	public void showMenuCutPic(ImageView imageView) {
		// The menu dialog is built once and reused. Its three buttons call this activity's
		// onClick, so the activity must act as their click listener.
		if (mMenuDialog == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.dlg_pic_cut_menu, null);
			view.findViewById(R.id.tv_mobile_get_pic).setOnClickListener(this);
			view.findViewById(R.id.tv_take_photo).setOnClickListener(this);
			view.findViewById(R.id.tv_dlg_cancel).setOnClickListener(this);
			mMenuDialog = new AlertDialog.Builder(this).setView(view).show();
		} else {
			mMenuDialog.show();
		}
		// Bottom gravity is applied on every show, after the dialog window exists.
		mMenuDialog.getWindow().setGravity(Gravity.BOTTOM);
		mImageView = imageView;
	}

	@Override
	public void onClick(View view) {
		// The base class handles its own clicks first; the ids below are the picture menu buttons.
		super.onClick(view);
		if (view.getId() == R.id.tv_dlg_cancel) {
			mMenuDialog.dismiss();
		} else if (view.getId() == R.id.tv_mobile_get_pic) {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, MOBILE_GET_PIC);
		} else if (view.getId() == R.id.tv_take_photo) {
			Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera always writes to the same head.jpg file, which the TAKE_PHOTO result
			// reads back by the same name, so each capture replaces the previous one.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FileUtils.getPicPath(), "head.jpg")));
			startActivityForResult(intent, TAKE_PHOTO);
		}
	}
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case MOBILE_GET_PIC:
			if (resultCode == Activity.RESULT_OK) {
				// The gallery result's content Uri is passed straight to the crop screen.
				Uri uri = data.getData();
				cropPhoto(uri);
			}
			break;
		case TAKE_PHOTO:
			if (resultCode == Activity.RESULT_OK) {
				File temp = new File(FileUtils.getPicPath() + "/head.jpg");
				cropPhoto(Uri.fromFile(temp));
			}
			break;
		case CUT_PIC:
			// CUT_PIC ignores resultCode and acts only on returned data; the bitmap arrives in the
			// "data" extra because cropPhoto asks for return-data.
			if (data != null) {
				mBitmap = data.getExtras().getParcelable("data");
				if (mBitmap != null) {
					// Showing the photo container here matters for the first picture of a new
					// post, where the default container was visible.
					container_default.setVisibility(View.GONE);
					container_take_photo.setVisibility(View.VISIBLE);
					SimpleDateFormat  df = new SimpleDateFormat("yyyyMMdd_HHmmss") ;
					// The file name is the current time to the second plus ".jpg". Because it
					// already ends in ".jpg", SavePic adds nothing, so the path below matches the
					// written file.
					String fileName = df.format(new Date()) + ".jpg";
					SavePic(FileUtils.getPicPath(), fileName);
					ImageModel imgs = new ImageModel();
					// Only imgurl is set; getView decodes the bitmap from this file on first
					// display.
					imgs.imgurl = FileUtils.getPicPath() + "/" + fileName;
					mAdapter.mlistData.add(imgs);
					mAdapter.notifyDataSetChanged();
				}
				// The menu is dismissed only when crop data came back.
				mMenuDialog.dismiss();
			}
			break;
		case 10003:
			// The chooser returns both ids and both names. The ids drive validation and the
			// area1/area2 parameters, and the names only fill the label.
			if(resultCode == 10004){
				Log.e("Province_Id", data.getExtras().getString("Province_Id"));
				provinceId = data.getExtras().getString("Province_Id");
				cityId = data.getExtras().getString("City_Id");
				address_value1.setText(data.getExtras().getString("Province_Name")+"-"
						+data.getExtras().getString("city_Name"));
				Log.e("Province_Name", data.getExtras().getString("Province_Name"));
			}
			break;
		}
		// The base class also receives every result, after this handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the system crop screen for a 1:1 crop scaled to 150 by 150 pixels and returned inline
	 * as a bitmap, which the CUT_PIC case reads from the "data" extra.
	 */
	public void cropPhoto(Uri uri) {
		// 裁剪图片

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CUT_PIC);
	}

	@SuppressLint("DefaultLocale")
	private void SavePic(String path, String picName) {
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			String fileName;
			// The extension test ignores case, so "a.JPG" is kept as is and "a" becomes "a.jpg".
			if (picName.toLowerCase().endsWith(".jpg")) {
				fileName = path + "/" + picName;
			} else {
				fileName = path + "/" + picName + ".jpg";
			}
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(fileName);
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				// The stream is flushed and closed even if compress throws; a failure to open the
				// file is only logged.
				if (out != null) {
					try {
						out.flush();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * One grid picture: url is the server path (set only for pictures loaded from an edited post),
	 * imgurl is the local file that submit uploads, and mBitmap caches its decoded image.
	 */
	private class ImageModel {
		public Bitmap mBitmap;
		public String url;
		public String imgurl;
	}
	/**
	 * The iscompany answer puts the company name in resultCode. An empty or null name shows a
	 * placeholder and blocks layout "4" submits through isPublish.
	 */
	private void getCompanyName() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.userInfo.token);
		new HttpPost<GsonObjModel<String>>("api/service/index.php?controller=iscompany", params, this) {
			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				if ("10000".equals(response.code)) {
					companyNameValue = response.resultCode;
					if ("".equals(companyNameValue) || companyNameValue==null) {
						company_name.setText("未查询到公司");
						isPublish = false;
					} else {
						company_name.setText(companyNameValue);
						isPublish = true;
					}
				}
			}
		};
	}
	/**
	 * Looks up the province name for pid, then passes it with cid to getCityName, which writes
	 * "province-city" into textview. An empty list or a code other than "10000" leaves the view
	 * untouched.
	 */
	public void getProvinceName(final TextView textview, String pid, final String cid) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", pid);
		params.addBodyParameter("bm", "1");
		new HttpPost<GsonObjModel<List<CityBean>>>("/api/service/index.php?controller=mt.area", params, this) {
			@Override
			public void onParseSuccess(GsonObjModel<List<CityBean>> response, String result) {
				if ("10000".equals(response.code)) {
					List<CityBean> beans = response.resultCode;
					if (beans.size() > 0) {
						CityBean bean = beans.get(0);
						getCityName(textview,bean.area_name,cid);
					}
				}
			}
		};
	}
	/**
	 * Second step of the name lookup: takes the first result's area_name as the city and joins it
	 * to the province name already resolved.
	 */
	public void getCityName(final TextView textview, final String provinceName, String cid) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", cid);
		params.addBodyParameter("bm", "1");
		new HttpPost<GsonObjModel<List<CityBean>>>("/api/service/index.php?controller=mt.area", params, this) {
			@Override
			public void onParseSuccess(GsonObjModel<List<CityBean>> response, String result) {
				if ("10000".equals(response.code)) {
					List<CityBean> beans = response.resultCode;
					if (beans.size() > 0) {
						textview.setText(provinceName+"-"+beans.get(0).area_name);
					}
				}
			}
		};
	}
}
