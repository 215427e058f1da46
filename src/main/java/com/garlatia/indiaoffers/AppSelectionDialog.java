/*
 * Shows a dialog that lists installed apps able to receive plain text, and shares a Shareable
 * through the app the user taps. The caller must pass the Shareable under the "shareable"
 * argument. onCreateDialog reads it into a field that the nested adapter's view holders use on
 * click. Tapping WhatsApp on KitKat and later sends a request to SyncService, every other app gets
 * a direct ACTION_SEND intent, and the dialog dismisses itself after either path. The view
 * bindings made in onCreateDialog are released in onDestroyView.
 */
package com.garlatia.indiaoffers;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.crashlytics.android.Crashlytics;
import com.garlatia.indiaoffers.pojo.InstalledApp;
import com.garlatia.indiaoffers.pojo.ServiceRequest;
import com.garlatia.indiaoffers.pojo.Shareable;
import com.garlatia.indiaoffers.service.SyncService;
import com.garlatia.indiaoffers.util.GenericUtils;

import java.util.List;

public class AppSelectionDialog extends DialogFragment {

    private Unbinder unbinder;
    @BindView(R.id.lstApps)
    RecyclerView lstApps;
    /**
     * Set in onCreateDialog and read by every ViewHolder click, so it must be in place before the
     * list can be tapped.
     */
    private Shareable shareable;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Throws a NullPointerException if the dialog was shown without arguments, and the key
        // must match the one the caller used.
        shareable = getArguments().getParcelable("shareable");
        Context ctx = getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_app_select, null);
        // Binds lstApps from the inflated view, and keeps the Unbinder so onDestroyView can clear
        // the field again.
        unbinder =  ButterKnife.bind(this, v);
        lstApps.setHasFixedSize(true);
        lstApps.setLayoutManager(new LinearLayoutManager(ctx));
        // The send intent below uses the same "text/plain" type, so the list only offers apps that
        // can take that intent.
        lstApps.setAdapter(new AppAdapter(GenericUtils.findAppsForType("text/plain", ctx)));

        builder.setView(v);
        builder.setTitle(shareable.getDialogTitle());

        return builder.create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Maps each InstalledApp to a row showing its name and icon, and the row's holder keeps the
     * package and name for its click handler.
     */
    class AppAdapter extends RecyclerView.Adapter<AppAdapter.ViewHolder> {

        private List<InstalledApp> apps;

        public AppAdapter(List<InstalledApp> apps) {
            this.apps = apps;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            InstalledApp app = apps.get(position);
            holder.txtAppName.setText(app.getAppName());
            holder.imgApp.setImageDrawable(app.getIcon());
            // Holders are recycled, so the package and name must be rewritten on every bind, or a
            // click would target the app of an earlier row.
            holder.packageName = app.getPackageName();
            holder.appName = app.getAppName();
        }

        @Override
        public int getItemCount() {
            // A null list from the lookup shows an empty dialog instead of failing.
            return (apps == null) ? 0 : apps.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            View view = inflater.inflate(R.layout.item_app, parent, false);
            return new ViewHolder(view);
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            String packageName;
            String appName;
            @BindView(R.id.imgApp)
            ImageView imgApp;
            @BindView(R.id.txtAppName)
            TextView txtAppName;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }


            @OnClick(R.id.lytApp)
            public void handleAppClick(View v) {

                // The hosting activity is the context for starting either the service or the
                // target app.
                Context ctx = getActivity();

                // The package string must match exactly, and on platforms older than KitKat
                // WhatsApp falls through to the plain send intent.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&  "com.whatsapp".equals(packageName)) {
                    ServiceRequest req = new ServiceRequest();
                    req.setShareable(shareable);
                    req.setPackageName(packageName);
                    // Request code 4 tells SyncService which job to run, and the service receives
                    // the request through the "request" extra.
                    req.setReqCode(4);

                    Intent i = new Intent(ctx, SyncService.class);
                    i.putExtra("request", req);
                    ctx.startService(i);
                }

                else {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, shareable.getText());
                    // Restricting the intent to one package sends it straight to the chosen app
                    // without a system chooser.
                    intent.setPackage(packageName);
                    // If the app cannot take the intent, the error is logged locally and to
                    // Crashlytics, and the user sees a toast instead of a crash.
                    try {
                        ctx.startActivity(intent);
                    } catch (Exception e) {
                        Log.e("AppSelectionDialog","Error starting activity: " + packageName, e);
                        Toast.makeText(ctx, "Oops! Couldn't perform that action", Toast.LENGTH_SHORT).show();
                        Crashlytics.logException(e);
                    }
                }

                // Allows the dismissal even after the activity state has been saved, so a click
                // that lands late does not throw.
                dismissAllowingStateLoss();
            }
        }
    }
}
