package mt.libpanoview.common;

/**
 * @desc function : model types supported for User selection.
 */

public enum RenderModelType {
    /**
     * Passed through PanoPlayerSDK.renderModelChange to the renderer's setModelType.
     */
    MODEL_FISHEYE_TYPE,
    MODEL_DOME_TYPE,
    MODEL_PLANET_TYPE,
    MODEL_VR_TYPE,
    MODEL_4_SPLIT_SCREEN
}
