/*
 * Binds a list of countries into RecyclerView rows that show the name with its dialling code and a
 * flag, plus a letter header on the first row of each initial letter. Tapping a row opens
 * RateShowActivity for that country. Headers are worked out only by comparing each row with the
 * one above it, so the list must be sorted by name to get one header per letter.
 */
package com.elvalio.itelmobiledialer.tigosettings;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.juvomobileinc.tigorecargas.us.R;
import com.elvalio.itelmobiledialer.dialer.RateShowActivity;
import com.elvalio.itelmobiledialer.responsemodels.Country;
import com.elvalio.itelmobiledialer.util.CountryStore;
import com.elvalio.itelmobiledialer.util.CountryUtils;

import java.util.ArrayList;
import java.util.Locale;

public class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.CountryViewHolder> {

    private ArrayList<Country> countries;
    private Activity activity;

    public CountryListAdapter(ArrayList<Country> countries, Activity activity) {
        this.countries = countries;
        this.activity = activity;
    }

    @Override
    public CountryListAdapter.CountryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.country_row, viewGroup, false);
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CountryListAdapter.CountryViewHolder viewHolder, int i) {
        // Row text is the name, a space, a plus and the code, e.g. name Spain with code 34 shows
        // "Spain +34".
        final Country country = countries.get(i);
        String countryName = country.getName();
        viewHolder.nameText.setText(country.getName() + " +" + country.getCountryCode());
        // Under a Spanish default locale the flag comes from CountryStore's lookup, otherwise from
        // CountryUtils; both are looked up by country name.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("es")) {
            viewHolder.flagImage.setImageResource(CountryStore.getFlagResource(country.getName()));
        } else {
            viewHolder.flagImage.setImageResource(CountryUtils.getFlagResource(country.getName()));
        }
        if (isHeaderPosition(i)) {
            viewHolder.headerText.setVisibility(View.VISIBLE);
            // A name starting with a letter heads its group with that letter in upper case, e.g.
            // "albania" shows "A"; anything else shows "#".
            if (Character.isLetter(countryName.charAt(0))) {
                viewHolder.headerText.setText(countryName.substring(0, 1).toUpperCase());
            } else {
                viewHolder.headerText.setText("#");
            }
        } else {
            viewHolder.headerText.setVisibility(View.GONE);
        }

        // A new listener is set on every bind and captures the bound Country, so a recycled holder
        // always opens the rates for its current row.
        viewHolder.countryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RateShowActivity.class);
                intent.putExtra("country_id", country.getCountryID());
                intent.putExtra("country_name_for_rate", country.getName());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Position 0 is always a header. A later row is a header when the row above has an empty name,
     * or when this name starts with a letter that differs, ignoring case, from the first character
     * above; e.g. Algeria after Albania is not a header, but Belgium after Algeria is. A name
     * starting with a non-letter gets a header only at position 0 or after an empty name.
     */
    private boolean isHeaderPosition(int position) {
        String countryName = countries.get(position).getName();
        if (position - 1 >= 0) {
            String prevCountryName = countries.get(position - 1).getName();
            return prevCountryName.equalsIgnoreCase("")
                    || (Character.isLetter(countryName.toUpperCase(Locale.ENGLISH).charAt(0))
                    && !countryName.toUpperCase(Locale.ENGLISH).substring(0, 1)
                    .equalsIgnoreCase(prevCountryName.toUpperCase(Locale.ENGLISH).substring(0, 1)));
        } else {
            return true;
        }
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    public class CountryViewHolder extends RecyclerView.ViewHolder {

        private ImageView arrowIcon;
        private ImageView flagImage;
        private TextView nameText;
        private TextView headerText;
        private LinearLayout countryLayout;

        public CountryViewHolder(View itemView) {
            super(itemView);
            arrowIcon = (ImageView) itemView.findViewById(R.id.arrow);
            flagImage = (ImageView) itemView.findViewById(R.id.country_flag);
            nameText = (TextView) itemView.findViewById(R.id.country_name);
            headerText = (TextView) itemView.findViewById(R.id.header_text);
            countryLayout = (LinearLayout) itemView.findViewById(R.id.country_view);
        }
    }
}
