package com.common.view;

import android.app.Activity;
import android.view.View;

/**
 * Plain base screen without a title bar; the subclass's layout holds all its views.
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	@Override
	public void onClick(View v) {
	}
}
