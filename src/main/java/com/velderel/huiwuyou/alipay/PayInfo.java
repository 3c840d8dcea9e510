/*
 * Holds one payment's order number, token and raw result string, passed through a Handler message.
 */
package com.velderel.huiwuyou.alipay;

public class PayInfo {
    public String indenthao;
    public String token;
    public String result;
}
