/*
 * Adds no behaviour to TaskFeedback; getInstance creates one shared instance on first call.
 */
package com.solvivo.qianliyan.activity.cameravideo.newtask;

class ProgressBarFeedback extends TaskFeedback {

	private static ProgressBarFeedback _instance;

	public static ProgressBarFeedback getInstance() {
		if (_instance == null) {
			_instance = new ProgressBarFeedback();
		}
		return _instance;
	}

}
