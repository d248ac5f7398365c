/*
 * Scales decoded video bitmaps to a SurfaceHolder's size and draws them, and sets up PCM playback.
 * It also holds small helpers for RGB565 frames, little-endian ints and clock strings. showBitMap
 * passes the frame through bitmapScale, which replaces the input with a scaled or cropped copy,
 * and then draws the result centered or at the origin. For any of the three ratio modes, the
 * caller's bitmap has been recycled by the time showBitMap returns.
 */
package com.selvenex.ipcam.mediaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;

public class MediaPlayerUtils {
	
	/**
	 * These codes pick a branch in both bitmapScale and showBitMap. Any other value makes
	 * bitmapScale return null, so nothing is drawn.
	 */
	public static final int RATIO_NORMAL	= 0x0000;	//正常显示
	public static final int RATIO_KEEP_ASPECT	= 0x0001;	//保持长宽比显示
	public static final int RATIO_OVERLOOK	= 0x0002;	//充满屏幕显示

	static public void showBitMap(Bitmap bitmap, int width, int height, SurfaceHolder holder, int ratiostyle){
		if(bitmap == null) return;

		// The frame must not be reused after this call: the original is recycled inside
		// bitmapScale or at the end of this method.
		bitmap = bitmapScale(bitmap, width, height, ratiostyle);
		if(bitmap == null)
			return;

		Canvas canvas = null;
		int bitmapWidth = bitmap.getWidth();//获取位图的宽
		int bitmapHeight = bitmap.getHeight();//获取位图的高
		int bitmapx;
		int bitmapy;

		synchronized (holder) {
			// lockCanvas returns null while the surface is not ready. The frame is then skipped,
			// but the bitmap is still recycled below.
			canvas = holder.lockCanvas();
		}

		if (canvas != null) {
			switch (ratiostyle) {
				case RATIO_NORMAL:
				case RATIO_KEEP_ASPECT:
					canvas.drawColor(Color.argb(0xff, 0x00, 0x00, 0x00));
					// The black fill clears the bars around a smaller image. Example: a 640x360
					// bitmap in an 800x480 view is drawn at (80, 60).
					bitmapx = (width - bitmapWidth) / 2;
					bitmapy = (height - bitmapHeight) / 2;
					canvas.drawBitmap(bitmap, bitmapx, bitmapy, null);
					break;

				case RATIO_OVERLOOK:
					// In this mode the bitmap already matches the view size, so no background fill
					// is needed.
					canvas.drawBitmap(bitmap, 0, 0, null);
					break;
			}

			holder.unlockCanvasAndPost(canvas);
		}
		bitmap.recycle();
	}


	/**
	 * Any channel count other than 1 falls back to stereo. samplebits is a code (0 = 8-bit, 1 =
	 * 16-bit), and any other value returns null. The track's buffer is the platform minimum for
	 * these settings.
	 */
	public static AudioTrack createPlayer(int samplerate, int chnlnum, int samplebits) {

		/* 根据声道数量获取配置音频播放的声道配置 */
		/* 注意：此声道配置码 不是 声道数量 */
		int channelConfig;
		switch(chnlnum) {
			case 1:channelConfig = AudioFormat.CHANNEL_OUT_MONO;break;    // 1个声道
			case 2:channelConfig = AudioFormat.CHANNEL_OUT_STEREO;break;  // 2个声道
			default:channelConfig = AudioFormat.CHANNEL_OUT_STEREO;break;
		}

		/* 根据采样位数获取配置音频播放的采样位配置 */
		int SmpBits;
		switch(samplebits){
			case 0:SmpBits = AudioFormat.ENCODING_PCM_8BIT;break;   // PCM_8BIT
			case 1:SmpBits = AudioFormat.ENCODING_PCM_16BIT;break;   //  PCM_16BIT
			default:SmpBits = 0;break;
		}

		if(SmpBits == 0)
			return null;

		/* 配置音频播放 */
		int BufSize = AudioTrack.getMinBufferSize(samplerate, channelConfig, SmpBits);//获取缓冲区大小
		return new AudioTrack(AudioManager.STREAM_MUSIC, samplerate, channelConfig, SmpBits, BufSize, AudioTrack.MODE_STREAM);
	}


	public static Bitmap bitmapScale(Bitmap bitmap, int width, int height, int ratiostyle) {

		int bitmapWidth = bitmap.getWidth();//获取位图的宽
		int bitmapHeight = bitmap.getHeight();//获取位图的高

		Matrix matrix = new Matrix();
		Bitmap scaled;
		float scaleWidth;
		float scaleHeight;
		float scaleWidth_zoom;
		switch (ratiostyle) {

			case RATIO_NORMAL: // 不缩放
				// No scaling here: the frame is cropped from its top-left corner to at most the
				// target size. A 1920x1080 frame in 1280x720 keeps only the top-left 1280x720,
				// while 640x360 is kept whole.
				scaleWidth = bitmapWidth <= width ? bitmapWidth : width;
				scaleHeight = bitmapHeight <= height ? bitmapHeight : height;
				matrix.postScale(1, 1); //长和宽放大缩小的比例
				scaled = Bitmap.createBitmap(bitmap, 0, 0, (int) scaleWidth, (int) scaleHeight, matrix, true);
				bitmap.recycle();
				bitmap = scaled;
				break;
			case RATIO_KEEP_ASPECT: // 保持长宽比
				// Width that keeps the aspect at full target height. Example: 1280x720 into height
				// 480 gives 853, which is then capped at width, with the height scaled to match.
				scaleWidth_zoom = (int) (bitmapWidth / (float) bitmapHeight * height);
				// When the width is capped, the height follows from it. Example: 1280x720 into
				// 800x480 gives a zoomed width of 853, which exceeds 800, so the height is
				// 720/1280*800 = 450.
				scaleHeight = scaleWidth_zoom <= width ? height : (int) (bitmapHeight / (float) bitmapWidth * width);
				scaleWidth = scaleWidth_zoom <= width ? scaleWidth_zoom : width;
				// The factors are taken against the full source size, so scaling the whole source
				// yields roughly scaleWidth x scaleHeight.
				matrix.postScale(scaleWidth / bitmapWidth, scaleHeight / bitmapHeight);//长和宽放大缩小的比例
				scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
				bitmap.recycle();
				bitmap = scaled;
				break;
			case RATIO_OVERLOOK: // 不保持长宽比
				// If the sizes already match, no copy is made, and the same bitmap is returned
				// without being recycled.
				if (width != bitmapWidth || height != bitmapHeight) {
					matrix.postScale((float) width / bitmapWidth, (float) height / bitmapHeight);//长和宽放大缩小的比例
					scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
					bitmap.recycle();
					bitmap = scaled;
				}
				break;
			default:
				bitmap = null;
				break;
		}
		return bitmap;

	}


	public static Bitmap rgb565ToBitmap(byte[] data, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		// data must hold width*height*2 bytes in RGB565 layout, or the copy throws.
		bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data));
		return bitmap;
	}

	public static int byteArray2Int(byte[] b) {
		// Reads the first four bytes little-endian: {0x10,0,0,0} gives 16. A top byte of 0x80 or
		// above gives a negative result.
		return b[0] & 0xFF | (b[1] & 0xFF) << 8 |
				(b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
	}

	public static String timeFormat(int seconds) {
		// The fields are not zero-padded: 3725 seconds gives "1:2:5".
		int hour = seconds / 3600;
		int minute = (seconds - hour * 3600) / 60;
		int second = seconds - hour * 3600 - minute * 60;
		return String.valueOf(hour) + ":" +String.valueOf(minute) + ":" + String.valueOf(second);
	}

}
