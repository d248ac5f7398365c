package mt.libpanoview.common;

/**
 * @desc callback of play.
 */
public interface IPanoRenderCallback {
    /**
     * callback
     */
    public void onAuthSuccess();

    /**
     * callback
     */
    public void onAuthFailed();

    /**
     * callback
     * @param success is set config successed.
     */
    public void onRenderConfig(boolean success);

    /**
     * callback
     * @param path screen shot file path.
     */
    public void onScreenShot(String path);
}
