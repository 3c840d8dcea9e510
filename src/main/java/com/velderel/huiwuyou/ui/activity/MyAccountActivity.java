/*
 * Lets the signed-in user view account details, open related screens, replace the avatar and log
 * out. onCreate fills the nickname and masked phone number from LoginInfo.userInfo and asks the
 * server for the current avatar URL. A new avatar goes through onActivityResult: a gallery or
 * camera result is handed to the system crop screen, and the cropped bitmap is saved as a JPEG
 * under FileUtils.getPicPath(). upLoadUserHead then sends that JPEG, reading the file and bitmap
 * fields that step has just set. Logout asks for confirmation, logs out of the chat service and,
 * on success, returns result code LOGOUT to the caller and finishes.
 */
package com.velderel.huiwuyou.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.activity.MyBaseActivity;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.common.util.DlgUtil;
import com.common.util.FileUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.R;
import com.velderel.login.ChangePhone1Activity;
import com.velderel.login.ForgetPasswordActivity;
import com.velderel.login.PicCutMenuPopupWindow;
import com.velderel.login.model.LoginInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * 个人帐号管理页面
 */
public class MyAccountActivity extends MyBaseActivity {

    /**
     * Request codes for picking from the gallery, taking a photo and cropping; onActivityResult
     * dispatches on them, so they must stay distinct from each other and from the 110 used for the
     * nickname screen.
     */
    private static final int MOBILE_GET_PIC = 1;
    private static final int TAKE_PHOTO = 2;
    private static final int CUT_PIC = 3;
    protected static final String TAG = "MyAccountActivity";
    private TextView logout;
    private LinearLayout mLl_address;
    private LinearLayout mLl_changepwd;
    private LinearLayout mLl_changephone;
    private LinearLayout ll_nick;
    private ImageView mHead;
    private TextView tv_nick;
    private TextView phone;
    /**
     * Cropped avatar from the last CUT_PIC result; SavePic writes it to disk and the upload's
     * success handler shows it in mHead.
     */
    private Bitmap mHeadBitmap;
    /**
     * Avatar file built in onActivityResult and read by upLoadUserHead, so it has to be set before
     * that upload starts.
     */
    private File file;
    private String fileName;
    private static final int LOGOUT = 11; // 注销后返回的结果码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        setTitle("设置");
        initView();
        setListener();
        getUserPic();
    }

    private void setListener() {
        mHead.setOnClickListener(this);
        mLl_address.setOnClickListener(this);
        mLl_changepwd.setOnClickListener(this);
        mLl_changephone.setOnClickListener(this);
        ll_nick.setOnClickListener(this);//修改昵称
        logout.setOnClickListener(this);//退出登录
    }

    private void initView() {
        logout = findViewById(R.id.tv_logout);
        tv_nick = findViewById(R.id.tv_nick);
        tv_nick.setText(LoginInfo.userInfo.username);//设置当前的昵称
        ll_nick = findViewById(R.id.ll_nick);
        findViewById(R.id.line).setVisibility(View.INVISIBLE);
        mHead = findViewById(R.id.iv_head);
        mLl_address = findViewById(R.id.ll_address);
        mLl_changepwd = findViewById(R.id.ll_change_pwd);
        mLl_changephone = findViewById(R.id.ll_change_phone);
        phone = findViewById(R.id.phone);
        String phoneNum = LoginInfo.userInfo.mobile;//从用户信息中获取手机号
        // The first substring is always substring(0, 3), so the number keeps its first three
        // characters and everything from index 7 on, with the four between replaced; e.g.
        // 12345678901 becomes 123****8901. A number shorter than 7 characters makes substring
        // throw.
        phoneNum = phoneNum.substring(0, phoneNum.length() - phoneNum.substring(3).length()) + "****" + phoneNum.substring(7);//截取屏蔽手机号位数
        phone.setText(phoneNum);//设置当前用户手机号
    }

    // 处理图片的回调事件
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 通过本地文件获取---
        if (requestCode == MOBILE_GET_PIC) {
            if (resultCode == RESULT_OK) {
                // getData() is the chosen image's Uri, which is passed to the crop screen rather
                // than used directly.
                cropPhoto(data.getData());
            }
            // 通过拍照获取
        } else if (requestCode == TAKE_PHOTO) {
            if (resultCode == RESULT_OK) {
                // The captured photo is read back from head.jpg under the picture path, so the
                // capture has to have been written to that exact file.
                File temp = new File(FileUtils.getPicPath() + "/head.jpg");
                cropPhoto(Uri.fromFile(temp));
            }
        } else if (requestCode == CUT_PIC) {
            // 取得裁剪后的图片
            if (data != null) {
                Bundle extras = data.getExtras();
                mHeadBitmap = extras.getParcelable("data");
                if (mHeadBitmap != null) {
                    /**
                     * 上传服务器代码
                     */
                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");

                    // The name is a timestamp to the second, so two crops within one second get
                    // the same name and the later save overwrites the earlier file.
                    fileName = df.format(new Date()) + ".jpg";//图片名

                    SavePic(FileUtils.getPicPath(), fileName);//保存头像

                    String urlString = FileUtils.getPicPath() + "/" + fileName;//头像的路径
                    file = new File(urlString);//创建一个头像的文件

                    try {
                        // The stream is opened and closed at once only to prove the file exists;
                        // FileNotFoundException is an IOException, so a missing file lands in the
                        // catch below.
                        FileInputStream fis = new FileInputStream(file);//通过流读取文件
                        fis.close();
                    } catch (IOException e1) {
                        // SavePic wrote no file (storage unmounted or the file not opened): nothing
                        // to upload.
                        e1.printStackTrace();
                        DlgUtil.showToastMessage(this, "修改失败");
                        return;
                    }
                    // The upload starts only after the file check passed and reads the file field
                    // set just above.
                    upLoadUserHead();//上传头像

                }
            }
        } else if (resultCode == 5) {
            // Reached only when requestCode is none of the three picture codes; the nickname
            // screen, started with request code 110, is expected to return result code 5 with a
            // "nickname" extra, and data is not null-checked here.
            tv_nick.setText(data.getStringExtra("nickname"));//拿到返回的昵称
        }
    }



    @SuppressLint("DefaultLocale")
    private void SavePic(String filePath, String fileName) {
        // Nothing is written unless external storage is mounted; the caller then finds no file.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String ifile = "";
            // The extension test is case-insensitive, so "a.JPG" is kept as is while "a" becomes
            // "a.jpg"; the caller passes a name ending in .jpg and builds the same path itself.
            if (fileName.toLowerCase().endsWith(".jpg"))
                ifile = filePath + "/" + fileName; // 保存为jpg
            else
                ifile = filePath + "/" + fileName + ".jpg";
            FileOutputStream filestream = null;
            try {
                filestream = new FileOutputStream(ifile);
                mHeadBitmap.compress(Bitmap.CompressFormat.JPEG, 100, filestream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (filestream != null) {
                        filestream.flush();
                        filestream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 启动系统裁剪页面
     *
     * @param uri 待裁剪图片的Uri
     */
    public void cropPhoto(Uri uri) {
        // Hands the image to an activity handling the "com.android.camera.action.CROP" action; its
        // result comes back under CUT_PIC.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri
        intent.putExtra("crop", "true");
        // A 1:1 frame with 150x150 output gives a square avatar; return-data makes the bitmap come
        // back in the result extras, where the CUT_PIC branch reads it as "data".
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);// 输出图片大小
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CUT_PIC);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (R.id.ll_address == v.getId()) {
            Intent intent = new Intent(this, MyAddressActivity.class);
            startActivity(intent);
        } else if (R.id.ll_change_pwd == v.getId()) {
            Intent intent = new Intent(this, ForgetPasswordActivity.class);
            startActivity(intent);
        } else if (R.id.ll_change_phone == v.getId()) {
            Intent intent = new Intent(this, ChangePhone1Activity.class);
            startActivity(intent);
        } else if (R.id.iv_head == v.getId()) {
            PicCutMenuPopupWindow pop = new PicCutMenuPopupWindow(this, mHead);
            // The avatar menu pops up at the bottom centre of the root layout ll_my_account, with
            // mHead passed to it.
            pop.showAtLocation((View) findViewById(R.id.ll_my_account), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (R.id.ll_nick == v.getId()) {
            Intent intent = new Intent(this, ChangeNickActivity.class);
            // Request code 110 is not tested in onActivityResult; the nickname result is matched
            // by its result code 5 instead.
            startActivityForResult(intent, 110);
        } else if (R.id.tv_logout == v.getId()) {
            //注销操作
            DlgUtil.showYesNoDlgWithOutTip(MyAccountActivity.this, "确定退出账号？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    logout();
                }
            });

        }
    }

    private void logout() {
        // true is passed through as unbindDeviceToken to the chat SDK logout.
        logout(true, new EMCallBack() {

            @Override
            public void onSuccess() {
                Log.i(TAG, "登出成功");
                // Result code LOGOUT (11) tells the caller the user logged out before this screen
                // closes.
                setResult(LOGOUT);
                finish();
            }

            @Override
            public void onProgress(int progress, String status) {
                Log.i(TAG, "正在登出");
            }

            @Override
            public void onError(int code, String message) {
                // On failure the screen stays open and only a log line is written.
                Log.i(TAG, "登出失败");
            }
        });
    }

    /**
     * 上传头像的方法
     */
    private void upLoadUserHead() {
        RequestParams params = new RequestParams();
        // Token and avatar file both go in the request body; file must already point at the saved
        // JPEG.
        params.addBodyParameter("token", LoginInfo.userInfo.token);
        params.addBodyParameter("pic", file);
        //上传个人头像
        new HttpPost<GsonObjModel<String>>("api/service/index.php?controller=headedit", params, this) {
            @Override
            public void onParseSuccess(GsonObjModel<String> response, String result) {
                // Success needs both code "10000" (case-insensitive) and resultCode "1"; only then
                // is the new bitmap shown, otherwise the old avatar stays with no message.
                if ("10000".equalsIgnoreCase(response.code) && "1".equals(response.resultCode)) {
                    DlgUtil.showToastMessage(MyAccountActivity.this, "修改成功");
                    mHead.setImageBitmap(mHeadBitmap);
                }
                super.onParseSuccess(response, result);
            }

            @Override
            public void onParseError(GsonObjModel<String> response, String result) {
                DlgUtil.showToastMessage(MyAccountActivity.this, "修改失败");
                super.onParseError(response, result);
            }


        };
    }

    /**
     * 注销环信账号
     */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        // Each of the three SDK callbacks is forwarded to callback; a null callback simply drops
        // the notification.
        EMChatManager.getInstance().logout(unbindDeviceToken, new EMCallBack() {

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }

        });

    }

    /**
     * 显示当前用户头像
     */
    private void getUserPic() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginInfo.userInfo.token);
        params.addBodyParameter("status", "userpic");
        //获取个人头像
        new HttpPost<GsonObjModel<String>>("api/service/index.php?controller=usercontent", params, this) {
            @Override
            public void onParseSuccess(GsonObjModel<String> response, String result) {
                // On code "10000" the resultCode field carries the avatar URL; any other code
                // leaves mHead unchanged.
                if ("10000".equals(response.code)) {
                    String picUrl = response.resultCode+"";
                    Random ri = new Random();
                    // 追加随机参数，避免加载缓存的旧头像
                    picUrl += "?" + ri.nextInt();
                    BitmapHelp.displayOnImageView(mContext, mHead, picUrl,
                            R.drawable.default_avatar, R.drawable.default_avatar);
                }
            }
        };
    }

}
