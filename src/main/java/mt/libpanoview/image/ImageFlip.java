package mt.libpanoview.image;

public class ImageFlip {
    /**
     * Copies 4-byte pixels from row h to row height-1-h. Both arrays need width*height*4 bytes and
     * must be distinct, since no row is buffered.
     */
    public static void flipVertically(byte[] isr, byte[] dst, int width, int height) {
        int strideTemp = width * 4;
        for (int h = 0; h < height; h++) {
            for (int w = 0; w < strideTemp; w += 4) {
                // 四个通道
                dst[(height - h - 1) * strideTemp + w] = isr[h * strideTemp + w];
                dst[(height - h - 1) * strideTemp + 1 + w] = isr[h * strideTemp + w + 1];
                dst[(height - h - 1) * strideTemp + 2 + w] = isr[h * strideTemp + w + 2];
                dst[(height - h - 1) * strideTemp + 3 + w] = isr[h * strideTemp + w + 3];
            }
        }
    }
}
