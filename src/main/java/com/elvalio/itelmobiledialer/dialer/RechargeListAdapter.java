/*
 * Binds RechargeComparator items to recharge_report_row views. getView inflates a row only when
 * none is recycled, caches its five text views in a ViewHolder stored as the view's tag, and on
 * every call fills them from the item at that position. Size and items are read from the held list
 * on each call, so changes to it show after notifyDataSetChanged.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.juvomobileinc.tigorecargas.us.R;
import com.elvalio.itelmobiledialer.recharge.RechargeComparator;

import java.util.ArrayList;

/**
 * Rows of the recharge report: date, amount, details, status and transaction id. It shows the
 * list it is given, so the owner changes that list and calls notifyDataSetChanged.
 */
public class RechargeListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference; nothing in this adapter changes it.
     */
    private ArrayList<RechargeComparator> rechargeList;

    public RechargeListAdapter(Context context, LayoutInflater inflater, ArrayList<RechargeComparator> rechargeList) {
        this.context = context;
        this.inflater = inflater;
        this.rechargeList = rechargeList;
    }

    @Override
    public int getCount() {
        return rechargeList.size();
    }

    @Override
    public Object getItem(int position) {
        return rechargeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated row gets a new holder; a recycled row already carries one as its
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recharge_report_row, parent, false);
            holder = new ViewHolder();
            holder.dateText = (TextView) convertView.findViewById(R.id.report_date);
            holder.amountText = (TextView) convertView.findViewById(R.id.report_amount);
            holder.detailsText = (TextView) convertView.findViewById(R.id.report_details);
            holder.statusText = (TextView) convertView.findViewById(R.id.report_status);
            holder.transactionIdText = (TextView) convertView.findViewById(R.id.report_transaction_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RechargeComparator row = rechargeList.get(position);
        holder.dateText.setText(row.getDate());
        // The amount gets a dollar sign in front, e.g. 10.00 becomes $10.00.
        holder.amountText.setText("$" + row.getAmount());
        holder.detailsText.setText(row.getDetails());
        holder.statusText.setText(row.getStatus());
        // The label comes from string resources and follows the device language; an id of 123
        // shows as the label, a colon and 123.
        holder.transactionIdText.setText(context.getString(R.string.label_transaction_id) + ": " + row.getTransactionId());
        return convertView;
    }

    private static class ViewHolder {
        TextView dateText;
        TextView amountText;
        TextView detailsText;
        TextView statusText;
        TextView transactionIdText;
    }
}
