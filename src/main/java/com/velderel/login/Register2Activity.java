/*
 * Second registration screen, where the user picks a business licence picture and an identity
 * picture. Each picture is cropped to a square, saved as a JPEG, shown in its slot and remembered
 * as a file. flag records which slot the next cropped picture fills, and mHeadBitmap carries the
 * cropped bitmap from onActivityResult into SavePic. businessFile and identityFile hold the saved
 * files. Submit uploads both with the "id" extra and moves to Register3Activity on code "10000".
 * Only the crop request is started in this class; gallery and camera results arrive under
 * MOBILE_GET_PIC and TAKE_PHOTO and both go on to cropPhoto.
 */
package com.velderel.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.util.FileUtils;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Register2Activity extends Activity implements View.OnClickListener {

    protected static final String tag = "Register2Activity";
    private ImageView mIv_businesspic;
    private ImageView mIv_dentitypic;
    private Button mBt_1;
    private Button mBt_2;
    private TextView mTv_tag1;
    private TextView mTv_tag2;
    /**
     * Both stay null until a cropped picture has been saved for that slot, and submit refuses to
     * upload until both are set.
     */
    private File businessFile;
    private File identityFile;

    /**
     * Request codes told apart in onActivityResult; the gallery and camera codes each lead to a
     * new request under CUT_PIC.
     */
    private static final int MOBILE_GET_PIC = 1;
    private static final int TAKE_PHOTO = 2;
    private static final int CUT_PIC = 3;
    private int flag = 0; // flag=0代表营业执照，flag=1代表身份证
    /**
     * Holds the last cropped bitmap; SavePic compresses this field rather than a parameter, so it
     * must be set before SavePic is called.
     */
    private Bitmap mHeadBitmap;
    /**
     * Timestamped name of the last saved picture, set in onActivityResult; the local of the same
     * name inside SavePic hides it there.
     */
    private String fileName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register2);
        initView();
        setListener();
    }

    private void setListener() {
        mBt_1.setOnClickListener(this);
        mBt_2.setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both slots must hold a saved file, otherwise nothing is sent and a toast asks
                // for both pictures.
                if(identityFile!=null&&businessFile!=null){
                    upLoad();
                }else{
                    DlgUtil.showToastMessage(Register2Activity.this, "请上传营业执照和身份证");
                }

            }

        });
        findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_tologin).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Register2Activity.this,LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void upLoad() {
        RequestParams params = new RequestParams();
        // The "id" extra from the previous screen is sent here and passed on again to
        // Register3Activity, together with "phone" and "pwd".
        params.addBodyParameter("id", getIntent().getStringExtra("id"));
        // pic0 carries the business licence file and pic1 the identity file, matching flag 0 and
        // flag 1.
        params.addBodyParameter("pic0", businessFile);
        params.addBodyParameter("pic1", identityFile);
        new HttpPost<GsonObjModel<String>>("/api/service/index.php?controller=register.upload", params, this) {

            @Override
            public void onParseSuccess(GsonObjModel<String> bean, String json) {
                // Only code "10000" counts as success; the forwarded extras are read again from
                // this activity's own intent, and finish removes this screen from the back stack.
                if ("10000".equals(bean.code)) {
                    Intent intent = new Intent(Register2Activity.this, Register3Activity.class);
                    intent.putExtra("id", getIntent().getStringExtra("id"));
                    intent.putExtra("phone", getIntent().getStringExtra("phone"));
                    intent.putExtra("pwd", getIntent().getStringExtra("pwd"));
                    startActivity(intent);
                    finish();
                } else {
                    DlgUtil.showToastMessage(Register2Activity.this, "错误信息:" + bean.message);
                }

            }

            @Override
            public void onParseError(GsonObjModel<String> bean, String json) {
                DlgUtil.showToastMessage(Register2Activity.this, "错误信息:" + bean.message);
            }

        };

    }

    private void initView() {
        mTv_tag1 = findViewById(R.id.tv_tag1);
        mTv_tag2 = findViewById(R.id.tv_tag2);
        mIv_businesspic = findViewById(R.id.iv_businesspic);
        mIv_dentitypic = findViewById(R.id.iv_dentitypic);
        mBt_1 = findViewById(R.id.bt_1);
        mBt_2 = findViewById(R.id.bt_2);
    }

    @Override
    public void onClick(View v) {
        if (R.id.bt_1 == v.getId()) {
            // flag must be set before the popup opens, because the crop result that arrives later
            // reads it to choose the slot.
            flag = 0;
            PicCutMenuPopupWindow pop = new PicCutMenuPopupWindow(
                    Register2Activity.this, mIv_businesspic);
            // The popup is anchored at the bottom centre of the root layout.
            pop.showAtLocation((View) findViewById(R.id.ll_register2), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                    0, 0);
        } else if (R.id.bt_2 == v.getId()) {
            flag = 1;
            PicCutMenuPopupWindow pop = new PicCutMenuPopupWindow(
                    Register2Activity.this, mIv_dentitypic);
            pop.showAtLocation((View) findViewById(R.id.ll_register2), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                    0, 0);
        }
    }


    @SuppressLint("DefaultLocale")
    private boolean SavePic(String path, String picName) {
        // If external storage is not mounted, nothing is written. Returns whether the picture was
        // written.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String fileName;
            // A name already ending in .jpg in any letter case is kept; otherwise .jpg is added,
            // e.g. "a" becomes path/a.jpg while "A.JPG" stays as it is.
            if (!picName.toLowerCase().endsWith(".jpg")) {
                fileName = path + "/" + picName + ".jpg";
            } else {
                fileName = path + "/" + picName;
            }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(fileName);
                // Quality 100 is the highest JPEG setting; compress's result is returned only
                // after the finally block has flushed and closed the stream.
                return mHeadBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (FileNotFoundException e1) {
                // A file that cannot be opened falls through to the final return false.
                e1.printStackTrace();
            } finally {
                // the stream stays null when the file could not be opened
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
        return false;
    }

    public void cropPhoto(Uri uri) {
        // Asks a crop activity for a 1:1 crop scaled to 150 by 150 pixels; return-data makes the
        // bitmap come back in the result's extras under "data", where onActivityResult reads it.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == MOBILE_GET_PIC) {
            if (resultCode == RESULT_OK) {
                // 获取手机图库中相片的数据
                Uri uri = intent.getData();
                // The gallery picture's Uri goes straight into the crop request.
                cropPhoto(uri);
            }
        } else if (requestCode == TAKE_PHOTO) {
            if (resultCode == RESULT_OK) {
                // 拿到文件的引用
                String picPath = FileUtils.getPicPath() + "/head.jpg";
                File temp = new File(picPath);
                Uri uri = Uri.fromFile(temp);
                cropPhoto(uri);
            }
        } else if (requestCode == CUT_PIC) {
            // The crop result is read whenever an intent comes back; resultCode is not checked on
            // this branch.
            if (intent != null) {
                Bundle extras = intent.getExtras();
                mHeadBitmap = extras.getParcelable("data");
                if (mHeadBitmap != null) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    // The name follows yyyyMMdd_HHmmss plus .jpg, so it already ends in .jpg and
                    // SavePic keeps it unchanged, which keeps urlString equal to the path written.
                    fileName = dateFormat.format(new Date()) + ".jpg";
                    // A picture that could not be written fills no slot.
                    if (!SavePic(FileUtils.getPicPath(), fileName)) {
                        return;
                    }
                    String urlString = FileUtils.getPicPath() + "/" + fileName;
                    // flag 0 fills the business slot and flag 1 the identity slot: the placeholder
                    // text is hidden and the bitmap shown instead, and a later pick for the same
                    // slot replaces the earlier file reference.
                    if (flag == 0) {
                        businessFile = new File(urlString);
                        mTv_tag1.setVisibility(View.GONE);
                        mIv_businesspic.setVisibility(View.VISIBLE);
                        mIv_businesspic.setImageBitmap(mHeadBitmap);
                    } else if (flag == 1) {
                        identityFile = new File(urlString);
                        mTv_tag2.setVisibility(View.GONE);
                        mIv_dentitypic.setVisibility(View.VISIBLE);
                        mIv_dentitypic.setImageBitmap(mHeadBitmap);
                    }
                }
            }
        }
    }
}
