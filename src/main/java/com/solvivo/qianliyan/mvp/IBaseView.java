/*
 * View contract exposing the Context and Activity that presenters work against.
 */
package com.solvivo.qianliyan.mvp;

import android.app.Activity;
import android.content.Context;

public interface IBaseView {

    Context getContext();

    Activity getActivity();
}
