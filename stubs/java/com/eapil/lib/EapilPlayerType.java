// Stand-in for the Eapil panorama render SDK (vendor AAR, not served): display modes.
package com.eapil.lib;

public enum EapilPlayerType {
	RENDERBALL, RENDERSMALLPLANET, RENDERWIDESCREEN, RENDERVR, RENDERBALLTWOSCREEN, RENDERBALLTHREESCREEN, RENDERBALLFOURSCREEN
}
