/*
 * Shows one page of the intro guide, filled from resource ids passed in through newInstance's
 * arguments. Only the page built with index 2 shows the start button. Tapping that button records
 * that the guide has been seen and hands off to ActManager.
 */
package com.valnevel.mlily3.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.ui.base.BaseFragment;
import com.valnevel.mlily3.util.ActManager;
import com.valnevel.mlily3.util.SpUtil;

public class GuideFragment extends BaseFragment {
    @BindView(R.id.aiv_top)
    AppCompatImageView mAivTop;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.tv_start_use)
    TextView tvStartUse;

    /**
     * Filled from the arguments in initFragment. If there are no arguments they stay 0 and index
     * stays -1, so no start button is shown.
     */
    private int titleImageRsId, titleTextRsId, descriptionRsId;
    private int index = -1;

    public static GuideFragment newInstance(int titleImageRsId, int titleTextRsId, int descriptionRsId, int index) {
        Bundle args = new Bundle();
        args.putInt("titleImageRsId", titleImageRsId);
        // Written and read under the same key string, so this value and the one read in
        // initFragment match.
        args.putInt("titleTextRdIs", titleTextRsId);
        args.putInt("descriptionRsId", descriptionRsId);
        args.putInt("index", index);
        GuideFragment fragment = new GuideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guide;
    }

    @Override
    protected void initFragment() {
        Bundle args = getArguments();
        if (args == null)
            return;
        // A missing key yields -1 rather than 0.
        titleImageRsId = args.getInt("titleImageRsId", -1);
        titleTextRsId = args.getInt("titleTextRdIs", -1);
        descriptionRsId = args.getInt("descriptionRsId", -1);
        index = args.getInt("index", -1);
    }

    @Override
    protected void initView() {
        mAivTop.setImageResource(titleImageRsId);
        mTvTitle.setText(titleTextRsId);
        mTvContent.setText(descriptionRsId);
        // INVISIBLE keeps the button's space in the layout on every page, and disabling clicks
        // stops a tap from reaching the handler on pages other than index 2.
        tvStartUse.setVisibility(index == 2 ? View.VISIBLE : View.INVISIBLE);
        tvStartUse.setClickable(index == 2);
    }

    @OnClick(R.id.tv_start_use)
    public void onViewClicked() {
        // The flag is stored before handleStart, so anything that checks is_has_guide after the
        // hand-off already sees the guide as completed.
        SpUtil.put("is_has_guide", true);
        ActManager.get().handleStart(context);
        context.finish();
    }

}
