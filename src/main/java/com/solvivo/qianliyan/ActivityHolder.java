package com.solvivo.qianliyan;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity in front, from the application's activity lifecycle. It registers itself with
 * the application on first use; QlyApplication can call init(this) so it is known from the start.
 */
public class ActivityHolder implements Application.ActivityLifecycleCallbacks {

	private static ActivityHolder holder;
	private static WeakReference<Activity> current = new WeakReference<>(null);

	public static synchronized void init(Application app) {
		if (holder == null && app != null) {
			holder = new ActivityHolder();
			app.registerActivityLifecycleCallbacks(holder);
		}
	}

	/** The resumed (or last started) activity, or null. */
	public static Activity currentActivity() {
		init(QlyApplication.getInstance());
		return current.get();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		current = new WeakReference<>(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		current = new WeakReference<>(activity);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		current = new WeakReference<>(activity);
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		if (current.get() == activity) {
			current = new WeakReference<>(null);
		}
	}
}
