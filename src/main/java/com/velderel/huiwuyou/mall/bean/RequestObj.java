package com.velderel.huiwuyou.mall.bean;

/**
 * 商家列表的请求参数 (MerchantFragment keeps an unused field of this type).
 */
public class RequestObj {
}
