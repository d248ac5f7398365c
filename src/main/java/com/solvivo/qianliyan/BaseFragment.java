package com.solvivo.qianliyan;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the main screen's tabs: inflates getLayoutResourceID(), binds the views with ButterKnife,
 * then calls setUpView() and setUpData(). The bindings are released in onDestroyView.
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;
    private long lastClickTime;

    protected abstract int getLayoutResourceID();

    protected abstract void setUpView();

    protected abstract void setUpData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResourceID(), container, false);
        unbinder = ButterKnife.bind(this, view);
        setUpView();
        setUpData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /** The hosting Activity (callers cast it to Activity). */
    public Context getMContext() {
        return getActivity();
    }

    /** True when the previous call was less than a second ago; each call records the time. */
    public boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 1000;
        lastClickTime = now;
        return fast;
    }
}
