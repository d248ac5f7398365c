/*
 * Runs a task's work through AsyncTask and passes each lifecycle step to an optional TaskListener,
 * handing over the task itself so one listener can tell several tasks apart. Subclasses supply
 * only _doInBackground, and the Bundle it returns goes to onPostExecute. When a task finishes or
 * is cancelled, the listener hears first and then the task is removed from its TaskManager, if one
 * was given.
 */
package com.solvivo.qianliyan.activity.cameravideo.newtask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import java.util.Map;

/**
 * A background task whose result is a Bundle. Tasks run by TaskManager tell their TaskListener
 * what happens and leave the manager when they end.
 */
public abstract class GenericTask extends AsyncTask<Object, Bundle, Bundle> {

    protected Context context;
    protected TaskManager taskManager;
    protected TaskListener taskListener;
    protected Map<String, Object> parameters;
    /**
     * Passed to the listener on cancellation. It starts empty, so a listener sees only what a
     * subclass stored before the cancel.
     */
    protected Bundle taskResult = new Bundle();

    public GenericTask(Context context) {
        this.context = context;
    }

    public GenericTask(Context context, TaskManager taskManager, TaskListener taskListener, Map<String, Object> parameters) {
        this(context);
        this.taskManager = taskManager;
        this.taskListener = taskListener;
        this.parameters = parameters;
    }

    protected abstract Bundle _doInBackground(Object... params);

    @Override
    protected Bundle doInBackground(Object... params) {
        return _doInBackground(params);
    }

    @Override
    protected void onPreExecute() {
        if (taskListener != null) taskListener.onPreExecute(this);
    }

    @Override
    protected void onProgressUpdate(Bundle... values) {
        // Only the first Bundle of a publishProgress call reaches the listener, and a call with no
        // values is dropped.
        if (taskListener != null && values.length > 0) taskListener.onProgressUpdate(this, values[0]);
    }

    @Override
    protected void onPostExecute(Bundle result) {
        if (taskListener != null) taskListener.onPostExecute(this, result);
        if (taskManager != null) taskManager.deleteTask(this);
    }

    @Override
    protected void onCancelled() {
        if (taskListener != null) taskListener.onCancelled(this, taskResult);
        if (taskManager != null) taskManager.deleteTask(this);
    }
}
