/*
 * Shows the signed-in user's orders in a list filtered by tabs, with an edit mode for checking and
 * deleting orders. The launch intent or a tab click sets status, and getDataFromServer posts it to
 * the order-list endpoint. A reply with code 10000 replaces orders, and handler then builds a new
 * MyAdapter over that list. MyAdapter binds each row from orders and gives it a per-state action
 * that opens the payment, review or return screen, or posts a receipt or refund confirmation.
 * Deletion asks for confirmation and posts one request per checked order; each success queues that
 * order for removal through handler, which then recalculates the selected count.
 */
package com.velderel.huiwuyou.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.common.activity.MyBaseActivity;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.adapter.CommonAdapter;
import com.velderel.huiwuyou.adapter.ViewHolder;
import com.velderel.huiwuyou.mall.pingjia.PingJia;
import com.velderel.huiwuyou.model.OrderInfo;
import com.velderel.huiwuyou.order.OrderDetailActivity;
import com.velderel.huiwuyou.order.PayOrderActivity;
import com.velderel.huiwuyou.order.TuiHuoActivity;
import com.velderel.login.model.LoginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单，可编辑并删除选中订单
 */

public class MyOrder2Activity extends MyBaseActivity implements View.OnClickListener {
    private static final String TAG = "MyOrder2Activity";

    /**
     * Message code that makes handler install a fresh adapter over orders; handler's other case,
     * 0, removes deleted orders.
     */
    protected static final int FILL_DATA = 1;
    private ListView listview;
    private MyAdapter adapter;
    private Button mBtnDelete;
    private TextView mTv_tag1, mTv_tag2, mTv_tag3, mTv_tag4, mTv_tag5;
    private CheckBox selectAll;
    private int mSelectItem;// 被选中的数量

    /**
     * Orders whose delete request returned code 10000; handler removes them from orders by object.
     */
    private List<OrderInfo> to_be_deleted = new ArrayList<OrderInfo>();

    /**
     * Orders of the current tab. Each successful fetch reassigns this field, and the adapter built
     * from it shares the same list object, so removals here also change what the adapter shows.
     */
    private List<OrderInfo> orders = new ArrayList<OrderInfo>();

    // 4 表示全部订单
    private int status = 4;

    /**
     * Tab position read from the launch intent; only setIndex uses it.
     */
    private int index = 0;

