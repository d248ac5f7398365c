/*
 * Builds a sphere mesh on a 181 by 91 vertex grid (90 rows of 180 quads). Its texture coordinates
 * come either from a plain equirectangular layout or from two caller-supplied pixel-coordinate
 * arrays divided by the frame width and height. updateMesh picks which layout, and both paths end
 * by filling the shared triangle index list. Yaw wraps within 0 to 360 and starts and resets at
 * 270. Pitch is clamped to ±90 when postEnable is set and otherwise taken modulo 360.
 */
package mt.libpanoview.sphere;

public class SphereModel extends MotionBase {
    private float mH;
    private float mW;
    public boolean postEnable;

    public SphereModel(float scale, int width, int height) {
        super(scale);
        // The sizes match the grid: 90*180*6 = 97200 indices, and 181*91 = 16471 vertices at 3
        // floats each (49413) or 2 texture floats each (32942).
        indices = new int[97200];
        uvCoords = new float[32942];
        uvCoordsAlt = new float[32942];
        vertices = new float[49413];
        pitch = 0.0f;
        yaw = 270.0f;
        // The frame size in pixels turns the supplied coordinates into 0 to 1 texture space in
        // buildMesh.
        this.mH = height;
        this.mW = width;
    }

    /**
     * builds two triangles for every cell of the 181 x 91 vertex grid.
     */
    private void buildIndices() {
        int index = 0;
        for (int row = 0; row < 90; row++) {
            // Vertex k of row r sits at r*181+k, so the vertex below it is 181 further on. The
            // largest index, 90*181+180 = 16470, fits in a short.
            short rowStart = (short) (row * 181);
            for (int col = 0; col < 180; col++) {
                int vertex = rowStart + col;
                short topLeft = (short) vertex;
                short topRight = (short) (vertex + 1);
                short bottomRight = (short) (topRight + 180 + 1);
                short bottomLeft = (short) (topLeft + 180 + 1);
                // Each cell yields the triangles (topLeft, topRight, bottomLeft) and (bottomLeft,
                // topRight, bottomRight), which share the topRight-bottomLeft diagonal.
                indices[index++] = topLeft;
                indices[index++] = topRight;
                indices[index++] = bottomLeft;
                indices[index++] = bottomLeft;
                indices[index++] = topRight;
                indices[index++] = bottomRight;
            }
        }
        indexCount = index;
    }

    @Override
    protected void normalizeYaw() {
        // Out-of-range yaw jumps to the opposite end, dropping the overshoot, so -0.5 becomes 360
        // and 360.5 becomes 0.
        if (this.yaw < 0.0f) {
            this.yaw = 360.0f;
        } else if (this.yaw > 360.0f) {
            this.yaw = 0.0f;
        }
    }

    @Override
    public void updateMesh(float[] coords, float[] coordsAlt) {
        // If either array is missing, the code falls back to the plain equirectangular mesh.
        if (coords == null || coordsAlt == null) {
            buildDefaultMesh();
            return;
        }
        buildMesh(coords, coordsAlt);
    }

    @Override
    protected void normalizePitch() {
        if (!this.postEnable) {
            // Java's % keeps the sign, so -370 becomes -10.
            this.pitch %= 360.0f;
        } else if (this.pitch < -90.0f) {
            this.pitch = -90.0f;
        } else if (this.pitch > 90.0f) {
            this.pitch = 90.0f;
        }
    }

    /**
     * coords and coordsAlt each need at least 18824 floats of pixel x,y pairs. uvCoords receives
     * rows 0-51 and uvCoordsAlt receives rows 39-90, so rows 39-51 have entries in both arrays.
     */
    public void buildMesh(float[] coords, float[] coordsAlt) {
        int vertexIndex = 0;
        int uvIndex = 0;
        int srcIndex = 0;
        // upper rows take their texture coordinates from the first array
        for (int i = 0; i <= 45; i++) {
            // Rows step the polar angle from 0 to π by π/90. Here cos(angle) is the x component,
            // while buildDefaultMesh puts it in y, so the two meshes are oriented differently.
            double angle = i / 90.0d * Math.PI;
            double cosAngle = Math.cos(angle);
            double sinAngle = Math.sin(angle);
            for (int j = 0; j <= 180; j++) {
                double colAngle = j / 180.0d * 2.0d * Math.PI - Math.PI / 2;
                vertices[vertexIndex++] = (float) cosAngle;
                vertices[vertexIndex++] = (float) (Math.sin(colAngle) * sinAngle);
                vertices[vertexIndex++] = (float) (Math.cos(colAngle) * sinAngle);
                uvCoords[uvIndex++] = coords[srcIndex++] / mW;
                uvCoords[uvIndex++] = coords[srcIndex++] / mH;
            }
        }
        // Adds 1086 = 6*181 more texture entries (rows 46-51) to uvCoords without generating
        // vertices.
        for (int i = 0; i < 1086; i++) {
            uvCoords[uvIndex++] = coords[srcIndex++] / mW;
            uvCoords[uvIndex++] = coords[srcIndex++] / mH;
        }
        // 14118 floats is 7059 = 39*181 entries, so uvCoordsAlt starts at row 39. The loop fills
        // rows 39-45 (1267 = 7*181 entries).
        int altIndex = 14118;
        int altSrcIndex = 0;
        for (int i = 0; i < 1267; i++) {
            uvCoordsAlt[altIndex++] = coordsAlt[altSrcIndex++] / mW;
            uvCoordsAlt[altIndex++] = coordsAlt[altSrcIndex++] / mH;
        }
        // lower rows take their texture coordinates from the second array
        for (int i = 46; i <= 90; i++) {
            double angle = i / 90.0d * Math.PI;
            double cosAngle = Math.cos(angle);
            double sinAngle = Math.sin(angle);
            for (int j = 0; j <= 180; j++) {
                double colAngle = j / 180.0d * 2.0d * Math.PI - Math.PI / 2;
                vertices[vertexIndex++] = (float) cosAngle;
                vertices[vertexIndex++] = (float) (sinAngle * Math.sin(colAngle));
                vertices[vertexIndex++] = (float) (Math.cos(colAngle) * sinAngle);
                uvCoordsAlt[altIndex++] = coordsAlt[altSrcIndex++] / mW;
                uvCoordsAlt[altIndex++] = coordsAlt[altSrcIndex++] / mH;
            }
        }
        buildIndices();
    }

    @Override
    protected boolean applyReset() {
        // Returns the flag it has just cleared, so the result is always false.
        this.resetPending = false;
        this.yaw = 270.0f;
        this.pitch = 0.0f;
        return this.resetPending;
    }

    public void buildDefaultMesh() {
        int vertexIndex = 0;
        int uvIndex = 0;
        double columns = 180;
        double rows = 90;
        for (int i = 0; i <= rows; i++) {
            double angle = Math.PI * (i / rows);
            double cosAngle = Math.cos(angle);
            double sinAngle = Math.sin(angle);
            for (int j = 0; j <= columns; j++) {
                double colAngle = 2 * Math.PI * (j / columns) - Math.PI / 2;
                vertices[vertexIndex++] = (float) (sinAngle * Math.cos(colAngle));
                vertices[vertexIndex++] = (float) cosAngle;
                vertices[vertexIndex++] = (float) (Math.sin(colAngle) * sinAngle);
                // Texture coordinates are plain grid fractions, u = j/180 and v = i/90.
                // uvCoordsAlt is not written here.
                uvCoords[uvIndex++] = (float) (j / columns);
                uvCoords[uvIndex++] = (float) (i / rows);
            }
        }
        buildIndices();
    }
}
