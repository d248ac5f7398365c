package mt.libpanoview.common;

import android.content.Context;

import java.util.HashMap;

/**
 * @desc function : entrance of whole library.
 */

public class PanoPlayerSDK {
    private static PanoPlayerSDK instance;
    private PanoRenderer renderer;
    private boolean authorized;
    /**
     * Created once per SDK object and attached to the renderer again on every createPanoRenderer
     * call.
     */
    private PanoRenderer.CaptureCallback renderListener = new RenderListener(this);
    IPanoRenderCallback callback;

    /**
     * get single instance of PanoPlayerSDK.
     *
     * @return global unique instance
     */
    public static PanoPlayerSDK getInstance() {
        if (null == instance) {
            instance = new PanoPlayerSDK();
        }

        return instance;
    }

    /**
     * Generate single instance of renderer, this method ensure make almost only one instance of {@link PanoRenderer}.
     *
     * @param context android context
     * @return renderer created here. we don't suggest you create instance of {@link PanoRenderer},
     * use this method instead
     */
    public PanoRenderer createPanoRenderer(Context context) {
        // Repeated calls return the same renderer while the field is set.
        if (null == renderer) {
            renderer = new PanoRenderer(context);
        }
        renderer.setCallback(renderListener);

        return renderer;
    }

    /**
     * destroy renderer if not use panorama-view any more.
     */
    public void destroyPanoRenderer() {
        if (null != renderer) {
            renderer.release();
            renderer = null;
        }
    }

    /**
     * initialize the SDK and check the authorization.
     *
     * @param context           normally, we use the app's context
     * @param sn                license key
     * @param renderCallback    callback for authorization and render events
     */
    public void initPanoSDK(Context context, String sn, IPanoRenderCallback renderCallback) {
        callback = renderCallback;
        // Only a return of 1 authorizes, and every render method below does nothing until then.
        authorized = (NativeObject.getInstance().initsdk(context.getPackageName(), sn) == 1);

        // Auth callbacks fire synchronously inside this call. A null callback is allowed and
        // skipped.
        if (null != callback) {
            if (authorized) {
                callback.onAuthSuccess();
            } else {
                callback.onAuthFailed();
            }
        }
    }

    /**
     * record button-down touch point.
     *
     * @param fx    x of touch point
     * @param fy    y of touch point
     */
    public void renderButtonDown(int fx, int fy) {
        // Touch and render calls need both authorization and a renderer, otherwise they are
        // dropped without notice.
        if (!authorized) {
            return;
        }

        if (null != renderer) {
            renderer.onTouchDown(fx, fy);
        }
    }

    /**
     * record touch-move point.
     *
     * @param fx    x of touch point
     * @param fy    y of touch point
     */
    public void renderButtonMove(int fx, int fy) {
        if (!authorized) {
            return;
        }

        if (null != renderer) {
            renderer.onTouchMove(fx, fy);
        }
    }

    /**
     * when user pinch to zoom, make renderer scale.
     *
     * @param dis   distance of pinch touch point
     */
    public void renderButtonScale(short dis) {
        if (!authorized) {
            return;
        }

        if (null != renderer) {
            renderer.zoomBy(dis);
        }
    }

    /**
     * apply speed to current render.
     */
    public void renderButtonUp() {
        if (!authorized) {
            return;
        }

        if (null != renderer) {
            renderer.applyInertia();
        }
    }

    /**
     * initialize configuration here.
     * @param param         configuration string
     * @param env           numeric configuration values
     * @param panorama      the panorama data of a image.
     */
    public void renderConfig(String param, HashMap<String, Number> env, byte[] panorama) {
        if (!authorized) {
            return;
        }

        if (null != renderer) {
            renderer.loadPanorama(param, env, panorama);
        }
    }

    public boolean renderModelChange(RenderModelType modelType) {
        if (!authorized) {
            return false;
        }

        if (null != renderer) {
            renderer.setModelType(modelType);
        }
        // Returns false in every case, so callers cannot tell from it whether the model changed.
        return false;
    }

    public void renderModelReset() {
        if (!authorized) {
            return;
        }

        if (null != renderer) {
            renderer.resetView();
        }
    }

    /**
     * make view rotate by matrix.
     *
     * @param mat   view's rotate matrix
     */
    public void renderRotateMatrixVR(float[] mat) {
        if (!authorized) {
            return;
        }

        if (null != renderer) {
            renderer.updateGyroMatrix(mat);
        }
    }

    /**
     * make view rotate by euler.
     *
     * @param yaw   x-axis
     * @param pitch y-axis
     * @param roll  z-axis
     */
    public void renderRotateVR(float yaw, float pitch, float roll) {
        if (!authorized) {
            return;
        }

        if (null != renderer) {
            renderer.setGyroRotation(yaw, pitch, roll);
        }
    }

    /**
     * save a screen-shot of current rendering.
     *
     * @param path  save to which path
     */
    public void renderSaveScreenShot(String path, Boolean isStitch) {
        if (!authorized) {
            return;
        }

        if (null != renderer) {
            renderer.requestCapture(path, isStitch);
        }
    }

    /**
     * set frame data.
     *
     * @param data      image buffer data
     * @param format    texture format code
     */
    public void renderTranslateData(byte[] data, int width, int height, int format) {
        if (!authorized) {
            return;
        }

        if (null != renderer) {
            renderer.onFrameData(data, width, height, format);
        }
    }

    /**
     * make uninitialization of panorama-view.
     */
    public void uninitPanoSDK() {
        // Clearing instance first makes the next getInstance build a fresh object. authorized is
        // cleared before the release, so later calls on this object return early.
        instance = null;
        authorized = false;
        callback = null;
        destroyPanoRenderer();
    }
}
