/*
 * Lets the user rate an order from one to five, write text, mark it anonymous, attach up to five
 * cropped photos, and post all of it. The five star images keep the rating bar's star count and
 * rating equal to the tapped position. The photo grid's MyAdapter holds saved image paths plus a
 * trailing "add" cell. Tapping that cell opens a bottom dialog, and a gallery pick or camera shot
 * is sent to a crop activity whose 150x150 bitmap is saved as a timestamped JPEG and added to the
 * list. The submit button posts the text, the anonymity flag, the star count and one file part per
 * photo, and closes the screen on result "1".
 */
package com.velderel.huiwuyou.mall.pingjia;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import com.common.activity.MyBaseActivity;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.util.FileUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.velderel.huiwuyou.R;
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

public class PingJia extends MyBaseActivity {
  /**
   * The stored rating. submit reads getNumStars, not getRating, so every star tap sets both to the
   * same value.
   */
  @ViewInject(R.id.ratingBar1)
  private RatingBar ratingBar1;
  private CheckBox cb_niming;
  private String mContent;
  /**
   * Sent as the status field: "0" when cb_niming is checked, "1" otherwise.
   */
  private String status = "1";// 状态 是否匿名
  private int num = 1;
  private EditText mEt_content;
  private Dialog mMenuDialog;
  private ImageView mImageView;
  private MyAdapter mAdapter;
  /**
   * The latest cropped bitmap, shared between onActivityResult, which assigns it, and SavePic,
   * which writes it to disk.
   */
  private Bitmap mHeadBitmap;
  private GridView mGridView;
  @ViewInject(R.id.iv_pj_01)
  private ImageView iv_pj01;
  @ViewInject(R.id.iv_pj_02)
  private ImageView iv_pj02;
  @ViewInject(R.id.iv_pj_03)
  private ImageView iv_pj03;
  @ViewInject(R.id.iv_pj_04)
  private ImageView iv_pj04;
  @ViewInject(R.id.iv_pj_05)
  private ImageView iv_pj05;
  private File file;
  private String fileName;

