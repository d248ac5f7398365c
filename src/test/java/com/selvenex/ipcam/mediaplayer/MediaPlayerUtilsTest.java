/*
 * Checks that MediaPlayerUtils.bitmapScale with RATIO_KEEP_ASPECT fits a frame into a target size
 * without distorting it.
 */
package com.selvenex.ipcam.mediaplayer;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Scaling of decoded frames for display. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerUtilsTest {

    @Test
    public void keepAspectOfAFrameWiderThanTheSurfaceKeepsItsShape() {
        Bitmap b = MediaPlayerUtils.bitmapScale(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888), 640, 480,
                MediaPlayerUtils.RATIO_KEEP_ASPECT);
        // A 1280x720 frame into 640x480: the width limits the scale to 0.5, which gives 640x360.
        assertEquals(640, b.getWidth());
        assertEquals(360, b.getHeight());
    }
}
