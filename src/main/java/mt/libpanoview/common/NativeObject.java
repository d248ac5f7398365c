/*
 * Loads the native panoview library once, when the class is first used, and exposes its entry
 * points through a lazily created shared instance. PanoPlayerSDK calls initsdk for authorization,
 * and StitchThread calls ImageBufStitch to write stitched captures.
 */
package mt.libpanoview.common;

import android.util.Log;

public class NativeObject {
    private static NativeObject instance;

    static {
        // If the library cannot be loaded, the process exits at once, so no native method can be
        // reached without it.
        try {
            System.loadLibrary("panoview");
        } catch (UnsatisfiedLinkError e) {
            System.exit(1);
            Log.e("native object", "ule:" + e.getMessage());
        } catch (SecurityException e) {
            System.exit(1);
            Log.e("native object", "se:" + e.getMessage());
        }
    }

    /**
     * get single instance of native object.
     * @return native object
     */
    public static NativeObject getInstance() {
        if (null == instance) {
            instance = new NativeObject();
        }
        return instance;
    }

    /**
     * PanoPlayerSDK treats a result of 1 as authorized and any other value as failed.
     */
    public native int initsdk(String packageName, String key);

    public native int readbddata3600buf(byte[] data, int width, int height, int type, byte[] bdData, float[] coords, float[] coordsAlt);

    /**
     * StitchThread treats a return of 0 as success and then reports the output path.
     */
    public native int ImageBufStitch(byte[] imageData,int width,int height,
                                     byte[] imgpaths,int imgpath_count,String bddata,
                                     int orientation,int stitchtype,int outwidth,byte[] imgHeads,int head1_size,int head2_size);

}
