/*
 * Exposes the library's MediaFetch YUV data callback in this package, adding nothing.
 */
package com.solvivo.qianliyan.business.tools;

import com.selvenex.ipcam.MediaFetch;

public class YuvDataCallback extends MediaFetch.yuvDataCallback {

}
