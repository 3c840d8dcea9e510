/*
 * Shows a static about-us screen by inflating the activity_about_us layout and setting its title;
 * there is no other logic.
 */
package com.velderel.huiwuyou.ui.activity;

import android.os.Bundle;

import com.common.activity.MyBaseActivity;
import com.velderel.huiwuyou.R;

public class AboutUsActivity  extends MyBaseActivity{
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setTitle("关于我们");
    }
    
}
