/*
 * Assigns ImportListActivity's path label and file list from the inflated layout, both of which
 * must exist. unbind clears the two fields and throws if called a second time.
 */
package com.brivoro.android.colors.pages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivoro.android.colors.R;

public class ImportListActivity_ViewBinding implements Unbinder {
  private ImportListActivity target;

  @UiThread
  public ImportListActivity_ViewBinding(ImportListActivity target, View source) {
    this.target = target;

    target.mTextExportFilePath = Utils.findRequiredViewAsType(source, R.id.text_export_file_path, "field 'mTextExportFilePath'", TextView.class);
    target.mListViewFile = Utils.findRequiredViewAsType(source, R.id.listViewFile, "field 'mListViewFile'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImportListActivity target = this.target;
    // target doubles as the released flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextExportFilePath = null;
    target.mListViewFile = null;
  }
}
