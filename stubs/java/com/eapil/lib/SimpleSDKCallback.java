// Stand-in for the Eapil panorama render SDK (vendor AAR, not served): callbacks of the SDK.
package com.eapil.lib;

import android.graphics.Bitmap;

public class SimpleSDKCallback {

	/** A screenshot asked for with renderSaveScreenShot was written. */
	public void onSaveFileSuccess() {
	}

	/** A marker picture was made. */
	public void onMarkerPicCallback(Bitmap pic) {
	}
}
