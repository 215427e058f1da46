/*
 * Displays offers as cards with a name, an optional tenant line and an optional image, and lets
 * the user open or share an offer. The adapter holds the offer list, a context used to inflate
 * views, load images and show dialogs, and a showTenant flag that updateOffers sets together with
 * the list. Each bind stores the Offer on its holder. The holder's ButterKnife click handlers read
 * that Offer, either to open it through ClickHandler or to build a share dialog.
 */
package com.garlatia.indiaoffers.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garlatia.indiaoffers.AppSelectionDialog;
import com.garlatia.indiaoffers.ImageLoader;
import com.garlatia.indiaoffers.R;
import com.garlatia.indiaoffers.util.ClickHandler;
import com.garlatia.indiaoffers.util.GenericUtils;
import com.garlatia.indiaoffers.pojo.Offer;
import com.garlatia.indiaoffers.pojo.Shareable;

import java.util.ArrayList;
import java.util.List;

public class OfferGridAdapter extends RecyclerView.Adapter<OfferGridAdapter.ViewHolder> {

    private List<Offer> offers;
    /**
     * Passed to every holder, where handleShare casts it to AppCompatActivity, so it must be an
     * activity of that type.
     */
    private Context context;
    /**
     * Stays false until updateOffers sets it, so after the constructor alone tenant lines are
     * hidden.
     */
    private boolean showTenant;

    public OfferGridAdapter(List<Offer> offers, Context context) {
        this.offers = offers;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Offer offer = offers.get(position);
        holder.offer = offer;
        final String image5Url = offer.getImage5();
        holder.txtOfferName.setText(offer.getName());
        holder.txtTenant.setText(offer.getTenant());
        // GONE rather than INVISIBLE, so a hidden tenant line takes up no space in the card.
        holder.txtTenant.setVisibility(showTenant ? View.VISIBLE : View.GONE);

        // A null or empty image URL collapses the image view; a recycled holder becomes visible
        // again when its next offer has an image.
        if ((image5Url != null) && (!image5Url.isEmpty())) {
            holder.imgOffer.setVisibility(View.VISIBLE);
            ImageLoader
                    .with(context.getApplicationContext())
                    .load(image5Url)
                    .into(holder.imgOffer);
        } else {
            holder.imgOffer.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return offers == null ? 0 : offers.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_card_offer, parent, false);
        // showTenant is read here, when the holder is created, and again on every bind, so holders
        // that already exist follow a flag changed by updateOffers.
        return new ViewHolder(view, showTenant, context);

    }

    public void updateOffers(ArrayList<Offer> offers, boolean showTenant) {
        this.offers = offers;
        this.showTenant = showTenant;
        notifyDataSetChanged();
    }

    /**
     * Unlike updateOffers, this leaves showTenant alone and does not notify, so the caller must
     * notify the adapter.
     */
    public void setOffers(List<Offer> offers) {
        this.offers = offers;
    }

    public void onItemClicked(final int position) {

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imgOffer) ImageView imgOffer;
        @BindView(R.id.txtOfferName) TextView txtOfferName;
        @BindView(R.id.txtShare) TextView txtShare;
        @BindView(R.id.txtTenant) TextView txtTenant;
        Context context;
        /**
         * Replaced on every bind; both click handlers act on the offer bound most recently.
         */
        Offer offer;

        public ViewHolder(View itemView, boolean showTenant, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.bind(this, itemView);
            // This can only turn the tenant line on; onBindViewHolder hides it again when the flag
            // is false.
            if (showTenant)
                txtTenant.setVisibility(View.VISIBLE);
        }


        @OnClick({ R.id.imgOffer, R.id.txtOfferName, R.id.txtTenant})
        public void handleClick(View view) {
              ClickHandler.openByTenant(offer, context);
        }

        @OnClick(R.id.txtShare)
        public void handleShare() {
            // Packs the offer's image size, URL, tenant, image and share text into a Shareable,
            // then hands it to the dialog fragment as its arguments under the key "shareable".
            final AppSelectionDialog offerSheet = new AppSelectionDialog();
            final Bundle b = new Bundle();
            final Shareable shareable = new Shareable();
            shareable.setHeight(offer.getImageHeight());
            shareable.setWidth(offer.getImageWidth());
            shareable.setUrl(offer.getUrl());
            shareable.setDialogTitle("Share deal");
            shareable.setTenant(offer.getTenant());
            shareable.setImageUrl(offer.getImage5());
            shareable.setText(GenericUtils.buildShareText(offer));
            b.putParcelable("shareable", shareable);
            offerSheet.setArguments(b);
            ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction()
                    .add(offerSheet, "appdialog")
                    .commitAllowingStateLoss();
        }


    }

}
