/*
 * A TaskFeedback subclass with no overrides; getInstance creates it on first call and then returns
 * that same object.
 */
package com.solvivo.qianliyan.activity.cameravideo.newtask;

/**
 * 以刷新动画的形式反馈。
 */
class RefreshAnimationFeedback  extends TaskFeedback {

	private static RefreshAnimationFeedback _instance;
	
	public static RefreshAnimationFeedback getInstance() {
		if (_instance == null) {
			_instance = new RefreshAnimationFeedback();
		}
		return _instance;
	}
}
