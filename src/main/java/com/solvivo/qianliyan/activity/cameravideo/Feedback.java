/*
 * Callbacks for showing task progress: start message, progress updates, success, failure or cancel
 * outcome, availability and indeterminate mode.
 */
package com.solvivo.qianliyan.activity.cameravideo;

public interface Feedback {
  void start(CharSequence msg);

  void update(Object percent);

  void success();

  void success(CharSequence msg);

  void failed(CharSequence msg);

  void cancel(CharSequence msg);

  boolean isAvailable();

  void setIndeterminate(boolean indeterminate);
}
