/*
 * Connects SecretDialogFragment's seven view fields to the inflated layout and routes clicks on
 * the cancel and OK buttons to the fragment's onClick. The constructor looks up each required
 * view, and for the two buttons it also keeps the view so that unbind can remove the click
 * listener it installed. unbind sets every field to null, detaches both listeners and can be
 * called only once.
 */
package com.brivoro.android.colors.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivoro.android.colors.R;

public class SecretDialogFragment_ViewBinding implements Unbinder {
  private SecretDialogFragment target;

  private View cancelView;

  private View okView;

  @UiThread
  public SecretDialogFragment_ViewBinding(final SecretDialogFragment target, View source) {
    this.target = target;

    // Reused for both buttons: each is looked up once, cast into its field, kept in cancelView or
    // okView, and given a click listener.
    View view;
    target.radioButtonReal = Utils.findRequiredViewAsType(source, R.id.radioButtonReal, "field 'radioButtonReal'", RadioButton.class);
    target.radioButton = Utils.findRequiredViewAsType(source, R.id.radioButton, "field 'radioButton'", RadioButton.class);
    target.radioButton2 = Utils.findRequiredViewAsType(source, R.id.radioButton2, "field 'radioButton2'", RadioButton.class);
    target.urlGroup = Utils.findRequiredViewAsType(source, R.id.url_group, "field 'urlGroup'", RadioGroup.class);
    target.otherUrlEdit = Utils.findRequiredViewAsType(source, R.id.other_url_edit, "field 'otherUrlEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", Button.class);
    cancelView = view;
    // DebouncingOnClickListener filters rapid repeat clicks; doClick then passes the clicked view
    // to onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SecretDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioButtonReal = null;
    target.radioButton = null;
    target.radioButton2 = null;
    target.urlGroup = null;
    target.otherUrlEdit = null;
    target.cancel = null;
    target.okBtn = null;

    // The listeners are removed through the kept views because the fields on target have already
    // been set to null above.
    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
