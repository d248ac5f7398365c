/*
 * Panel for camera preset positions with two modes. In set mode a tapped position is stored
 * through MediaFetch.preSet, and in use mode the camera is sent to it with preGo. mPreState and
 * mPreSetup mark the mode, and at most one of them is ever 1; mExpandState tracks whether the row
 * of four positions is shown. The expand icon turns set mode on or off and the switch button does
 * the same for use mode, each showing or hiding the row to match. setMediaFetch must be called
 * first, or every position tap in a mode reports failure.
 */
package com.solvivo.qianliyan.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.utils.LogUtils;
import com.solvivo.qianliyan.utils.ToastUtils;
import com.selvenex.ipcam.MediaFetch;

public class PreSetView extends FrameLayout implements View.OnClickListener {

    private TextView mSwitchBtnTV;
    private FrameLayout mPosition1FL;
    private FrameLayout mPosition2FL;
    private FrameLayout mPosition3FL;
    private FrameLayout mPosition4FL;
    private ImageView mPosition1IV;
    private ImageView mPosition2IV;
    private ImageView mPosition3IV;
    private ImageView mPosition4IV;
    private ImageView mExpandSetIV;
    private LinearLayout mPositionContainerLL;

    public PreSetView(@NonNull Context context) {
        this(context, null);
    }

