/*
 * Finds the detail activity's view pager and root layout by id in the given source and stores them
 * in its fields. Binding fails if either view is missing or has the wrong type. unbind nulls both
 * fields once; because target is cleared first, a second call throws.
 */
package com.brivoro.android.colors.pages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivoro.android.colors.R;

public class ContentsDetailActivity_ViewBinding implements Unbinder {
  private ContentsDetailActivity target;

  @UiThread
  public ContentsDetailActivity_ViewBinding(ContentsDetailActivity target, View source) {
    this.target = target;

    target.detailViewPager = Utils.findRequiredViewAsType(source, R.id.detail_view_pager, "field 'detailViewPager'", ViewPager.class);
    target.contentsDetailLayout = Utils.findRequiredViewAsType(source, R.id.contents_detail_layout, "field 'contentsDetailLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContentsDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detailViewPager = null;
    target.contentsDetailLayout = null;
  }
}
