/*
 * Copies a tightly packed 4-byte-per-pixel image into dst with its rows in reverse order. Both
 * arrays need at least width*height*4 bytes.
 */
package mt.libpanoview.image;

public class ImageFlip {
    public static void flipVertically(byte[] src, byte[] dst, int width, int height) {
        int stride = width * 4;
        // For width 2 and height 3 the stride is 8, so src row 0 (bytes 0-7) lands at dst bytes
        // 16-23.
        for (int h = 0; h < height; h++) {
            for (int w = 0; w < stride; w += 4) {
                // 四个通道
                dst[(height - h - 1) * stride + w] = src[h * stride + w];
                dst[(height - h - 1) * stride + 1 + w] = src[h * stride + w + 1];
                dst[(height - h - 1) * stride + 2 + w] = src[h * stride + w + 2];
                dst[(height - h - 1) * stride + 3 + w] = src[h * stride + w + 3];
            }
        }
    }
}