    public PreSetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreSetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three constructors end here, so the child views are found and the listeners attached
        // whichever one inflation uses.
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_pre_set, null);
        addView(view);

        mSwitchBtnTV = (TextView) view.findViewById(R.id.switch_set_btn_tv);
        mPosition1IV = (ImageView) view.findViewById(R.id.position_1_iv);
        mPosition2IV = (ImageView) view.findViewById(R.id.position_2_iv);
        mPosition3IV = (ImageView) view.findViewById(R.id.position_3_iv);
        mPosition4IV = (ImageView) view.findViewById(R.id.position_4_iv);
        mExpandSetIV = (ImageView) view.findViewById(R.id.expand_set_iv);
        mPosition1FL = (FrameLayout) view.findViewById(R.id.position_1_fl);
        mPosition2FL = (FrameLayout) view.findViewById(R.id.position_2_fl);
        mPosition3FL = (FrameLayout) view.findViewById(R.id.position_3_fl);
        mPosition4FL = (FrameLayout) view.findViewById(R.id.position_4_fl);
        mPosition1FL.setOnClickListener(this);
        mPosition2FL.setOnClickListener(this);
        mPosition3FL.setOnClickListener(this);
        mPosition4FL.setOnClickListener(this);

        mPositionContainerLL = (LinearLayout) view.findViewById(R.id.position_container_ll);

        mSwitchBtnTV.setOnClickListener(this);
        mExpandSetIV.setOnClickListener(this);

        // Starts with the row hidden, no mode selected and the plain expand icon.
        hideSettings();
    }

    private MediaFetch mediaFetch;
    /**
     * 1 while set mode is on.
     */
    private int mPreState;
    /**
     * 1 while use mode is on.
     */
    private int mPreSetup;
    /**
     * 1 while the position row is shown.
     */
    private int mExpandState;

    public void setMediaFetch(MediaFetch mediaFetch) {
        this.mediaFetch = mediaFetch;
    }

    @Override
    public void onClick(View view) {
        // Resetting all four images first leaves only the tapped position highlighted; a tap on
        // the switch or the expand icon also clears the highlight.
        hidePositionIV();
        switch (view.getId()) {
            case R.id.switch_set_btn_tv:
                processClickSwitch();
                break;
            case R.id.position_1_fl:
                mPosition1IV.setImageResource(R.mipmap.position_1_a);
                toastResult(setOrUsePre(1));
                break;
            case R.id.position_2_fl:
                mPosition2IV.setImageResource(R.mipmap.position_2_a);
                toastResult(setOrUsePre(2));
                break;
            case R.id.position_3_fl:
                mPosition3IV.setImageResource(R.mipmap.position_3_a);
                toastResult(setOrUsePre(3));
                break;
            case R.id.position_4_fl:
                mPosition4IV.setImageResource(R.mipmap.position_4_a);
                toastResult(setOrUsePre(4));
                break;
            case R.id.expand_set_iv:
                processClickExpand();
                break;
            default:
                break;
        }
    }

    private void toastResult(int result) {
        // Only 1 counts as success; the -1 from a missing MediaFetch and any other code fall to
        // the failure messages. With neither mode on, no toast appears.
        if (result == 1) {
            if (mPreState == 1) {
                ToastUtils.showToast("设置成功");
            } else if (mPreSetup == 1) {
                ToastUtils.showToast("调用成功");
            }
        } else {
            if (mPreState == 1) {
                ToastUtils.showToast("设置失败");
            } else if (mPreSetup == 1) {
                ToastUtils.showToast("调用失败");
            }
        }
    }

    private void hidePositionIV() {
        mPosition1IV.setImageResource(R.mipmap.position_1);
        mPosition2IV.setImageResource(R.mipmap.position_2);
        mPosition3IV.setImageResource(R.mipmap.position_3);
        mPosition4IV.setImageResource(R.mipmap.position_4);
    }

    /**
     * setSettingsPosition flips set mode and records the wanted row state in mExpandState, which
     * this method then applies.
     */
    private void processClickExpand() {
        setSettingsPosition();
        if (mExpandState == 1) {
            expandSettings();
        } else {
            hideSettings();
        }
    }

    private void processClickSwitch() {
        setUsePosition();
        if (mExpandState == 1) {
            expandSettings();
        } else {
            hideSettings();
        }
    }

    /**
     * The expand icon is left as the mode methods set it.
     */
    private void expandSettings() {
        mPositionContainerLL.setVisibility(VISIBLE);
        mExpandState = 1;
    }

    private void hideSettings() {
        mPositionContainerLL.setVisibility(GONE);
        mExpandSetIV.setImageResource(R.mipmap.p_set);
        mExpandState = 0;
    }

    /**
     * From rest (all three flags 0), a tap gives mPreState 1, mExpandState 1 and the highlighted
     * icon, so the row opens in set mode. A second tap returns all three to 0 and the row closes.
     * Coming from use mode also enters set mode, because only mPreState is checked.
     */
    private void setSettingsPosition() {
        if (mPreState == 1) {
            mSwitchBtnTV.setTextColor(Color.parseColor("#aaaaaa"));
            mSwitchBtnTV.setBackgroundResource(R.drawable.shape_aaaaaa_5);
            mExpandSetIV.setImageResource(R.mipmap.p_set);
            mPreState = 0;
            mPreSetup = 0;
            mExpandState = 0;
        } else {
            mSwitchBtnTV.setTextColor(Color.parseColor("#aaaaaa"));
            mSwitchBtnTV.setBackgroundResource(R.drawable.shape_aaaaaa_5);
            mExpandSetIV.setImageResource(R.mipmap.p_set_a);
            mPreState = 1;
            mPreSetup = 0;
            mExpandState = 1;
        }
    }

    /**
     * Mirrors setSettingsPosition for use mode. From rest or from set mode it gives mPreSetup 1,
     * shows the row and turns the button gray. From use mode it returns all flags to 0 and the row
     * closes.
     */
    private void setUsePosition() {
        if (mPreSetup == 1) {
            mSwitchBtnTV.setTextColor(Color.parseColor("#aaaaaa"));
            mSwitchBtnTV.setBackgroundResource(R.drawable.shape_aaaaaa_5);
            mPreState = 0;
            mPreSetup = 0;
            mExpandState = 0;
        } else {
            mSwitchBtnTV.setTextColor(getResources().getColor(R.color.app_gray));
            mSwitchBtnTV.setBackgroundResource(R.drawable.shape_gray_5);
            mExpandSetIV.setImageResource(R.mipmap.p_set);
            mPreState = 0;
            mPreSetup = 1;
            mExpandState = 1;
        }
    }

    /**
     * Returns -1 with no MediaFetch, the MediaFetch result when a mode is on, and 0 when neither
     * mode is on; toastResult treats 0 as failure but shows nothing.
     */
    private int setOrUsePre(int index) {
        if (mediaFetch == null) {
            return -1;
        }
        int result = 0;
        if (mPreState == 1) {
            result = mediaFetch.preSet(index);
            LogUtils.d("设置预置位：" + "index:" + index + ", result:" + result);
        } else if (mPreSetup == 1) {
            result = mediaFetch.preGo(index);
            LogUtils.d("移动预置位：" + "index:" + index + ", result:" + result);
        }
        return result;
    }

    public interface ICameraVideoView {

    }
}
