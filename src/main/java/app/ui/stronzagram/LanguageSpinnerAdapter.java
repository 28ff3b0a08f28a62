/*
 * Builds spinner rows that each pair a country name with an icon, taking both from two parallel
 * lists at the same position. The closed spinner and its dropdown share one row builder, so they
 * look the same.
 */
package app.ui.stronzagram;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.welbetor.shittagram.R;

import java.util.ArrayList;

public class LanguageSpinnerAdapter extends ArrayAdapter<String> {
    public Activity activity;
    public ArrayList<String> countries;
    public ArrayList<Integer> icons;

    public LanguageSpinnerAdapter(Activity context, int textViewResourceId, ArrayList<String> countries, ArrayList<Integer> icons) {
        // Handing countries to the superclass makes the row count follow that list, so icons must
        // have at least as many entries or icons.get throws.
        super(context, textViewResourceId, countries);
        this.activity = context;
        this.countries = countries;
        this.icons = icons;
    }

    /**
     * Inflates a new row on every call and ignores any recycled view, so rows never carry state
     * from earlier positions.
     */
    public View buildRow(int position, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View row = inflater.inflate(R.layout.spinner_language_row, parent, false);
        TextView tvCountry = (TextView) row.findViewById(R.id.country);
        tvCountry.setText(countries.get(position));

        ImageView icon = (ImageView) row.findViewById(R.id.icon);
        icon.setImageResource(icons.get(position));
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildRow(position, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildRow(position, parent);
    }
}
