// Stand-in for the Eapil panorama render SDK (vendor AAR, not served): screen orientations.
package com.eapil.lib;

public enum EapilOrientations {
	RENDER_PPORTRAIT, RENDER_ANTI_CLOCKWISE, RENDER_CLOCKWISE
}
