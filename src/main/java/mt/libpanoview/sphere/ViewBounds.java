package mt.libpanoview.sphere;

/**
 * Holds a model position, a render size and start angles. The no-argument form keeps all defaults,
 * including a yaw and pitch of 0.
 */
public final class ViewBounds {
    /**
     * position of model.
     */
    private float posX = -1.2f, posY = -4f, posZ = -2.0f;
    /**
     * default render size.
     */
    private float sizeX = 120f, sizeY = 60f, sizeZ = 110f;

    private float initYaw = 0f, initPitch = 0f;

    /**
     * Only the start angles are set here; position and size keep their defaults.
     */
    public ViewBounds(float yaw, float pitch) {
        this.initYaw = yaw;
        this.initPitch = pitch;
    }

    /**
     * construct function.
     */
    public ViewBounds() {
    }

    /**
     * set view's size.
     *
     * @param sx        size on x axis
     * @param sy        size on y axis
     * @param sz        size on z axis
     */
    public void setSize(float sx, float sy, float sz) {
        sizeX = sx;
        sizeY = sy;
        sizeZ = sz;
    }

    /**
     * set the position of view.
     *
     * @param px   axis-x
     * @param py   axis-y
     * @param pz   axis-z
     */
    public void setPosition(float px, float py, float pz) {
        posX = px;
        posY = py;
        posZ = pz;
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    public float getPosZ() {
        return posZ;
    }

    public float getSizeZ() {
        return sizeZ;
    }


    public float getInitYaw() {
        return initYaw;
    }

    public float getInitPitch() {
        return initPitch;
    }
}
