// Stand-in for the Eapil panorama render SDK (vendor AAR, not served): the media player behind an
// EapilPanoViewWrapper. It holds the URL last opened; with the licence refused nothing is played.
package com.eapil.lib;

import android.net.Uri;

public class EapilMediaPlayerWrapper {

	Uri uri;
}
