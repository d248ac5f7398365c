/*
 * Shows a centered, cancelable dialog that lists five panorama render modes plus a cancel option.
 * Tapping a mode turns its EapilPlayerType into an integer code through
 * EapilPlayerHelper.getEapilPlayerType, passes that code to the listener registered with
 * setListener, and then dismisses the dialog; cancel only dismisses. The listener is read at click
 * time, so it may be set before or after the dialog is shown.
 */
package com.solvivo.qianliyan.business.camera;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvivo.qianliyan.R;
import com.eapil.lib.EapilPlayerType;

public class EapilModeDialog extends Dialog {

    private TextView mBallTV;
    private TextView mSmallPlanetTV;
    private TextView mVRTV;
    private TextView mWideScreenTV;
    private TextView mFourScreenTV;
    private TextView mCancelTV;
    /**
     * Receives the chosen mode code. It may stay null, in which case taps only close the dialog.
     */
    private OnSelected mOnSelected;


    public EapilModeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_choose_eapil_mode);
        // Touching outside the dialog and pressing the back key both dismiss it without calling
        // the listener.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        // Must follow setContentView, because the view lookups need the inflated layout.
        initView();
    }

    public void setListener(OnSelected onSelected) {
        mOnSelected = onSelected;
    }

    private void initView() {
        mBallTV = (TextView) findViewById(R.id.ball_tv);
        mSmallPlanetTV = (TextView) findViewById(R.id.smallplanet_tv);
        mVRTV = (TextView) findViewById(R.id.vr_tv);
        mWideScreenTV = (TextView) findViewById(R.id.widescreen_tv);
        mFourScreenTV = (TextView) findViewById(R.id.fourscreen_tv);
        mCancelTV = (TextView) findViewById(R.id.cancel_tv);
        // Sends code 0. The other options send 1 for small planet, 3 for VR, 2 for wide screen and
        // 6 for four screen.
        mBallTV.setOnClickListener(v -> {
            if (mOnSelected != null) {
                mOnSelected.onSelected(EapilPlayerHelper.getEapilPlayerType(EapilPlayerType.RENDERBALL));
            }
            dismiss();
        });
        mSmallPlanetTV.setOnClickListener(v -> {
            if (mOnSelected != null) {
                mOnSelected.onSelected(EapilPlayerHelper.getEapilPlayerType(EapilPlayerType.RENDERSMALLPLANET));
            }
            dismiss();
        });
        mVRTV.setOnClickListener(v -> {
            if (mOnSelected != null) {
                mOnSelected.onSelected(EapilPlayerHelper.getEapilPlayerType(EapilPlayerType.RENDERVR));
            }
            dismiss();
        });
        mWideScreenTV.setOnClickListener(v -> {
            if (mOnSelected != null) {
                mOnSelected.onSelected(EapilPlayerHelper.getEapilPlayerType(EapilPlayerType.RENDERWIDESCREEN));
            }
            dismiss();
        });
        mFourScreenTV.setOnClickListener(v -> {
            if (mOnSelected != null) {
                mOnSelected.onSelected(EapilPlayerHelper.getEapilPlayerType(EapilPlayerType.RENDERBALLFOURSCREEN));
            }
            dismiss();
        });
        mCancelTV.setOnClickListener(v -> dismiss());
    }

    /**
     * Callback that receives the integer code, which EapilPlayerHelper.valueOf turns back into a
     * render type.
     */
    public interface OnSelected {
        void onSelected(int type);
    }
}
