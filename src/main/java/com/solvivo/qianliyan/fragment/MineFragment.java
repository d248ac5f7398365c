/*
 * Shows the user's page: the stored user name, a head picture, and entries that open the profile,
 * camera photos, a help web page, settings and GuideActivity. setUpData fills in the name and the
 * head picture, and onViewClicked sends each tap to its screen.
 */
package com.solvivo.qianliyan.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.solvivo.qianliyan.BaseFragment;
import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.activity.WebViewActivity;
import com.solvivo.qianliyan.GuideActivity;
import com.solvivo.qianliyan.activity.cameravideo.CameraPhotoActivity;
import com.solvivo.qianliyan.activity.user.MyProfileActivity;
import com.solvivo.qianliyan.activity.user.SettingActivity;
import com.solvivo.qianliyan.utils.FileUtil;
import com.solvivo.qianliyan.utils.TokenProvide;

import java.io.File;

public class MineFragment extends BaseFragment {

    @BindView(R.id.headImageView)
    ImageView headView;
    @BindView(R.id.user_info)
    ConstraintLayout userInfo;
    @BindView(R.id.account)
    TextView account;

    public MineFragment() {
        // Required empty public constructor
    }


    @Override
    protected int getLayoutResourceID() {
        return R.layout.fragment_mine;
    }

    /**
     * Nothing is prepared here; the views are filled in setUpData.
     */
    @Override
    protected void setUpView() {

    }

    @Override
    protected void setUpData() {
        // An empty stored name leaves the account text as the layout set it.
        String userName = TokenProvide.getUserName(getActivity());
        if (!TextUtils.isEmpty(userName)) {
            account.setText(userName);
        }
        onRefreshHead();
    }

    /**
     * The head image and edit both open the profile; any other id falls to default and does
     * nothing.
     */
    @OnClick({R.id.about, R.id.xiangce, R.id.bangzhu, R.id.shezhi, R.id.headImageView, R.id.edit})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.headImageView:
            case R.id.edit:
                MyProfileActivity.intentStart(getActivity());
                break;
            case R.id.xiangce:
                CameraPhotoActivity.intentStart(getActivity());

                break;
            case R.id.bangzhu:
                // Help is a web page shown in WebViewActivity, which gets its title and address as
                // extras.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("web_title", "帮助");
                intent.putExtra("web_url", "http://www.help.example/help.html");
                startActivity(intent);
                break;
            case R.id.shezhi:
                SettingActivity.intentStart(getActivity());
                break;
            case R.id.about:
                startActivity(new Intent(getActivity(), GuideActivity.class).putExtra("isabout", true));
                break;
            default:
                break;
        }
    }

    /**
     * Loads head.jpg from FileUtil's head directory and falls back to the friend mipmap when the
     * directory is missing or the file can't be decoded.
     */
    public void onRefreshHead() {

        String path = FileUtil.getHeadPath();
        String headPath = path + "/head.jpg";
        File file = new File(path);
        // Only the directory's existence is tested; a missing or unreadable head.jpg inside it is
        // caught by decodeFile returning null.
        if (file.exists()) {
            Bitmap bp = BitmapFactory.decodeFile(headPath);
            if (bp == null) {
                headView.setImageResource(R.mipmap.friend);
            } else {
                headView.setImageBitmap(bp);
            }
        } else {
            headView.setImageResource(R.mipmap.friend);
        }
    }

}
