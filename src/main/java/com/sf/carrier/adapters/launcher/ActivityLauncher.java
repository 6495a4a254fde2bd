/*
 * Base for launchers that open another Activity for a result and write the answer back into their
 * view. The request code lives in the view's tag, so a click or result is acted on only when its
 * code matches; launch fills the Intent through prepareIntent, starts the Activity with that code
 * and plays a slide transition.
 */
package com.sf.carrier.adapters.launcher;

import android.content.Intent;
import android.view.View;

import com.sf.framework.activities.ProgressActivity;
import com.sf.trtms.enterprise.R;

public abstract class ActivityLauncher extends LauncherBase {

	public ActivityLauncher(ProgressActivity activity, View view) {
		super(activity, view);
	}

	@Override
	public void onItemClick(int requestCode) {
		if (getRequestCode() == requestCode) {
			launch(targetClass());
		}
	}

	@Override
	public void onActivityResult(int requestCode,Intent data) {
		if (getRequestCode() == requestCode)
			handleResult(data);
	}

	/**
	 * @return 跳转的目标Activity
	 */
	protected abstract Class targetClass();

	protected abstract void handleResult(Intent intent);

	protected void launch(Class targetClass) {
		Intent intent = new Intent(activity, targetClass);
		prepareIntent(intent);
		activity.startActivityForResult(intent, getRequestCode());
		activity.overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
	}

	protected abstract void prepareIntent(Intent intent);

	/**
	 * The tag must already hold an Integer set by setRequestCode; unboxing a missing tag throws
	 * NullPointerException.
	 */
	private int getRequestCode() {
		return (Integer) view.getTag(R.id.swapvehiclepageitem);
	}

}
