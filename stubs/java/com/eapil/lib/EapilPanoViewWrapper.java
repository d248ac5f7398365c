// Stand-in for the Eapil panorama render SDK (vendor AAR, not served): panorama file/URL player
// bound to a GLSurfaceView. The licence is refused (see EapilRenderSDK), so nothing is played or
// drawn; the URL and template are only kept.
package com.eapil.lib;

import android.content.Context;
import android.net.Uri;
import android.opengl.GLSurfaceView;

public class EapilPanoViewWrapper extends EapilRender {

	private final EapilMediaPlayerWrapper mediaPlayer = new EapilMediaPlayerWrapper();
	private String template;

	public EapilPanoViewWrapper(Context context, String url, String template, GLSurfaceView view) {
		super(context);
		this.template = template;
	}

	public void reopenUrl(Uri uri) {
		mediaPlayer.uri = uri;
		licensed();
	}

	public EapilMediaPlayerWrapper getMediaPlayer() {
		return mediaPlayer;
	}

	public void setVideoTemplate(String template) {
		this.template = template;
		licensed();
	}

	public void releaseResources() { mediaPlayer.uri = null; }
	public void renderPanoMakerInit() { licensed(); }
	public void renderPanoMakerLoadTemplate(String template) { licensed(); }
	public void renderPanoMakerSetCurrentPlayerType(int type) { licensed(); }
	public void renderPanoMakerStratThread() { licensed(); }
	public void renderPanoMakerTransRGBAData(byte[] data, int width, int height) { licensed(); }
}
