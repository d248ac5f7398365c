package com.selvenex.ipcam;

import android.os.Handler;
import android.view.View;

import com.selvenex.ipcam.p2p.MediaFetchRayCommP2P;

/**
 * Builds the MediaFetch for a camera. The P2P/relay fetch is the only kind this library has.
 */
public class MediaFetchFactory {

	public static MediaFetch makeMeidaFetch(Handler handler, View view, VideoInfo info) {
		if (info == null) {
			return null;
		}
		return new MediaFetchRayCommP2P(handler, view, info);
	}
}
