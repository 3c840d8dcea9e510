/*
 * Lists the user's delivery addresses on top of MyMgrActivity, supplying how AddressInfo items are
 * loaded, deleted and displayed. onResume fetches the list on every visit, so returning from the
 * add or modify screens shows fresh data; a successful response is stored in mAddressInfos and
 * passed on to the base class's listener. Deleting sends one server request per checked item, and
 * tapping a row opens ModifyAddressActivity with that item.
 */
package com.velderel.huiwuyou.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.http.HttpListener;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.model.AddressInfo;
import com.velderel.login.model.LoginInfo;

import java.util.List;

public class MyAddressActivity extends MyMgrActivity<AddressInfo> {

    private LinearLayout mLl_add;
    private List<AddressInfo> mAddressInfos;
    private int mPageNum = 1;
    private int mPageSize = 10;

    public MyAddressActivity() {
        super(R.layout.activity_myaddress, R.layout.item_myaddress,true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is added, so this precedes
        // super.onCreate; initView comes after it because ll_add is looked up in the layout given
        // to the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initView();
        setListener();
    }

    private void initView() {
        mLl_add = findViewById(R.id.ll_add);
    }

    @Override
    public void onInitActivity() {
        setTitle("地址管理");
        setEdit("编辑");
    }

    private void setListener() {
        mLl_add.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyAddressActivity.this,ModifyAddressActivity.class);
                Bundle bundle = new Bundle();
                // The list position is reduced by one before lookup, so the row at position 1 maps
                // to item 0.
                bundle.putSerializable("info", getListItem(position-1));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        //返回按键
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public boolean deleteData(List<AddressInfo> datas, HttpListener<GsonObjModel<String>> httplistener) {
        // Every checked item gets its own delete request, all sharing httplistener; the false
        // return does not depend on how those requests end.
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).mCheck) {
                deleteAddress(datas.get(i).id, httplistener);
            }
        }
        return false;
    }

    @Override
    public List<AddressInfo> selectAllData(HttpListener<GsonObjModel<List<AddressInfo>>> listener) {
        // mAddressInfos is read right after the request is started; it changes only in the
        // request's success handler, and is null until a fetch has succeeded.
        getDataFromServer(listener);
        return mAddressInfos;
    }

    // 删除地址
    private void deleteAddress(String id, HttpListener<GsonObjModel<String>> listener) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginInfo.getToken());
        params.addBodyParameter("address_id", id);
        new HttpPost<GsonObjModel<String>>("/api/service/index.php?controller=delete.address", params,
                this, listener) {
            @Override
            public void onParseSuccess(GsonObjModel<String> response, String result) {
                // A code other than "10000" shows the server's message, yet the listener is still
                // notified through super.
                if (!"10000".equalsIgnoreCase(response.code)) {
                    DlgUtil.showToastMessage(getApplicationContext(), "错误信息:" + response.message);
                }
                super.onParseSuccess(response, result);
            }

            @Override
            public void onParseError(GsonObjModel<String> response, String result) {
                DlgUtil.showToastMessage(getApplicationContext(), "错误信息:" + response.message);
                super.onParseError(response, result);
            }
        };
    }

    // 查询所有的地址
    private void getDataFromServer(HttpListener<GsonObjModel<List<AddressInfo>>> listener) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginInfo.getToken());
        new HttpPost<GsonObjModel<List<AddressInfo>>>("/api/service/index.php?controller=show.address", params, this,
                listener) {
            @Override
            public void onParseSuccess(GsonObjModel<List<AddressInfo>> response, String result) {
                if ("10000".equalsIgnoreCase(response.code)) {
                    // Only a "10000" response replaces the stored list; any other code keeps the
                    // previous one.
                    mAddressInfos = response.resultCode;
                }
                super.onParseSuccess(response, result);
            }

            @Override
            public void onParseError(GsonObjModel<String> response, String result) {
                DlgUtil.showToastMessage(getApplicationContext(), "获取数据失败，错误信息:" + response.message);
                super.onParseError(response, result);
            }
        };
    }

    /**
     * 刷新界面
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, which also covers the first show after onCreate.
        selectAllData(mListHttpListener);
    }

    @Override
    public boolean setViewVal(View view, Object data, int position) {
        AddressInfo info = (AddressInfo) data;
        if (view.getId() == R.id.tv_name) {
            ((TextView) view).setText(info.deliveryname);
        } else if (view.getId() == R.id.tv_phone) {
            ((TextView) view).setText(info.deliveryphone);
        } else if (view.getId() == R.id.tv_address) {
            ((TextView) view).setText(info.position+ info.address);
        } else if (view.getId() == R.id.iv_default) {
            // mark values other than "1" and "0" leave the icon's visibility as it was.
            if ("1".equals(info.mark)) {
                view.setVisibility(View.VISIBLE);
            } else if ("0".equals(info.mark)) {
                view.setVisibility(View.INVISIBLE);
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (R.id.ll_add == v.getId()) {
            Intent intent = new Intent(this, AddAddressActivity.class);
            startActivity(intent);
        }
    }
}
