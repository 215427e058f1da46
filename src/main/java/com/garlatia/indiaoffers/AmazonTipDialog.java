/*
 * Builds an alert dialog that warns that Amazon prices change. Tapping its positive button passes
 * the Offer from the "offer" argument, with the hosting activity, to ClickHandler.openOffer. The
 * dialog has no other button, so dismissing it opens nothing.
 */
package com.garlatia.indiaoffers;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garlatia.indiaoffers.util.ClickHandler;
import com.garlatia.indiaoffers.pojo.Offer;

/**
 * A tip shown before an Amazon offer opens; its button opens the offer given under "offer".
 */
public class AmazonTipDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The offer is read once, when the dialog is built, and the button listener keeps it;
        // getArguments() is null for a fragment created without arguments, so callers must set
        // "offer".
        final Offer offer = getArguments().getParcelable("offer");
        return new AlertDialog.Builder(getContext())
                .setTitle("Amazon deal")
                .setMessage("Amazon prices change often: check the price on the page before you buy.")
                .setPositiveButton("Open deal", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getActivity() is read when the button is clicked, so the offer opens
                        // from whichever activity hosts the dialog at that moment.
                        ClickHandler.openOffer(offer, getActivity());
                    }
                })
                .create();
    }
}
