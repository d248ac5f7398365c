/*
 * Holds a view's orientation (yaw, pitch), drag inertia and zoom, plus the mesh arrays that
 * subclasses fill in updateMesh. Scroll calls move the angles directly, and velocity setters start
 * inertia. Each update applies any pending reset, decays both velocities, then adds them to the
 * angles, and subclasses decide how the angles wrap or clamp. Any scroll, velocity or zoom call
 * cancels a pending reset.
 */
package mt.libpanoview.sphere;

public abstract class MotionBase {
    public int[] indices;
    public int indexCount;
    public float[] uvCoords;
    public float[] uvCoordsAlt;
    public float[] vertices;
    protected float halfScale;
    protected float pitch;
    protected float pitchVelocity;
    protected float scale;
    protected boolean resetPending;
    protected float yaw;
    protected float yawVelocity;
    protected float zoom;
    protected float fov;

    public MotionBase(float scale) {
        // Also sets halfScale, which scales scroll offsets.
        setScale(scale);
        fov = 110f;
    }

    private void advanceYaw() {
        yaw += yawVelocity;
        normalizeYaw();
    }

    private void advancePitch() {
        pitch += pitchVelocity;
        normalizePitch();
    }

    /**
     * Below 0.1 in magnitude the velocity snaps to zero; otherwise it loses 2% per update. A
     * velocity of 5 takes 194 updates to fall under 0.1, since 0.98^n must drop below 0.02.
     */
    private void decayYawVelocity() {
        if (-0.1 < yawVelocity && yawVelocity < 0.1) {
            yawVelocity = 0;
        } else {
            yawVelocity *= 0.98F;
        }
    }

    private void decayPitchVelocity() {
        if (-0.1 < pitchVelocity && pitchVelocity < 0.1) {
            pitchVelocity = 0;
        } else {
            pitchVelocity *= 0.98F;
        }
    }

    protected abstract void normalizeYaw();

    public void scrollYaw(float offset) {
        resetPending = false;
        // With scale 1000, an offset of 10 moves yaw by 10*60/500 = 1.2 degrees. The result is
        // only normalized at the next update.
        yaw += offset * 60.0F / halfScale;
    }

    public abstract void updateMesh(float[] coords, float[] coordsAlt);

    public void update(boolean postEnable) {
        if (resetPending) {
            applyReset();
        }
        // Velocities decay before they are added, so a newly set velocity is already reduced by 2%
        // on its first step.
        decayYawVelocity();
        decayPitchVelocity();
        advanceYaw();
        advancePitch();
    }

    protected abstract void normalizePitch();

    public void scrollPitch(float offset) {
        resetPending = false;
        pitch += offset * 60.0F / halfScale;
    }

    protected abstract boolean applyReset();

    public void setPitchVelocity(float velocity) {
        resetPending = false;
        // Divides by the full scale, while scroll offsets divide by halfScale.
        pitchVelocity = velocity / scale;
    }

    public void setYawVelocity(float velocity) {
        resetPending = false;
        yawVelocity = velocity / scale;
    }

    /**
     * Angles are zeroed now, and resetPending lets the subclass's applyReset set its own starting
     * angles on the next update, unless a scroll, velocity or zoom call clears the flag first.
     */
    public void reset() {
        pitch = 0.0f;
        yaw = 0.0f;
        resetPending = true;
        stopMotion();
    }

    public void setZoom(float zoom) {
        resetPending = false;
        this.zoom = zoom;
    }

    public void stopMotion() {
        yawVelocity = 0.0f;
        pitchVelocity = 0.0f;
    }

    protected void setScale(float scale) {
        this.scale = scale;
        halfScale = scale / 2.0F;
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public float getYaw() {
        return yaw;
    }
}
