// Stands in for xUtils 2 (com.lidroid.xutils.ViewUtils): fills @ViewInject fields, wires @OnClick methods.
package com.lidroid.xutils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ViewUtils {

	/**
	 * Only an Activity and only ViewInject and OnClick are handled in this stub; xUtils also
	 * injects into a View or holder object and wires other events such as OnLongClick.
	 */
	public static void inject(final Activity a) {
		// the app's own classes only, up to the framework's Activity classes
		for (Class<?> c = a.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
			try {
				for (Field f : c.getDeclaredFields()) {
					ViewInject vi = f.getAnnotation(ViewInject.class);
					View v = vi == null ? null : a.findViewById(vi.value());
					if (v != null) {
						f.setAccessible(true);
						f.set(a, v);
					}
				}
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			for (final Method m : c.getDeclaredMethods()) {
				OnClick oc = m.getAnnotation(OnClick.class);
				if (oc == null)
					continue;
				m.setAccessible(true);
				for (int id : oc.value()) {
					View v = a.findViewById(id);
					if (v == null)
						continue; // an id the layout lacks is passed over
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							try {
								m.invoke(a, view);
							} catch (InvocationTargetException e) {
								Throwable t = e.getCause();
								throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
							} catch (IllegalAccessException e) {
								throw new RuntimeException(e);
							}
						}
					});
				}
			}
		}
	}
}
