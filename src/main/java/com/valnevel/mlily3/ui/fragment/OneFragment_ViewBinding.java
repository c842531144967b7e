/*
 * Binds an OneFragment's view fields and five click targets to views under a given root, and
 * clears them again in unbind. Four clickable views are both stored on the fragment and given a
 * listener. The share icon only gets a listener, and the remaining views are only stored. Every
 * lookup is required, so a layout that lacks an id or holds a view of the wrong type throws during
 * construction. The clickable views are cached in fields so unbind can detach them, and a second
 * unbind call throws.
 */
package com.valnevel.mlily3.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.widget.CustomIndicator;
import com.valnevel.mlily3.widget.scrollVp.ScrollableLayout;

public class OneFragment_ViewBinding implements Unbinder {
  private OneFragment target;

  private View view2131296806;

  private View view2131296334;

  private View view2131296338;

  private View view2131296358;

  private View view2131296341;

  public OneFragment_ViewBinding(final OneFragment target, View source) {
    this.target = target;

    target.tlFragmentOne = Utils.findRequiredViewAsType(source, R.id.tl_fragment_one, "field 'tlFragmentOne'", TabLayout.class);
    View view;
    // The view is looked up once, and castView then checks its type for the field. The description
    // names both uses, so a failure message points at either binding.
    view = Utils.findRequiredView(source, R.id.tv_select_date, "field 'tvSelectDate' and method 'onViewClicked'");
    target.tvSelectDate = Utils.castView(view, R.id.tv_select_date, "field 'tvSelectDate'", TextView.class);
    // Cached so unbind can detach the listener; it is the same reference the fragment holds in
    // tvSelectDate.
    view2131296806 = view;
    // All five listeners forward to the one onViewClicked, which receives the clicked view.
    // Debouncing drops a second click that arrives before the first one is reset.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aiv_next, "field 'aivNext' and method 'onViewClicked'");
    target.aivNext = Utils.castView(view, R.id.aiv_next, "field 'aivNext'", AppCompatImageView.class);
    view2131296334 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aiv_previous, "field 'aivPrevious' and method 'onViewClicked'");
    target.aivPrevious = Utils.castView(view, R.id.aiv_previous, "field 'aivPrevious'", AppCompatImageView.class);
    view2131296338 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvFragmentOne = Utils.findRequiredViewAsType(source, R.id.rv_fragment_one, "field 'rvFragmentOne'", RecyclerView.class);
    target.topView = Utils.findRequiredViewAsType(source, R.id.top_view, "field 'topView'", LinearLayout.class);
    target.vpFragmentOne = Utils.findRequiredViewAsType(source, R.id.vp_fragment_one, "field 'vpFragmentOne'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.aiv_to_top, "field 'aivToTop' and method 'onViewClicked'");
    target.aivToTop = Utils.castView(view, R.id.aiv_to_top, "field 'aivToTop'", AppCompatImageView.class);
    view2131296358 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.slFragmentOne = Utils.findRequiredViewAsType(source, R.id.sl_fragment_one, "field 'slFragmentOne'", ScrollableLayout.class);
    target.srlFragmentOne = Utils.findRequiredViewAsType(source, R.id.srl_fragment_one, "field 'srlFragmentOne'", SwipeRefreshLayout.class);
    // Bound as a plain View with no type check, so any view type under this id is accepted.
    target.layout_time = Utils.findRequiredView(source, R.id.layout_time, "field 'layout_time'");
    target.cir_score = Utils.findRequiredViewAsType(source, R.id.cir_score, "field 'cir_score'", CustomIndicator.class);
    // The share icon is not stored on the fragment, so this field is its only reference in the
    // binding.
    view = Utils.findRequiredView(source, R.id.aiv_share, "method 'onViewClicked'");
    view2131296341 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OneFragment target = this.target;
    // target is cleared before the fields, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlFragmentOne = null;
    target.tvSelectDate = null;
    target.aivNext = null;
    target.aivPrevious = null;
    target.rvFragmentOne = null;
    target.topView = null;
    target.vpFragmentOne = null;
    target.aivToTop = null;
    target.slFragmentOne = null;
    target.srlFragmentOne = null;
    target.layout_time = null;
    target.cir_score = null;

    // Detaching the listeners breaks each anonymous listener's hold on the fragment through the
    // captured target.
    view2131296806.setOnClickListener(null);
    view2131296806 = null;
    view2131296334.setOnClickListener(null);
    view2131296334 = null;
    view2131296338.setOnClickListener(null);
    view2131296338 = null;
    view2131296358.setOnClickListener(null);
    view2131296358 = null;
    view2131296341.setOnClickListener(null);
    view2131296341 = null;
  }
}
