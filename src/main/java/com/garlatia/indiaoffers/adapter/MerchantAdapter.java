/*
 * Shows merchants as a list of carousels: one row per key of the response's merchant map, each row
 * holding the key as a label and a horizontal list of that key's merchants. The keys are copied
 * into a list so that an adapter position maps to a key. That list must be rebuilt whenever the
 * response changes, which both the constructor and setResponse do. Binding a row hands that key's
 * merchant list to the row's own inner adapter.
 */
package com.garlatia.indiaoffers.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlatia.indiaoffers.R;
import com.garlatia.indiaoffers.pojo.Merchant;
import com.garlatia.indiaoffers.pojo.MerchantResponse;

import java.util.ArrayList;
import java.util.List;

public class MerchantAdapter extends RecyclerView.Adapter<MerchantAdapter.CarouselViewHolder> {

    private MerchantResponse response;
    /**
     * Maps positions to map keys, in whatever order the map's keySet iterates.
     */
    private List<String> categories;

    /**
     * Always starts from a new list, so a null response or a null map leaves categories empty
     * rather than stale.
     */
    private void buildCategories() {

        categories = new ArrayList<>();
        if((response != null) && (response.getMerchants() != null))
            for (String key: response.getMerchants().keySet()) {
                categories.add(key);
            }

    }
    public MerchantAdapter(MerchantResponse response) {
        this.response = response;
        buildCategories();
    }

    @Override
    public int getItemCount() {
        // This counts map entries rather than categories; the two match because categories holds
        // exactly the map's keys after the last rebuild.
        return ((response != null) && (response.getMerchants() != null))?
                response.getMerchants().size() : 0;
    }

    @Override
    public CarouselViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType is not overridden, so RecyclerView's default view type 0 is the one that
        // reaches this switch.
        switch (viewType) {
            case 0:
                return new CarouselViewHolder(
                        LayoutInflater
                                .from(parent.getContext())
                                .inflate(R.layout.item_merch_carousel, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(CarouselViewHolder holder, int pos) {
        // pos picks a key from categories, and that key looks up the category's merchants in the
        // map.
        holder.bindMerchants(response.getMerchants().get(categories.get(pos)));
        holder.txtCategory.setText(categories.get(pos));
    }

    public static class CarouselViewHolder extends RecyclerView.ViewHolder {

        final RecyclerView rvMerchants;
        final TextView txtCategory;

        public CarouselViewHolder(View v) {
            super(v);
            txtCategory = v.findViewById(R.id.txtCategory);
            rvMerchants = v.findViewById(R.id.rvMerchants);
            // A horizontal, non-reversed layout makes each row's inner list scroll sideways as a
            // carousel.
            rvMerchants.setLayoutManager(new LinearLayoutManager(v.getContext(), LinearLayoutManager.HORIZONTAL, false));
            rvMerchants.setHasFixedSize(true);
            // Each carousel owns its own MerchantRowAdapter, so rows never share a merchant list.
            rvMerchants.setAdapter(new MerchantRowAdapter());
        }

        /**
         * The cast holds because the constructor always installs a MerchantRowAdapter; the notify
         * forces the recycled row to redraw with the new list.
         */
        public void bindMerchants(List<Merchant> merchants) {
            ((MerchantRowAdapter) rvMerchants.getAdapter()).setMerchants(merchants);
            ((MerchantRowAdapter) rvMerchants.getAdapter()).notifyDataSetChanged();

        }
    }

    /**
     * This does not notify, so the caller must call notifyDataSetChanged for the new categories to
     * show.
     */
    public void setResponse(MerchantResponse response) {
        this.response = response;
        buildCategories();
    }
}
