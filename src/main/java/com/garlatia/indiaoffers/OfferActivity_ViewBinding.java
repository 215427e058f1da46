/*
 * Binds the six views of OfferActivity's layout to its fields when ButterKnife.bind(this) runs in
 * onCreate, and nulls them all on unbind. Each lookup throws if the id is missing from
 * activity_offers or the view has a different type, naming the field in the message. Any layout
 * change must therefore keep these ids and types. unbind may run only once, and a second call
 * throws.
 */
package com.garlatia.indiaoffers;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

public class OfferActivity_ViewBinding implements Unbinder {
  private OfferActivity target;

  @UiThread
  public OfferActivity_ViewBinding(OfferActivity target, View source) {
    this.target = target;

    target.progBar = Utils.findRequiredViewAsType(source, R.id.progBar, "field 'progBar'", ProgressBar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.vpgOffers, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer, "field 'drawerLayout'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfferActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind fail at once instead of clearing
    // the fields twice.
    this.target = null;

    target.progBar = null;
    target.viewPager = null;
    target.tabLayout = null;
    target.toolbar = null;
    target.drawerLayout = null;
    target.navigationView = null;
  }
}
