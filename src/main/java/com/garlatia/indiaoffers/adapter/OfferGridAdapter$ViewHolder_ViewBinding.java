/*
 * Connects an OfferGridAdapter.ViewHolder to its item layout through ButterKnife. The constructor
 * looks up four required views, casts them into the holder's fields, and gives each a debouncing
 * click listener that forwards to the holder. The offer image, name and tenant views call
 * handleClick, and the share label calls handleShare. The clickable views are kept here so that
 * unbind can detach their listeners; unbind works once and clears both the holder's fields and
 * these references.
 */
package com.garlatia.indiaoffers.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garlatia.indiaoffers.R;

public class OfferGridAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so the null check there makes a second unbind throw.
   */
  private OfferGridAdapter.ViewHolder target;

  /**
   * Held only so that unbind can remove this view's listener.
   */
  private View imgOfferClickable;

  private View txtOfferNameClickable;

  private View txtShareClickable;

  private View txtTenantClickable;

  @UiThread
  public OfferGridAdapter$ViewHolder_ViewBinding(final OfferGridAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the quoted description if source lacks the id, so a layout
    // missing any of the four views fails as soon as it is bound.
    view = Utils.findRequiredView(source, R.id.imgOffer, "field 'imgOffer' and method 'handleClick'");
    target.imgOffer = Utils.castView(view, R.id.imgOffer, "field 'imgOffer'", ImageView.class);
    imgOfferClickable = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous one has finished
    // posting, so a quick double tap calls handleClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtOfferName, "field 'txtOfferName' and method 'handleClick'");
    target.txtOfferName = Utils.castView(view, R.id.txtOfferName, "field 'txtOfferName'", TextView.class);
    txtOfferNameClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtShare, "field 'txtShare' and method 'handleShare'");
    target.txtShare = Utils.castView(view, R.id.txtShare, "field 'txtShare'", TextView.class);
    txtShareClickable = view;
    // handleShare takes no View, so the clicked view is not passed on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.txtTenant, "field 'txtTenant' and method 'handleClick'");
    target.txtTenant = Utils.castView(view, R.id.txtTenant, "field 'txtTenant'", TextView.class);
    txtTenantClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OfferGridAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgOffer = null;
    target.txtOfferName = null;
    target.txtShare = null;
    target.txtTenant = null;

    // Removing the listeners releases the anonymous classes, which keep target reachable through
    // the captured constructor parameter.
    imgOfferClickable.setOnClickListener(null);
    imgOfferClickable = null;
    txtOfferNameClickable.setOnClickListener(null);
    txtOfferNameClickable = null;
    txtShareClickable.setOnClickListener(null);
    txtShareClickable = null;
    txtTenantClickable.setOnClickListener(null);
    txtTenantClickable = null;
  }
}
