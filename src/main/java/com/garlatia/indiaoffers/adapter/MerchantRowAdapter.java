/*
 * Renders one carousel's merchants as name-and-logo cells and opens a merchant's URL when a cell
 * is tapped. The list arrives through setMerchants and is read on every bind. Each holder
 * remembers the URL of the merchant last bound to it, so the single click listener set at creation
 * opens the merchant currently shown.
 */
package com.garlatia.indiaoffers.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlatia.indiaoffers.AppComponents;
import com.garlatia.indiaoffers.ImageLoader;
import com.garlatia.indiaoffers.R;
import com.garlatia.indiaoffers.pojo.Merchant;

import java.util.List;

public class MerchantRowAdapter extends RecyclerView.Adapter<MerchantRowAdapter.MerchantViewHolder> {

    /**
     * Stays null until setMerchants is called; getItemCount treats null as empty.
     */
    private List<Merchant> merchants = null;

    public static class MerchantViewHolder extends RecyclerView.ViewHolder {

        final TextView txtName;
        final ImageView imgLogo;
        /**
         * Rewritten on every bind, so a recycled holder's listener follows its new merchant.
         */
        String url;

        public MerchantViewHolder(View cv) {
            super(cv);
            txtName = cv.findViewById(R.id.txtName);
            imgLogo = cv.findViewById(R.id.imgLogo);
            // One listener serves the holder for its whole life and reads url only at click time.
            cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppComponents.urlOpener.open(url);
                }
            });
        }

    }

    @Override
    public void onBindViewHolder(MerchantViewHolder holder, int pos) {
        Merchant m = merchants.get(pos);
        holder.txtName.setText(m.getName());
        ImageLoader
                .with(holder.imgLogo.getContext())
                .load(m.getLogo())
                .placeholder(R.drawable.blank)
                .into(holder.imgLogo);
        holder.url = m.getUrl();
    }

    @Override
    public int getItemCount() {
        return merchants == null ? 0 : merchants.size();
    }

    @Override
    public MerchantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MerchantViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_merch, parent, false));
    }

    /**
     * Stores the reference without notifying; bindMerchants in MerchantAdapter calls
     * notifyDataSetChanged right after this.
     */
    public void setMerchants(List<Merchant> merchants) {
        this.merchants = merchants;
    }
}
