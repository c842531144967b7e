/*
 * Shows the intro as a pager of three GuideFragment pages, each given an image, a title, a text
 * and its position from 0 to 2. initView builds the pages once and a FragmentPagerAdapter returns
 * them by position. The screen has no title and does nothing in initActivity.
 */
package com.valnevel.mlily3.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.ui.base.BaseActivity;
import com.valnevel.mlily3.ui.fragment.GuideFragment;

/**
 * The intro guide: three GuideFragment pages; the last one's start button stores the guide flag
 * and moves on (ActManager.handleStart).
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected String getTitleName() {
        return null;
    }

    @Override
    protected void initActivity() {
    }

    @Override
    protected void initView() {
        // getItem indexes this array directly, so positions 0 to 2 map to these three pages and
        // getCount is 3.
        final Fragment[] pages = {
                GuideFragment.newInstance(R.drawable.img_guide_1, R.string.text_guide_title_1, R.string.text_guide_content_1, 0),
                GuideFragment.newInstance(R.drawable.img_guide_2, R.string.text_guide_title_2, R.string.text_guide_content_2, 1),
                GuideFragment.newInstance(R.drawable.img_guide_3, R.string.text_guide_title_3, R.string.text_guide_content_3, 2)
        };
        ViewPager vpGuide = findViewById(R.id.vp_guide);
        vpGuide.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
    }
}
