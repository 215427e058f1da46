package com.garlatia.indiaoffers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlatia.indiaoffers.adapter.OfferGridAdapter;
import com.garlatia.indiaoffers.pojo.Offer;

import java.util.ArrayList;

/**
 * One tenant's page of the main screen: a grid of offer cards, from the arguments "offers" and
 * "density".
 */
public class OfferFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView rvOffers = (RecyclerView) inflater.inflate(R.layout.fragment_offers, container, false);
        ArrayList<Offer> offers = getArguments().getParcelableArrayList("offers");
        float density = getArguments().getFloat("density");
        // cards about 180dp wide, at least two in a row
        int columns = Math.max(2, (int) (getResources().getDisplayMetrics().widthPixels / (180 * density)));
        rvOffers.setLayoutManager(new GridLayoutManager(getContext(), columns));
        rvOffers.setAdapter(new OfferGridAdapter(offers, getActivity()));
        return rvOffers;
    }
}
