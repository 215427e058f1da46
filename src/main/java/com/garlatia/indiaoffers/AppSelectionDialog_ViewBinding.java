/*
 * Fills the dialog's lstApps from the inflated dialog view when ButterKnife.bind runs in
 * onCreateDialog, and nulls it again on unbind. A missing or mistyped view makes the lookup throw,
 * and a second unbind call throws too.
 */
package com.garlatia.indiaoffers;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AppSelectionDialog_ViewBinding implements Unbinder {
  private AppSelectionDialog target;

  @UiThread
  public AppSelectionDialog_ViewBinding(AppSelectionDialog target, View source) {
    this.target = target;

    target.lstApps = Utils.findRequiredViewAsType(source, R.id.lstApps, "field 'lstApps'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppSelectionDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lstApps = null;
  }
}
