/*
 * Data holder for a named, typed group whose entries each carry their own shop list, picture, name
 * and several time strings.
 */
package com.velderel.huiwuyou.home;

import com.velderel.huiwuyou.mall.bean.ShopBean;

import java.util.List;

public class AddBean {
    public String name;
    public String lei;
    public List<mcontent> content;
    public class mcontent
    {
        public List<ShopBean> content;
        public String sendtime;
        public String pic;
        public String time;
        public String starttime;
        public String name;
    }
}