    /**
     * Tab views in the order tag1 to tag5, so a position in this list matches the index passed to
     * setCurrentTag.
     */
    private List<TextView> list = new ArrayList<TextView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order2);
        setTitle("我的订单");
        setEdit("编辑");
        initView();
        setListener();
        // Must run before the first fetch because it turns the intent's index into the status that
        // is sent.
        setIndex();

        getDataFromServer(status);
    }

    /**
     * Maps the intent's tab index to a server status: 1 gives 0, 2 gives 1, 4 gives 2 and 0 gives
     * 4. Any other value, such as 3, leaves status at 4 (all orders). With no extra, the default 4
     * gives status 2 and highlights the fifth tab.
     */
    private void setIndex() {
        index = getIntent().getIntExtra("index", 4);
        if (1 == index) { // 未付款
            status = 0;
        } else if (2 == index) { // 待发货
            status = 1;
        } else if (4 == index) {
            // The fifth tab asks for status 2, the same value a click on tv_tag5 sends.
            status = 2;
        } else if (index == 0) { // 全部
            status = 4;
        }

        setCurrentTag(index);
    }

    private void setListener() {
        mTv_tag1.setOnClickListener(this); // 全部
        mTv_tag2.setOnClickListener(this); // 待付款
        mTv_tag3.setOnClickListener(this); // 待提货
        mTv_tag4.setOnClickListener(this); // 退货
        mTv_tag5.setOnClickListener(this);
        selectAll.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
    }

    /**
     * Looks up the views and fills list in tab order; setListener depends on these fields, so
     * onCreate calls this first.
     */
    private void initView() {
        mTv_tag1 = findViewById(R.id.tv_tag1);
        mTv_tag2 = findViewById(R.id.tv_tag2);
        mTv_tag3 = findViewById(R.id.tv_tag3);
        mTv_tag4 = findViewById(R.id.tv_tag4);
        mTv_tag5 = findViewById(R.id.tv_tag5);
        list.add(mTv_tag1);
        list.add(mTv_tag2);
        list.add(mTv_tag3);
        list.add(mTv_tag4);
        list.add(mTv_tag5);
        mBtnDelete = findViewById(R.id.btn_delete);
        selectAll = findViewById(R.id.ckb_selectAll);

        listview = findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Opens the detail screen for the tapped order; the position indexes orders
                // directly, with no offset.
                Intent intent = new Intent(MyOrder2Activity.this,
                        OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", orders.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Dispatches on the clicked view's id. super.onClick runs first on every click, and the edit
     * branch uses mEdit, which is inherited from the base class.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        super.onClick(v);
        if (R.id.tv_edit == v.getId()) {// 点击编辑按钮,在编辑和取消之间切换
            // Toggles edit mode. The adapter reads the flag on every bind, so notifyDataSetChanged
            // is needed to show or hide the checkbox on all rows. Until a list has loaded there is
            // no adapter and nothing to edit.
            if (adapter == null) {
                return;
            }
            if (adapter.isShowCheckBox()) {
                mEdit.setText("编辑");
                mBtnDelete.setVisibility(View.GONE);
                selectAll.setVisibility(View.GONE);
                adapter.setShowCheckBox(false);
                adapter.notifyDataSetChanged();

            } else {
                mEdit.setText("取消");
                mBtnDelete.setVisibility(View.VISIBLE);
                selectAll.setVisibility(View.VISIBLE);
                adapter.setShowCheckBox(true);
                adapter.notifyDataSetChanged();
            }
        } else if (R.id.ckb_selectAll == v.getId()) {// 点击全选框后对应OrderInfo对象值也改变
            for (OrderInfo info : orders) {
                info.isChecked = selectAll.isChecked();
            }
            if (selectAll.isChecked()) {
                selectAll.setText("全 选");
            } else {
                selectAll.setText("全 不 选");
            }
            calcSelectNum();
            adapter.notifyDataSetChanged();
            return;
        } else if (R.id.btn_delete == v.getId()) {// 点击删除按钮
            // Nothing is deleted until the user answers yes; deleteOrders then acts on whatever is
            // checked at that moment.
            DlgUtil.showYesNoDlgWithOutTip(this, "确定删除选中订单？",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteOrders();
                        }
                    });

        } else if (R.id.tv_tag1 == id) { // 全部
            status = 4;
            setCurrentTag(0);

            getDataFromServer(status);
        } else if (R.id.tv_tag2 == id) {// 待付款
            status = 0;
            setCurrentTag(1);

            getDataFromServer(status);
        } else if (R.id.tv_tag3 == id) {// 待提货
            status = 1;
            setCurrentTag(2);

            getDataFromServer(status);
        } else if (R.id.tv_tag4 == id) {// 退货
            status = 3;
            setCurrentTag(3);

            getDataFromServer(status);
        } else if (R.id.tv_tag5 == id) {
            status = 2;
            setCurrentTag(4);

            getDataFromServer(status);
        }
    }

    /**
     * Counts checked orders through the adapter and writes the count into the delete button. For
     * example, 3 checked gives 删除(3) and 0 checked gives plain 删除. It also returns the count.
     */
    private int calcSelectNum() {
        mSelectItem = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            OrderInfo obj = adapter.getItem(i);
            if (obj.isChecked) {
                mSelectItem += 1;
            }
        }
        // 更新选中数量
        String deleteText = "删除";
        if (mSelectItem > 0) {
            deleteText += ("(" + mSelectItem + ")");
        }
        mBtnDelete.setText(deleteText);
        return mSelectItem;
    }

    /**
     * Sends one delete request per checked order, with type s when queren is 2 (received) and q
     * otherwise. No row is removed inside the loop; each successful reply removes its own order
     * later through handler, so the loop's indexes stay valid while it runs.
     */
    protected void deleteOrders() {
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).isChecked) {
                String type = orders.get(i).queren;
                if ("2".equals(type)) {
                    type = "s";
                } else {
                    type = "q";
                }
                deleteOrder(i, orders.get(i).indenthao, type);
            }

        }

    }

    /**
     * status 为 4 时不传 stauts，查询全部订单
     */
    private void getDataFromServer(int status) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginInfo.getToken());
        if (status != 4) {
            params.addBodyParameter("stauts", String.valueOf(status));
        }
        new HttpPost<GsonObjModel<List<OrderInfo>>>(
                "/api/service/index.php?controller=indentlist", params,
                MyOrder2Activity.this) {
            @Override
            public void onParseSuccess(GsonObjModel<List<OrderInfo>> response,
                                       String result) {
                // Only code 10000 updates the list; any other reply leaves orders and the adapter
                // as they were.
                if ("10000".equalsIgnoreCase(response.code)) {
                    orders = response.resultCode;

                    // The new list is installed by handler's FILL_DATA case. Because a new
                    // MyAdapter starts with isShowCheckBox false, the row checkboxes are hidden
                    // again after every fetch.
                    Message msg = Message.obtain();
                    msg.what = FILL_DATA;
                    handler.sendMessage(msg);
                }
            }
        };

    }

    /**
     * Row binder for item_my_order. setData reads from orders rather than from the adapter's own
     * list; the two are the same object because handler builds the adapter from orders.
     */
    private class MyAdapter extends CommonAdapter<OrderInfo> {

        public MyAdapter(Context context, List<OrderInfo> list, int resId) {
            super(context, list, resId);
        }

        @Override
        public void setData(ViewHolder holder, final int position) {
            // Kept final so that this row's click handlers act on the order bound at this
            // position.
            final OrderInfo info = orders.get(position);

            holder.setText(R.id.name, info.productname);
            holder.setText(R.id.totalprice, info.price);
            holder.setText(R.id.number, info.num);

            // The checkbox mirrors info.isChecked and is visible only while edit mode is on.
            final CheckBox cb = holder.getCheckBox(R.id.ckb_select);
            cb.setChecked(info.isChecked);
            if (isShowCheckBox()) {
                cb.setVisibility(View.VISIBLE);
            } else {
                cb.setVisibility(View.GONE);
            }
            // A new listener is set on every bind, so a recycled checkbox writes to the order now
            // at this position. Each change is followed by a recount.
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderInfo product = getItem(position);
                    product.isChecked = cb.isChecked();

                    calcSelectNum();
                }
            });

            // stauts: 0未付款 1已付款 2退款中 3退货完成
            // A recycled row keeps the last order's action, so states without one clear it.
            holder.getText(R.id.action).setOnClickListener(null);
            if ("0".equals(info.stauts)) {
                holder.setText(R.id.status, "未付款");
                holder.setText(R.id.action, "付款");
                holder.getText(R.id.action).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(
                                        MyOrder2Activity.this,
                                        PayOrderActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("info", info);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
            } else if ("1".equals(info.stauts)) {// 已付款
                holder.setText(R.id.status, "已付款");
                // queren: 0未发货 1待确认收货 2已收货
                String queren = info.queren;
                // Not yet shipped: the row shows text only, and the cleared listener leaves no
                // action.
                if ("0".equals(queren)) { // 没发货
                    holder.setText(R.id.action, "未发货");
                } else if ("1".equals(queren)) {
                    holder.setText(R.id.action, "确认收货");

                    holder.getText(R.id.action).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DlgUtil.showYesNoDlg(
                                            MyOrder2Activity.this,
                                            "请在收到货之后再确认！",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    confirmShouhuo(info.indenthao);
                                                }
                                            });

                                }
                            });

                } else if ("2".equals(queren)) {
                    if ("0".equals(info.dd)) { // 0未评价
                        holder.setText(R.id.status, "待评价");
                        holder.setText(R.id.action, "评价");
                        holder.getText(R.id.action).setOnClickListener(
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(
                                                MyOrder2Activity.this,
                                                PingJia.class);
                                        intent.putExtra("orderId",
                                                info.indenthao);
                                        startActivity(intent);
                                    }
                                });
                    } else {
                        // 退款 退货
                        holder.setText(R.id.action, "退款/退货");
                        holder.getText(R.id.action).setOnClickListener(
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(
                                                MyOrder2Activity.this,
                                                TuiHuoActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("info", info);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                });
                    }

                }

            } else if ("2".equals(info.stauts)) {// 退款中
                holder.setText(R.id.status, "退款中");
                holder.setText(R.id.action, "确认退款");

                holder.getText(R.id.action).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                DlgUtil.showYesNoDlg(MyOrder2Activity.this,
                                        "请在收到退款之后再确认！",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                confirmRefund(info.indenthao);
                                            }
                                        });

                            }
                        });
            } else if ("3".equals(info.stauts)) { // 退货完成
                holder.setText(R.id.status, "退货已完成");
                holder.setText(R.id.action, "已退货");
            }

            // Only the first entry of the comma-separated productpic is loaded; for example, a,b
            // loads a.
            holder.setImgByBitMapHelp(R.id.pic, info.productpic.split(",")[0]);

        }

        /**
         * Edit-mode flag read on every bind; it stays false until setShowCheckBox(true) is called.
         */
        public boolean isShowCheckBox() {
            return isShowCheckBox;
        }

        public void setShowCheckBox(boolean isShowCheckBox) {
            this.isShowCheckBox = isShowCheckBox;
        }

        private boolean isShowCheckBox;
    }

    /*
     * 删除订单
     */
    private void deleteOrder(final int i, String orderid, String type) {
        // The order object is captured before the request. The reply then removes that exact
        // order, even if earlier removals have shifted the indexes.
        final OrderInfo order = orders.get(i);
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginInfo.getToken());
        params.addBodyParameter("indenthao", orderid);
        params.addBodyParameter("tion", type);
        
        new HttpPost<GsonObjModel<List<OrderInfo>>>(
                "api/service/index.php?controller=indentcel", params, MyOrder2Activity.this) {
            @Override
            public void onParseSuccess(GsonObjModel<List<OrderInfo>> response,
                                       String result) {
                if ("10000".equalsIgnoreCase(response.code)) {
                    // Queued by object; handler's case 0 does the actual removal.
                    to_be_deleted.add(order);
                    
                    Message msg = Message.obtain();
                    // what 0 selects the removal case in handler.
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            }
        };

    }

    /**
     * Applies replies to the list on the handler's thread. FILL_DATA installs a new adapter over
     * orders. Case 0 removes every queued order, updates the delete count and redraws.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case FILL_DATA:
                    adapter = new MyAdapter(MyOrder2Activity.this, orders,
                            R.layout.item_my_order);
                    listview.setAdapter(adapter);
                    break;
                case 0:
                    // removeAll matches entries by equals, so each queued order drops out, and
                    // entries that are already gone change nothing.
                    orders.removeAll(to_be_deleted); 
                    calcSelectNum();
                    adapter.notifyDataSetChanged();
                    break;

            }
        }
    };

    /**
     * 设置当前选项
     */
    private void setCurrentTag(int index) {
        // Colors the tab at index with bg_qing and the others black; an index outside 0 to 4
        // leaves every tab black.
        for (int i = 0; i < list.size(); i++) {
            TextView view = list.get(i);
            if (index == i) {
                view.setTextColor(getResources().getColor(R.color.bg_qing));
            } else {
                view.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * 确认退款
     */
    private void confirmRefund(String orderId) {
        // Posts the order number to confirm a refund. A 10000 reply with resultCode 1 shows
        // success, any other resultCode shows failure, and any other code shows nothing. The list
        // is not refetched afterwards.
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginInfo.getToken());
        params.addBodyParameter("indenthao", orderId);

        new HttpPost<GsonObjModel<String>>(
                "api/service/index.php?controller=userrefundok", params, MyOrder2Activity.this) {
            @Override
            public void onParseSuccess(GsonObjModel<String> response,
                                       String result) {
                if ("10000".equalsIgnoreCase(response.code)) {
                    if ("1".equals(response.resultCode)) {
                        DlgUtil.showToastMessage(MyOrder2Activity.this, "确认成功");
                    } else {
                        DlgUtil.showToastMessage(MyOrder2Activity.this, "确认失败");
                    }
                }
            }
        };
    }

    /**
     * 确认收货
     */
    private void confirmShouhuo(String orderId) {
        // Posts the order number to confirm receipt. The replies are handled as in confirmRefund,
        // and the list is not refetched here either.
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginInfo.getToken());
        params.addBodyParameter("indenthao", orderId);
        new HttpPost<GsonObjModel<String>>(
                "api/service/index.php?controller=receipt", params, MyOrder2Activity.this) {
            @Override
            public void onParseSuccess(GsonObjModel<String> response,
                                       String result) {
                if ("10000".equalsIgnoreCase(response.code)) {
                    if ("1".equals(response.resultCode)) {
                        DlgUtil.showToastMessage(MyOrder2Activity.this, "确认成功");
                    } else {
                        DlgUtil.showToastMessage(MyOrder2Activity.this, "确认失败");
                    }
                }
            }
        };
    }
}
