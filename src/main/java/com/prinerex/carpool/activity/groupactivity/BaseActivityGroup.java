/*
 * Hosts child activities inside one container and shows only the newest one, keeping the decor
 * view of each shown child on a stack. showActivity starts a child and pushes and shows its view.
 * finishView and the back key pop after a 300 ms delay and re-show the view beneath. A subclass
 * pushes the root view after onCreate has emptied the container, and neither pop path removes that
 * root. Results sent to the group go to the current child when it implements
 * OnTabActivityResultListener.
 */
package com.prinerex.carpool.activity.groupactivity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.prinerex.carpool.R;
import com.prinerex.carpool.app.OnTabActivityResultListener;

import java.util.Stack;

public class BaseActivityGroup extends ActivityGroup {
	protected LinearLayout container;
	String key;
	View view;

	public LinearLayout getContainer() {
		return container;
	}

	public void setContainer(LinearLayout container) {
		this.container = container;
	}

	/**
	 * 追踪节点view的堆栈信息
	 */
	protected Stack<View> stack = new Stack<View>();

	public Stack<View> getStack() {
		return stack;
	}

	public void setStack(Stack<View> stack) {
		this.stack = stack;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(
				R.layout.activity_nearby_group, null);
		setContentView(view);
		container = (LinearLayout) findViewById(R.id.container);
		// Starts empty so a subclass can add its root view as the only child after this returns.
		container.removeAllViews();

	}

	/**
	 * Shows a screen in the container, on top of the stack; the id is the class's simple name.
	 */
	public void showActivity(Class<?> cls, Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window window = getLocalActivityManager().startActivity(cls.getSimpleName(), intent);
		View view = window.getDecorView();
		// 把view压入堆栈
		stack.push(view);
		// Only the newest screen stays attached; earlier views wait on the stack so a pop can
		// re-add them.
		container.removeAllViews();
		container.addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	public boolean finishView() {
		if (stack.size() == 1) {
			return false;
		}
		// Returns true at once while the pop waits 300 ms, so the size is checked again inside.
		// With three views, two quick calls each post a pop, leaving two views and then one; a
		// third call would find only the root and do nothing.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// 之前的返回已回到根view
				if (stack.size() == 1) {
					return;
				}
				// 把当前view弹出堆栈
				stack.pop();
				View view = stack.peek();
				// 删除所有的View
				container.removeAllViews();
				// addView without params gives the view LinearLayout.LayoutParams, which the cast
				// below relies on; they are then widened to fill the container.
				container.addView(view);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
				params.width = LinearLayout.LayoutParams.MATCH_PARENT;
				params.height = LinearLayout.LayoutParams.MATCH_PARENT;
				view.setLayoutParams(params);
			}
		}, 300);
		return true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// At the root the key is left unconsumed; otherwise it is consumed and the same
			// delayed pop as finishView runs, with any exception printed instead of thrown.
			if (stack.size() == 1) {
				return false;
			}
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						// 之前的返回已回到根view
						if (stack.size() == 1) {
							return;
						}
						// 把当前view弹出堆栈
						stack.pop();
						View view = stack.peek();
						// 删除所有的View
						container.removeAllViews();
						container.addView(view);
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
								.getLayoutParams();
						params.width = LinearLayout.LayoutParams.MATCH_PARENT;
						params.height = LinearLayout.LayoutParams.MATCH_PARENT;
						view.setLayoutParams(params);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 300);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 获取当前活动的Activity, 用此Activity分发OnActivityResult回调函数
		final Activity current = getLocalActivityManager().getCurrentActivity();
		if (current instanceof OnTabActivityResultListener) {
			// 若此CurrentActivity实现了OnTabActivityResultListener接口就分发此回调函数
			OnTabActivityResultListener listener = (OnTabActivityResultListener) current;
			listener.onTabActivityResult(requestCode, resultCode, data);
		}
		// The group's own super handling still runs after the child has been notified.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
