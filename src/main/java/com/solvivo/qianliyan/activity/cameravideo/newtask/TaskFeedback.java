/*
 * Gives Feedback a do-nothing default for every message callback, so a subclass overrides only
 * what it shows; the no-argument success forwards an empty message to success(CharSequence).
 */
package com.solvivo.qianliyan.activity.cameravideo.newtask;

import android.content.Context;

import com.solvivo.qianliyan.activity.cameravideo.Feedback;

/**
 * Base of the task feedbacks; every callback does nothing unless a subclass shows something.
 */
public abstract class TaskFeedback implements Feedback {

    protected Context _context;

    @Override
    public void start(CharSequence msg) {
    }

    @Override
    public void update(Object percent) {
    }

    @Override
    public void success() {
        success("");
    }

    @Override
    public void success(CharSequence msg) {
    }

    @Override
    public void failed(CharSequence msg) {
    }

    @Override
    public void cancel(CharSequence msg) {
    }

    @Override
    public boolean isAvailable() {
        // Stays false until a subclass sets _context, because this class never assigns it.
        return _context != null;
    }

    @Override
    public void setIndeterminate(boolean indeterminate) {
    }
}
