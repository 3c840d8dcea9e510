/*
 * Declares an empty Activity subclass; all behavior comes from Activity.
 */
package com.velderel.huiwuyou.ui.activity;

import android.app.Activity;

public class baixingActivity extends Activity {
	
}
