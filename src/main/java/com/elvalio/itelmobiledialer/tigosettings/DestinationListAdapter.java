/*
 * Binds a list of Destination to rows of the destination_row layout, showing each one's
 * description and rate. The list is kept by reference, so changes the caller makes to it show only
 * after the adapter is notified. It must not be null, because getItemCount reads its size.
 */
package com.elvalio.itelmobiledialer.tigosettings;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.juvomobileinc.tigorecargas.us.R;
import com.elvalio.itelmobiledialer.responsemodels.Destination;

import java.util.ArrayList;

/**
 * Most used destinations, each with its rate.
 */
public class DestinationListAdapter extends RecyclerView.Adapter<DestinationListAdapter.DestinationViewHolder> {

    private ArrayList<Destination> destinations;
    private Activity activity;

    public DestinationListAdapter(ArrayList<Destination> destinations, Activity activity) {
        this.destinations = destinations;
        this.activity = activity;
    }

    @Override
    public DestinationListAdapter.DestinationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with the parent so the row gets its layout params, but not attached, because
        // RecyclerView attaches rows itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.destination_row, viewGroup, false);
        return new DestinationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DestinationListAdapter.DestinationViewHolder viewHolder, int i) {
        Destination destination = destinations.get(i);
        viewHolder.nameText.setText(destination.getDescription());
        viewHolder.rateText.setText(destination.getRate());
    }

    @Override
    public int getItemCount() {
        return destinations.size();
    }

    public class DestinationViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView rateText;

        public DestinationViewHolder(View itemView) {
            super(itemView);
            // The text views are found once per row view and reused each time the row is bound to
            // another destination.
            nameText = (TextView) itemView.findViewById(R.id.destination_name);
            rateText = (TextView) itemView.findViewById(R.id.destination_rate);
        }
    }
}
