/*
 * Pages through three full-screen guide images in a ViewPager and shows the start button only on
 * the last page. Launched with isabout true, it serves as an about screen, and the button just
 * closes it. Otherwise the button goes to the main screen when a login token is stored, or to the
 * login screen when none is. Every launch records guidePage=true in the userinfo preferences.
 */
package com.solvivo.qianliyan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：引导页 、关于页
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager vp;
    private List<View> viewList;// --------------这个View用得是android.view.view--------------------------
    private Button startButton;
    private int[] imageIdArray;
    private boolean isAbout;// 是否是关于的页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        Intent intent = getIntent();
        // A missing extra defaults to false, meaning the first-run guide flow.
        isAbout = intent.getBooleanExtra("isabout", false);
        initView();
        initViewPager();
        setGuidePageShowed();
    }

    private void initView() {
        startButton = (Button) findViewById(R.id.guide_ib_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty token, including the empty default when none was saved, sends the user
                // to login.
                String token = getUserToken();
                if (isAbout == false) {
                    if (!TextUtils.isEmpty(token)) {
                        Intent intent = new Intent(GuideActivity.this, QianLiYanActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                }

                // Finishes in both modes, so the about screen simply returns to whatever opened
                // it.
                GuideActivity.this.finish();
            }
        });
    }

    private void initViewPager() {
        vp = (ViewPager) findViewById(R.id.guide_vp);
        imageIdArray = new int[]{
                R.mipmap.guide_page1,
                R.mipmap.guide_page2,
                R.mipmap.guide_page3};
        viewList = new ArrayList<View>();// 将要分页显示的View装入数组中
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // One ImageView per drawable, in array order, so each page index equals its array index.
        for (int imageId : imageIdArray) {
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(mParams);
            iv.setBackgroundResource(imageId);
            viewList.add(iv);
        }
        vp.setAdapter(new GuidePageAdapter(viewList));
        // This activity listens for page changes to toggle the start button.
        vp.setOnPageChangeListener(this);
    }

    /**
     * Written with commit() on every launch, including about mode, so the flag stays set once any
     * guide has been shown.
     */
    void setGuidePageShowed() {
        SharedPreferences pref = getSharedPreferences("userinfo", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("guidePage", true);
        editor.commit();
    }

    /**
     * 功能:引导页的 ViewPager Adapter
     */
    public class GuidePageAdapter extends PagerAdapter {
        private List<View> viewList;

        /**
         * Keeps the caller's list; the pager shows whatever that list contains.
         */
        public GuidePageAdapter(List<View> list) {
            viewList = list;
        }

        @Override
        public int getCount() {
            if (viewList != null)
                return viewList.size();
            return 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page object handed back to the pager is the view itself, which is why
            // isViewFromObject can compare by identity.
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Views are only removed from the container, so they can be added back when the pager
            // instantiates that position again.
            container.removeView(viewList.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With three images, only position 2 shows the button; swiping back hides it again.
        if (position == imageIdArray.length - 1) {// position的值是viewList数组的索引
            startButton.setVisibility(View.VISIBLE);
        } else {
            startButton.setVisibility(View.GONE);
        }
    }
}