  /**
   * Request codes that let onActivityResult tell the gallery, camera and crop results apart.
   */
  private static final int MOBILE_GET_PIC = 1;
  private static final int TAKE_PHOTO = 2;
  private static final int CUT_PIC = 3;

  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.pj);
    setTitle("评价");
    // Must run before initView, because initView uses ratingBar1 and the iv_pj fields that this
    // injection fills.
    ViewUtils.inject(this);
    initView();
    initData();
    initListener();

  }

  private void initData() {
  }

  private void initView() {

    cb_niming = findViewById(R.id.cb_niming);
    mEt_content = findViewById(R.id.et_content);
    mAdapter = new MyAdapter(this);
    mGridView = findViewById(R.id.gridview_blog);
    mGridView.setAdapter(mAdapter);
    // The starting state matches the first case of onStarClick: one star, with only the first
    // image in its "2" drawable.
    ratingBar1.setNumStars(1);
    ratingBar1.setRating(1);
    iv_pj01.setBackgroundResource(R.drawable.ic_pj_012);
    iv_pj02.setBackgroundResource(R.drawable.ic_pj_021);
    iv_pj03.setBackgroundResource(R.drawable.ic_pj_031);
    iv_pj04.setBackgroundResource(R.drawable.ic_pj_041);
    iv_pj05.setBackgroundResource(R.drawable.ic_pj_051);
  }

  /**
   * Each case sets the star count to the tapped position and gives only the tapped image its "2"
   * drawable, resetting the other four. For example, tapping the third image gives 3 stars and
   * ic_pj_032 on iv_pj03 alone.
   */
  @OnClick({ R.id.iv_pj_01, R.id.iv_pj_02, R.id.iv_pj_03, R.id.iv_pj_04, R.id.iv_pj_05 })
  public void onStarClick(View v) {
    switch (v.getId()) {
    case R.id.iv_pj_01:
      ratingBar1.setNumStars(1);
      ratingBar1.setRating(1);
      iv_pj01.setBackgroundResource(R.drawable.ic_pj_012);
      iv_pj02.setBackgroundResource(R.drawable.ic_pj_021);
      iv_pj03.setBackgroundResource(R.drawable.ic_pj_031);
      iv_pj04.setBackgroundResource(R.drawable.ic_pj_041);
      iv_pj05.setBackgroundResource(R.drawable.ic_pj_051);
      break;
    case R.id.iv_pj_02:
      ratingBar1.setNumStars(2);
      ratingBar1.setRating(2);
      iv_pj01.setBackgroundResource(R.drawable.ic_pj_011);
      iv_pj02.setBackgroundResource(R.drawable.ic_pj_022);
      iv_pj03.setBackgroundResource(R.drawable.ic_pj_031);
      iv_pj04.setBackgroundResource(R.drawable.ic_pj_041);
      iv_pj05.setBackgroundResource(R.drawable.ic_pj_051);
      break;
    case R.id.iv_pj_03:
      ratingBar1.setNumStars(3);
      ratingBar1.setRating(3);
      iv_pj01.setBackgroundResource(R.drawable.ic_pj_011);
      iv_pj02.setBackgroundResource(R.drawable.ic_pj_021);
      iv_pj03.setBackgroundResource(R.drawable.ic_pj_032);
      iv_pj04.setBackgroundResource(R.drawable.ic_pj_041);
      iv_pj05.setBackgroundResource(R.drawable.ic_pj_051);
      break;
    case R.id.iv_pj_04:
      ratingBar1.setNumStars(4);
      ratingBar1.setRating(4);
      iv_pj01.setBackgroundResource(R.drawable.ic_pj_011);
      iv_pj02.setBackgroundResource(R.drawable.ic_pj_021);
      iv_pj03.setBackgroundResource(R.drawable.ic_pj_031);
      iv_pj04.setBackgroundResource(R.drawable.ic_pj_042);
      iv_pj05.setBackgroundResource(R.drawable.ic_pj_051);
      break;
    case R.id.iv_pj_05:
      ratingBar1.setNumStars(5);
      ratingBar1.setRating(5);
      iv_pj01.setBackgroundResource(R.drawable.ic_pj_011);
      iv_pj02.setBackgroundResource(R.drawable.ic_pj_021);
      iv_pj03.setBackgroundResource(R.drawable.ic_pj_031);
      iv_pj04.setBackgroundResource(R.drawable.ic_pj_041);
      iv_pj05.setBackgroundResource(R.drawable.ic_pj_052);
      break;
    default:
      break;
    }
  }

  /**
   * One attached photo: the path of its saved JPEG, plus the bitmap decoded from it on first
   * display.
   */
  private class ImageModel {
    public String imgurl;
    public Bitmap mBitmap;
  }

  private class MyAdapter extends BaseAdapter {
    List<ImageModel> mlistData;
    private Context mContext;

    public MyAdapter(Context context) {
      mlistData = new ArrayList<PingJia.ImageModel>();
      mContext = context;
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
      // Adds one cell for the add button while there are fewer than 8 entries. With 3 photos it
      // returns 4, and position 3 is the add cell.
      return mlistData.size() < 8 ? (mlistData.size() + 1) : mlistData.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder;
      if (convertView == null) {
        convertView = LayoutInflater.from(mContext).inflate(
            R.layout.activity_second_pass_item, null);
        viewHolder = new ViewHolder();
        viewHolder.imageDelete = convertView
            .findViewById(R.id.iv_delete);
        viewHolder.imageView = convertView
            .findViewById(R.id.iv_add_img);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }
      // The listener is set on every bind, so the captured position matches the row a recycled
      // view now shows.
      viewHolder.imageDelete
          .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              mlistData.remove(position);
              mAdapter.notifyDataSetChanged();
            }
          });
      // A position equal to the list size can only be the extra cell that getCount appends.
      if (position == mlistData.size()) {

        viewHolder.imageDelete.setVisibility(View.GONE);
        viewHolder.imageView.setImageResource(R.drawable.img_add_img);
        final ViewHolder holder = viewHolder;
        viewHolder.imageView
            .setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // The limit of five photos is enforced here, not by getCount.
                if (mlistData.size() >= 5) {

                  Toast.makeText(PingJia.this, "最多上传5张图片", Toast.LENGTH_SHORT).show();
                } else {
                  showMenuCutPic(holder.imageView);
                }
              }
            });
      } else {
        viewHolder.imageDelete.setVisibility(View.VISIBLE);

        // The bitmap is decoded from the file once and cached in the model. If opening the file
        // fails, mBitmap stays null and the next bind tries again.
        if (mlistData.get(position).mBitmap == null) {
          File file = new File(mlistData.get(position).imgurl);
          FileInputStream is;
          try {
            is = new FileInputStream(file);
            mlistData.get(position).mBitmap = BitmapFactory
                .decodeStream(is);
            is.close();
          } catch (IOException e) {
            e.printStackTrace();
          }

        }
        viewHolder.imageView
            .setImageBitmap(mlistData.get(position).mBitmap);
      }
      return convertView;
    }
  }

  private class ViewHolder {
    public ImageView imageView;
    public ImageView imageDelete;
  }

  @SuppressLint("InflateParams")
  public void showMenuCutPic(ImageView imageView) {
    // The dialog is built once and reused. Its three items send their clicks to this activity's
    // onClick.
    if (mMenuDialog == null) {
      View view = LayoutInflater.from(this).inflate(
          R.layout.dlg_pic_cut_menu, null);
      view.findViewById(R.id.tv_mobile_get_pic).setOnClickListener(this);
      view.findViewById(R.id.tv_take_photo).setOnClickListener(this);
      view.findViewById(R.id.tv_dlg_cancel).setOnClickListener(this);

      mMenuDialog = new AlertDialog.Builder(this).setView(view).show();
    } else {
      mMenuDialog.show();
    }

    // The tapped cell is remembered so the crop result can show its bitmap there.
    mMenuDialog.getWindow().setGravity(Gravity.BOTTOM);
    mImageView = imageView;
  }

  @Override
  public void onClick(View view) {
    super.onClick(view);
    if (view.getId() == R.id.tv_dlg_cancel) {
      mMenuDialog.dismiss();
    } else if (view.getId() == R.id.tv_mobile_get_pic) {

      // Gallery pick. The chosen image's Uri comes back in data under MOBILE_GET_PIC.
      Intent intent1 = new Intent(Intent.ACTION_PICK, null);
      intent1.setDataAndType(
          MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
      startActivityForResult(intent1, MOBILE_GET_PIC);
    }

    // 手机拍照
    else if (view.getId() == R.id.tv_take_photo) {

      // The camera writes to head.jpg in the picture directory. The TAKE_PHOTO branch rebuilds the
      // same path rather than reading data.
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
          FileUtils.getPicPath(), "head.jpg")));
      startActivityForResult(intent, TAKE_PHOTO);

    }
  }

  @SuppressLint("SimpleDateFormat")
  @Override
  protected void onActivityResult(int requestCode, int resultCode,
      Intent data) {
    // Both capture routes end in cropPhoto, and the cropped image returns here as CUT_PIC.
    switch (requestCode) {

    // 手机上选择照片
    case MOBILE_GET_PIC:

      if (resultCode == RESULT_OK) {

        cropPhoto(data.getData());

      }
      break;
    // 手机拍照
    case TAKE_PHOTO:

      if (resultCode == RESULT_OK) {

        File temp = new File(FileUtils.getPicPath() + "/head.jpg");
        cropPhoto(Uri.fromFile(temp));
      }

      break;
    // Only a non-null data is checked here, not resultCode. The bitmap is read from the "data"
    // extra that cropPhoto asks for with return-data.
    case CUT_PIC:

      if (data != null) {

        mHeadBitmap = data.getExtras().getParcelable("data");

        if (mHeadBitmap != null) {
          mImageView.setImageBitmap(mHeadBitmap);
          // A second-resolution timestamp names the file, so two crops within the same second
          // share a name.
          SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
          String fileName = df.format(new Date()) + ".jpg";

          // SavePic writes mHeadBitmap, so mHeadBitmap must be assigned before this call. A picture
          // it could not save is not added.
          boolean saved = SavePic(FileUtils.getPicPath(), fileName);

          ImageModel imgs = new ImageModel();
          // Matches the path SavePic writes, since the name already ends in ".jpg" and SavePic
          // keeps it unchanged.
          imgs.imgurl = FileUtils.getPicPath() + "/" + fileName;
          if (saved)
            mAdapter.mlistData.add(imgs);
          mAdapter.notifyDataSetChanged();

        }
        // The dialog is closed only once the crop returns with data.
        mMenuDialog.dismiss();

      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  public void cropPhoto(Uri uri) {
    // Asks for a 1:1 crop scaled to 150x150 and returned inline, which the CUT_PIC branch reads as
    // the "data" parcelable.
    Intent intent = new Intent("com.android.camera.action.CROP");
    intent.setDataAndType(uri, "image/*");
    intent.putExtra("crop", "true");
    intent.putExtra("aspectX", 1); // 裁剪框比例
    intent.putExtra("aspectY", 1);
    intent.putExtra("outputX", 150);// 输出图片大小
    intent.putExtra("outputY", 150);
    intent.putExtra("return-data", true);
    startActivityForResult(intent, CUT_PIC);

  }

  @SuppressLint("DefaultLocale")
  private boolean SavePic(String absolutePath, String strFileName) {

    // Returns false without writing when external storage is not mounted. A name without ".jpg"
    // gets it appended, so "a" becomes absolutePath + "/a.jpg".
    if (Environment.getExternalStorageState().equals(
        Environment.MEDIA_MOUNTED)) {
      String strFilePath = "";
      if (strFileName.toLowerCase().endsWith(".jpg")) {
        strFilePath = absolutePath + "/" + strFileName;
      } else {
        strFilePath = absolutePath + "/" + strFileName + ".jpg";
      }
      FileOutputStream foutput = null;
      try {
        foutput = new FileOutputStream(strFilePath);
        // The compress result is returned, and the finally block still flushes and closes the
        // stream first.
        return mHeadBitmap.compress(Bitmap.CompressFormat.JPEG, 100, foutput);
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } finally {
        try {
          if (foutput != null) {
            foutput.flush();
            foutput.close();
            foutput = null;
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return false;
  }

  // 提交网络请求
  private void submit(String star, String status, String content) {
    RequestParams rParams = new RequestParams();
    rParams.addBodyParameter("token", LoginInfo.userInfo.token);
    rParams.addBodyParameter("indenthao", getIntent()
        .getStringExtra("orderId"));
    rParams.addBodyParameter("pingfen", star);
    rParams.addBodyParameter("content", content);
    rParams.addBodyParameter("status", status);
    // One file part per photo, in list order, so two photos are sent as pic0 and pic1.
    for (int i = 0; i < mAdapter.mlistData.size(); i++) {
      File file = new File(mAdapter.mlistData.get(i).imgurl);
      rParams.addBodyParameter("pic" + i, file);
    }

    new HttpPost<GsonObjModel<String>>(
        "api/service/index.php?controller=evaluate", rParams, this) {
      @Override
      public void onParseSuccess(GsonObjModel<String> response,
          String json) {
        // Only code "10000" is handled. Result "0" shows a failure toast, result "1" shows success
        // and closes, and any other value does nothing here.
        if ("10000".equalsIgnoreCase(response.code)) {
          if ("0".equals(response.resultCode)) {
            DlgUtil.showToastMessage(PingJia.this, "评价失败");
          } else if ("1".equals(response.resultCode)) {
            DlgUtil.showToastMessage(PingJia.this, "评价成功");
            finish();
          }
        }
        super.onParseSuccess(response, json);
      }
    };
  }

  private void initListener() {
    findViewById(R.id.rl_submit).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            // The trimmed text must be non-empty for the request to be sent.
            mContent = mEt_content.getText().toString().trim();

            if ("".equals(mTitle) || "".equals(mContent)) {
              Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
            } else {
              mContent = mEt_content.getText().toString().trim();
              boolean flag = cb_niming.isChecked();
              if (flag) {
                status = "0";// 匿名
              } else {
                status = "1";// 不匿名
              }
              // The star count, not the rating, is sent. Each star tap keeps the two equal.
              num = ratingBar1.getNumStars();
              submit(String.valueOf(num), status, mContent);
            }
          }

        });
  }
}
