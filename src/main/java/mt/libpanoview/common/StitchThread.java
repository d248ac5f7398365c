/*
 * Runs on a background thread and stitches one captured frame into an output file, using the
 * renderer's frame size and stitch data. On success it reports code 3 with the File, and after the
 * native call returns it clears the renderer's capturing flag.
 */
package mt.libpanoview.common;

import java.io.File;

class StitchThread extends Thread {
    final byte[] data;
    final String outputPath;
    final PanoRenderer renderer;

    StitchThread(PanoRenderer panoRenderer, byte[] imageData, String path) {
        this.renderer = panoRenderer;
        this.data = imageData;
        this.outputPath = path;
    }

    @Override
    public void run() {
        super.run();

        // The native call receives a copy made when the thread runs, not the data array itself.
        byte[] copy = new byte[data.length];
        System.arraycopy(data, 0, copy, 0, copy.length);
        if (NativeObject.getInstance().ImageBufStitch(copy, this.renderer.frameWidth, this.renderer.frameHeight,
                this.renderer.stitchData, this.renderer.stitchData.length, this.outputPath,
                0, 0, 0, null, 0, 0) == 0 &&
                this.renderer.callback != null) {
            this.renderer.callback.onCaptureResult(3, new File(this.outputPath));
        }

        // Cleared whether or not the stitch succeeded.
        renderer.capturing = false;
    }
}
