// Stand-in for the Eapil panorama render SDK (vendor AAR, not served by any Maven repository).
// The vendor's licence check cannot be reproduced, so this stand-in refuses every key (the app's
// placeholder "YOUR_EAPIL_SDK_KEY" included): renderers stay unlicensed and draw nothing, while
// the screens that use them keep running.
package com.eapil.lib;

import android.content.Context;
import android.util.Log;

public class EapilRenderSDK {

	private static EapilRenderSDK instance;
	private boolean licensed;
	private SimpleSDKCallback callback;

	public static synchronized EapilRenderSDK getInstace() {
		if (instance == null) {
			instance = new EapilRenderSDK();
		}
		return instance;
	}

	public void initEapilRenderSDK(Context context, String key, SimpleSDKCallback cb) {
		callback = cb;
		licensed = false;
		Log.w("EapilRenderSDK", "licence key refused: " + key);
	}

	public void setEapilRenderSDKCallback(SimpleSDKCallback cb) {
		callback = cb;
	}

	boolean isLicensed() {
		return licensed;
	}

}
