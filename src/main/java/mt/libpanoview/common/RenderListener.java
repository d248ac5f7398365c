/*
 * Turns capture result codes from PanoRenderer into IPanoRenderCallback events on the
 * PanoPlayerSDK. It reads the SDK's callback field at each event, so a callback that is set or
 * cleared later is honoured.
 */
package mt.libpanoview.common;

import java.io.File;

class RenderListener implements PanoRenderer.CaptureCallback {
    final PanoPlayerSDK sdk;

    RenderListener(PanoPlayerSDK panoPlayerSDK) {
        this.sdk = panoPlayerSDK;
    }

    @Override
    public void onCaptureResult(int code, Object result) {
        // Codes 1 and 2 report configuration success or failure. Code 3 reports a capture, which
        // StitchThread sends with the output File, and other codes are ignored.
        switch (code) {
            // configuration applied
            case 1:
                if (this.sdk.callback != null) {
                    this.sdk.callback.onRenderConfig(true);
                }
                break;
            // configuration failed
            case 2:
                if (this.sdk.callback != null) {
                    this.sdk.callback.onRenderConfig(false);
                }
                break;
            // screen shot written
            case 3:
                if (this.sdk.callback != null) {
                    String path = null;
                    // A result that is null or not a File yields a null path instead of an
                    // exception.
                    if (result != null && result instanceof File) {
                        path = ((File) result).getPath();
                    }
                    this.sdk.callback.onScreenShot(path);
                }
                break;
            default:
                break;
        }
    }
}
