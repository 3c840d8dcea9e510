// Stand-in for xUtils 2's ViewUtils: binds @ViewInject fields and @OnClick methods of one class by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {
	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/** Ids missing from root are skipped; a field whose type does not fit its view is logged and left as it was. */
	public static void inject(final Object handler, View root) {
		for (Field field : handler.getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			View view = inject == null ? null : root.findViewById(inject.value());
			if (view == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(handler, view);
			} catch (Exception e) {
				Log.e("ViewUtils", "cannot inject " + field, e);
			}
		}
		for (final Method method : handler.getClass().getDeclaredMethods()) {
			OnClick click = method.getAnnotation(OnClick.class);
			if (click == null) {
				continue;
			}
			method.setAccessible(true);
			for (int id : click.value()) {
				View view = root.findViewById(id);
				if (view != null) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								method.invoke(handler, v);
							} catch (Exception e) {
								Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
								throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
							}
						}
					});
				}
			}
		}
	}
}
