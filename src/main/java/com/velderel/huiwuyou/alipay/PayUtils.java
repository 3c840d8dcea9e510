/*
 * Runs payment flows against the server and the Alipay SDK. ZhiFuBaoPay posts the token and order
 * number, and if the order is not yet paid it runs the SDK's blocking pay call on a new thread.
 * The outcome goes back, wrapped in PayInfo, as a MSG_ID_ZHIFUBAO message to the caller's Handler.
 * That handler is expected to hand the message to result, which shows a toast for the status code.
 * onResult reads a "pay_result" extra from an activity result intent, and the static list is
 * shared between the HTTP callback and the pay thread.
 */
package com.velderel.huiwuyou.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

public class PayUtils {

    public static final int MSG_ID_ZHIFUBAO = 101;
    public static final int MSG_ID_WEIXIN = 102;
    public static final int MSG_ID_YINLIAN = 103;
    private static final String URL_zhifubao = "/api/service/index.php?controller=alipay";// 支付宝充值url
    private static final String URL_yinlian = "bank/bank.php";// 银联充值url
    /**
     * Shared static set by each ZhiFuBaoPay response; the pay thread reads it later, so it uses
     * whatever the latest response stored.
     */
    static List<AliPayInfo> list;
    /**
     * One parsed server entry: payInfo is the order string handed to PayTask.pay, and z equal to
     * "1" marks the order as already paid.
     */
    class AliPayInfo {
        public String payInfo;
        public String z;

        private AliPayInfo() {}
    }
    class YinLianInfo {
        String tn;
        String orderId;
        String certId;
    }

    // 支付宝支付界面
    public static void ZhiFuBaoPay(final Activity context, final Handler handler, final String token, final String orderID) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("indenthao", orderID);
        // Only code "10000" (compared ignoring case) counts as success; resultCode then carries
        // the entry list.
        new HttpPost<GsonObjModel<List<AliPayInfo>>>("api/service/index.php?controller=indentok", params, context) {
            @Override
            public void onParseSuccess(GsonObjModel<List<AliPayInfo>> obj,
                                       String result) {
                if ("10000"
                        .equalsIgnoreCase(obj.code)) {
                    list = obj.resultCode;

                    // An empty list falls through with no toast and no payment started.
                    if(list.size()>=1)
                    {
                        //说明已经支付
                        if("1".equals(list.get(0).z))
                        {
                            DlgUtil.showToastMessage(context, "支付成功！");
                            context.finish();
                        }else
                        {
                            // PayTask.pay blocks until the user leaves the Alipay screen, so it
                            // runs on its own thread and reports back through the handler's
                            // thread.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(context);
                                    String result = alipay.pay(list.get(0).payInfo);
                                    // Obtaining the message from the handler sets it as the
                                    // target, so sendMessage delivers it to that same handler.
                                    Message msg = Message.obtain(handler);
                                    msg.what = MSG_ID_ZHIFUBAO;
                                    PayInfo payinfo = new PayInfo();
                                    payinfo.indenthao = orderID;
                                    payinfo.result = result;
                                    payinfo.token = token;
                                    msg.obj = payinfo;
                                    handler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }
                    }
                } else {
                    DlgUtil.showToastMessage(context,"充值失败，原因如下:" + obj.message);
                }
            }
        };
    }

    /**
     * msg.obj must be the PayInfo built in ZhiFuBaoPay; another object type would throw
     * ClassCastException. Only the five listed codes show a toast, e.g. "6001" shows the cancel
     * text, while any other code shows nothing.
     */
    public static void result(Activity context,Message msg) {
        if(msg.obj!=null)
        {
            PayInfo payinfo = (PayInfo)msg.obj;
            PayResult payResult = new PayResult(payinfo.result);
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为“9000”则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.equals(resultStatus, "8000")) {
                Toast.makeText(context, "订单支付正在处理中", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.equals(resultStatus, "4000")) {
                Toast.makeText(context, "订单支付失败:"+payResult.getMemo(), Toast.LENGTH_SHORT).show();
            } else if (TextUtils.equals(resultStatus, "6001")) {
                Toast.makeText(context, "您取消了支付", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.equals(resultStatus, "6002")) {
                Toast.makeText(context, "网络连接出错,请您检查网络", Toast.LENGTH_SHORT).show();
            }
        }
    }
    //调用取消支付接口
    protected static void cancelPay(final Activity context, String tokens, String payId) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", tokens);
        params.addBodyParameter("payId", payId);
        new HttpPost<GsonObjModel<String>>("", params, context) {
            @Override
            public void onParseSuccess(GsonObjModel<String> obj, String result) {
                if (obj.code.compareTo("10000") == 0) {
                    DlgUtil.showToastMessage(context, "您取消了充值");
                } else {
                    DlgUtil.showToastMessage(context, "你取消订单时，发生了异常!");
                }
            }
        };
    }

    /**
     * onActivityResult 获得支付结果，在客户端用返回数据做展示使用
     * @param context
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onResult(Activity context,int requestCode, int resultCode,
                                Intent data) {
        // requestCode and resultCode are not used; only the "pay_result" extra decides the toast.
        // "success" and "cancel" close the activity, "fail" leaves it open, and any other value
        // does nothing.
        if (data != null) {
            Bundle extras = data.getExtras();
            // An intent without extras yields null here and shows no toast.
            String payResult = extras == null ? null : extras.getString("pay_result");
            if (payResult != null) {
                if (payResult.equalsIgnoreCase("success")) {
                    DlgUtil.showToastMessage(context, " 支付成功！ ");
                    context.finish();
                } else if (payResult.equalsIgnoreCase("fail")) {
                    DlgUtil.showToastMessage(context, " 支付失败！ ");
                } else if (payResult.equalsIgnoreCase("cancel")) {
                    DlgUtil.showToastMessage(context, " 你已取消了本次订单的支付！ ");
                    context.finish();
                }
            }
        }
    }

    private static final String R_SUCCESS = "success";
    private static final String R_FAIL = "fail";
    private static final String R_CANCEL = "cancel";
}
