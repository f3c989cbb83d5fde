/*
 * Connects UserContentsPagerFragment's view fields to the views of its inflated layout and routes
 * clicks from eight of those views to the fragment's onClick. The constructor runs on the UI
 * thread with the fragment's root view as source; each required lookup throws if its id is missing
 * or the view has the wrong type, naming the field in the message. The clickable views are also
 * kept in this object's own fields so unbind can detach their listeners. unbind may run only once:
 * it nulls every bound fragment field and listener, and a second call throws.
 */
package com.brivoro.android.colors.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivoro.android.colors.R;

public class UserContentsPagerFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private UserContentsPagerFragment target;

  /**
   * This and the following seven fields hold the clickable views independently of the fragment's
   * fields, so unbind can still reach them after clearing those.
   */
  private View categoryButton;

  private View errorButton;

  private View loginButton;

  private View emptyDataButton;

  private View categoryLineButton;

  private View categoryColorButton;

  private View categoryAllButton;

  private View popupBackground;

  @UiThread
  public UserContentsPagerFragment_ViewBinding(final UserContentsPagerFragment target,
      View source) {
    this.target = target;

    View view;
    // Views without click handling are looked up and cast in one step.
    target.userContentsAnimater = Utils.findRequiredViewAsType(source, R.id.user_contents_animater, "field 'userContentsAnimater'", ViewAnimator.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // Views with a click handler are found first and then cast into the fragment field, so the
    // uncast view can be stored here and given its listener.
    view = Utils.findRequiredView(source, R.id.category_btn, "field 'categoryBtn' and method 'onClick'");
    target.categoryBtn = Utils.castView(view, R.id.category_btn, "field 'categoryBtn'", FloatingActionButton.class);
    categoryButton = view;
    // DebouncingOnClickListener drops clicks that arrive before its reset runs on the main thread,
    // then passes the tapped view to the fragment's single onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.error_btn, "field 'errorBtn' and method 'onClick'");
    target.errorBtn = Utils.castView(view, R.id.error_btn, "field 'errorBtn'", Button.class);
    errorButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.textEmptyTitle = Utils.findRequiredViewAsType(source, R.id.text_empty_title, "field 'textEmptyTitle'", TextView.class);
    target.textEmptyDescription = Utils.findRequiredViewAsType(source, R.id.text_empty_description, "field 'textEmptyDescription'", TextView.class);
    target.imageEmptyIcon = Utils.findRequiredViewAsType(source, R.id.image_empty_icon, "field 'imageEmptyIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onClick'");
    target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", FrameLayout.class);
    loginButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.textLoginDescription = Utils.findRequiredViewAsType(source, R.id.text_login_description, "field 'textLoginDescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.empty_data_btn, "field 'emptyDataBtn' and method 'onClick'");
    target.emptyDataBtn = Utils.castView(view, R.id.empty_data_btn, "field 'emptyDataBtn'", FrameLayout.class);
    emptyDataButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.category_btn_line, "field 'categoryBtnLine' and method 'onClick'");
    target.categoryBtnLine = Utils.castView(view, R.id.category_btn_line, "field 'categoryBtnLine'", Button.class);
    categoryLineButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.category_btn_color, "field 'categoryBtnColor' and method 'onClick'");
    target.categoryBtnColor = Utils.castView(view, R.id.category_btn_color, "field 'categoryBtnColor'", Button.class);
    categoryColorButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.category_btn_all, "field 'categoryBtnAll' and method 'onClick'");
    target.categoryBtnAll = Utils.castView(view, R.id.category_btn_all, "field 'categoryBtnAll'", Button.class);
    categoryAllButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.categoryWindow = Utils.findRequiredViewAsType(source, R.id.category_window, "field 'categoryWindow'", RelativeLayout.class);
    // The popup background is assigned as a plain View, so no cast is needed.
    view = Utils.findRequiredView(source, R.id.popup_background, "field 'mPopupBackground' and method 'onClick'");
    target.mPopupBackground = view;
    popupBackground = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserContentsPagerFragment target = this.target;
    // Fails on a second call, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets the view tree be released while the fragment itself stays
    // alive.
    target.userContentsAnimater = null;
    target.recyclerView = null;
    target.categoryBtn = null;
    target.errorBtn = null;
    target.textEmptyTitle = null;
    target.textEmptyDescription = null;
    target.imageEmptyIcon = null;
    target.loginBtn = null;
    target.textLoginDescription = null;
    target.emptyDataBtn = null;
    target.swipeRefreshLayout = null;
    target.categoryBtnLine = null;
    target.categoryBtnColor = null;
    target.categoryBtnAll = null;
    target.categoryWindow = null;
    target.mPopupBackground = null;

    // Listeners are removed so the views no longer reach the fragment through their click
    // callbacks.
    categoryButton.setOnClickListener(null);
    categoryButton = null;
    errorButton.setOnClickListener(null);
    errorButton = null;
    loginButton.setOnClickListener(null);
    loginButton = null;
    emptyDataButton.setOnClickListener(null);
    emptyDataButton = null;
    categoryLineButton.setOnClickListener(null);
    categoryLineButton = null;
    categoryColorButton.setOnClickListener(null);
    categoryColorButton = null;
    categoryAllButton.setOnClickListener(null);
    categoryAllButton = null;
    popupBackground.setOnClickListener(null);
    popupBackground = null;
  }
}
