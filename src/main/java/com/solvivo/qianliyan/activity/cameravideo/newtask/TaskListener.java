package com.solvivo.qianliyan.activity.cameravideo.newtask;

import android.os.Bundle;

public interface TaskListener {
	/**
	 * <p>The method called when the task starts.</p>
	 */
	public void onPreExecute(GenericTask task);
	
	/**
	 * <p>The method called after the task is completed.</p>
	 */
    public void onPostExecute(GenericTask task, Bundle param);
    
    /**
	 * <p>The method called after the task is cancelled.</p>
	 */
    public void onCancelled(GenericTask task, Bundle param);
    
    /**
     * Progress callback; progress data arrives in the Bundle, like the completion and cancel
     * callbacks.
     */
    public void onProgressUpdate(GenericTask task, Bundle param);
}
