/*
 * Three constants naming which search to run, in declaration order.
 */
package com.solvivo.qianliyan.activity.cameravideo.newtask;

public enum VodSearchType {
	SearchCur,
	SearchNext,
	SearchPre
}
