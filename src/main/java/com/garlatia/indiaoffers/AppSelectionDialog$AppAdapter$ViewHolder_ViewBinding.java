/*
 * Wires one list row to its ViewHolder. The constructor fills imgApp and txtAppName from the row
 * view and routes clicks on lytApp to handleAppClick, and unbind undoes both. ButterKnife.bind in
 * the ViewHolder constructor creates it, and a missing or mistyped view makes the find calls
 * throw, using the quoted field text in the message.
 */
package com.garlatia.indiaoffers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AppSelectionDialog$AppAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AppSelectionDialog.AppAdapter.ViewHolder target;

  private View appView;

  @UiThread
  public AppSelectionDialog$AppAdapter$ViewHolder_ViewBinding(
      final AppSelectionDialog.AppAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.imgApp = Utils.findRequiredViewAsType(source, R.id.imgApp, "field 'imgApp'", ImageView.class);
    target.txtAppName = Utils.findRequiredViewAsType(source, R.id.txtAppName, "field 'txtAppName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lytApp, "method 'handleAppClick'");
    appView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so one tap
    // starts at most one share.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.handleAppClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppSelectionDialog.AppAdapter.ViewHolder target = this.target;
    // A second call to unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgApp = null;
    target.txtAppName = null;

    // Removing the listener drops the row view's reference to the holder.
    appView.setOnClickListener(null);
    appView = null;
  }
}
