/*
 * Collects a new delivery address and posts it to the add.address endpoint. The region is picked
 * in an AddressPopupWindow tied to mTv_address, and the other parts are typed into edit texts.
 * Tapping tv_edit copies every field into the m-prefixed strings. check() then validates them in a
 * fixed order, and only if that passes does saveAddress() send them with the login token. A 10000
 * reply code closes the screen; any other reply shows the server message.
 */
package com.velderel.huiwuyou.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.areachoose.view.AddressPopupWindow;
import com.common.activity.MyBaseActivity;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.util.StringUtils;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.R;
import com.velderel.login.model.LoginInfo;

public class AddAddressActivity extends MyBaseActivity{
    private EditText mEdt_name;
    private EditText mEdt_phone;
    private EditText mEdt_addressDetail;
    private EditText mEdt_post;
    private TextView mTv_address;
    private CheckBox mCb_default;
    
    /**
     * Trimmed snapshots of the inputs, filled on each tap of tv_edit and read by check() and
     * saveAddress(); they stay null until the first tap.
     */
    private String mName;
    private String mPhone;
    private String mAddressDetail;
    private String mPost;
    private String mAddress;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        setTitle("新建收货地址");
        setEdit("完成");
        initView();
        setListener();
    }

    private void initView() {
        mCb_default = findViewById(R.id.cb_default);
        mEdt_name = findViewById(R.id.edt_name);
        mEdt_phone = findViewById(R.id.edt_phone);
        mEdt_post = findViewById(R.id.edt_post);
        mEdt_addressDetail = findViewById(R.id.edt_address_detail);
        mTv_address = findViewById(R.id.tv_address_value);
    }
    
    private void setListener(){
        // Checkbox clicks go to the activity's own onClick handler; the checked state itself is
        // read only when saveAddress builds the request.
        mCb_default.setOnClickListener(this);
        mTv_address.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showAddressPopup();
            }
        });
        
        findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Values are read again on every tap, so corrections made after a failed
                // validation are picked up.
                mName=mEdt_name.getText().toString().trim();
                mPhone = mEdt_phone.getText().toString().trim();
                mAddressDetail = mEdt_addressDetail.getText().toString().trim();
                mPost = mEdt_post.getText().toString().trim();
                mAddress = mTv_address.getText().toString().trim();
                if (check()) {
                    saveAddress();
                }
            }
        });
    }
    
    private void showAddressPopup() {
        // The popup receives mTv_address, and the region that gets saved is whatever text that
        // view holds when tv_edit is tapped.
        AddressPopupWindow popupwindow = new AddressPopupWindow(this,mTv_address);
        // Anchored on the ll_myaddress view and shown at the bottom, centred horizontally, with no
        // offset.
        popupwindow.showAtLocation((View) this.findViewById(R.id.ll_myaddress),
                                   Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    
    /**
     * Checks run in order and stop at the first failure, each showing one toast: name and phone
     * present, phone format, region and detail present, then a postcode accepted by
     * StringUtils.CheckIsPostCode. Example: name "Li" with phone "123" fails the phone check, so
     * the address fields are never examined and false is returned.
     */
    private boolean check() {
        boolean isValid = false;
        if (!"".equals(mPhone) && !"".equals(mName)) {
            if (!StringUtils.CheckIsPhone(mPhone)) {
                DlgUtil.showToastMessage(getApplicationContext(), "手机号输入有误");
            } else {
                if (!"".equals(mAddress) && !"".equals(mAddressDetail)) {
                    if (!StringUtils.CheckIsPostCode(mPost)) {
                        DlgUtil.showToastMessage(getApplicationContext(), "邮政编码必须为6位数字");
                    } else {
                        isValid=true;
                    }
                } else {
                    DlgUtil.showToastMessage(getApplicationContext(), "地址不能为空");
                }
            }
        } else {
            DlgUtil.showToastMessage(getApplicationContext(), "收货人姓名或手机号不能为空");
        }
        return isValid;
    }
    
    /**
     * Sends the validated fields plus the login token as POST body parameters.
     */
    private void saveAddress(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginInfo.getToken());
        params.addBodyParameter("position", mAddress);
        params.addBodyParameter("deliveryname", mName);
        params.addBodyParameter("deliveryphone",mPhone);
        params.addBodyParameter("address", mAddressDetail);
        params.addBodyParameter("postcode", mPost);
        // The default flag is sent as "1" only when ticked; otherwise the parameter is left out
        // entirely rather than sent with another value.
        if (mCb_default.isChecked()) {
            params.addBodyParameter("default", "1");
        }
        
        // The request is started by constructing this anonymous HttpPost; its overrides handle the
        // parsed reply.
        new HttpPost<GsonObjModel<String>>("/api/service/index.php?controller=add.address",params, this){
            @Override
            public void onParseSuccess(GsonObjModel<String> response, String result) {
                // Only reply code "10000" counts as success and closes the screen.
                if ("10000".equals(response.code)) {
                    AddAddressActivity.this.finish();
                }else {
                    DlgUtil.showToastMessage(AddAddressActivity.this, "错误信息:"+response.message);
                }
            };
            // The error callback also shows response.message as a toast.
            public void onParseError(GsonObjModel<String> response, String result) {
                DlgUtil.showToastMessage(AddAddressActivity.this, "错误信息:"+response.message);
            };
        };
    }
}
