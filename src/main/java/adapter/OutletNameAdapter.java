/*
 * Shows Outlet names in a dropdown list and narrows it by a case-insensitive substring match on
 * the typed text. The constructor takes a one-time copy of the outlets into tempItems, and
 * performFiltering always searches that copy, not the list on screen. publishResults then clears
 * the adapter and adds back only the matches, so the shown list shrinks and grows while the full
 * set stays intact. When a row is picked, convertResultToString turns the Outlet back into its
 * name for the text field.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import club.velmezo.R;

import java.util.ArrayList;
import java.util.List;

import models.Outlet;

public class OutletNameAdapter extends ArrayAdapter<Outlet> {

    Context context;
    int resource;
    int textViewResourceId;
    List<Outlet> items;
    /**
     * Snapshot of every outlet, taken once in the constructor; filtering only ever searches this
     * list.
     */
    List<Outlet> tempItems;
    List<Outlet> suggestions;

    public OutletNameAdapter(Context context, int resource, int textViewResourceId, List<Outlet> items) {
        super(context, resource, textViewResourceId, items);
        this.context = context;
        this.resource = resource;
        this.textViewResourceId = textViewResourceId;
        this.items = items;
        // This is a separate copy, so later clear and add calls on the adapter leave it untouched;
        // outlets added to items afterwards are never searched.
        tempItems = new ArrayList<Outlet>(items);
        suggestions = new ArrayList<Outlet>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.layout_outlet_value, parent, false);
        }
        // Reads from items, the same list that publishResults clears and refills, so rows show the
        // current matches.
        Outlet outlet = items.get(position);
        if (outlet != null) {
            TextView lblName = view.findViewById(R.id.txtOutletName);
            if (lblName != null)
                lblName.setText(outlet.getName());
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    /**
     * Custom Filter implementation for custom suggestions we provide.
     */
    Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            // This string is the text placed in the input field when a suggestion is picked.
            return ((Outlet) resultValue).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            if (constraint != null) {
                // A new list each pass, as publishResults may still be reading the last one.
                suggestions = new ArrayList<Outlet>();
                for (Outlet outlet : tempItems) {
                    // Both sides are lowercased, so typing "cAf" matches a name "Blue Cafe"; the
                    // text may match anywhere in the name, not only at the start.
                    if (outlet.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestions.add(outlet);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                // A null constraint gives empty results with count 0, which publishResults treats
                // as no change.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<Outlet> filterList = (ArrayList<Outlet>) results.values;
            // With zero matches the adapter is left as it was, so the previous suggestions stay
            // rather than an empty list.
            if (results != null && results.count > 0) {
                clear();
                for (Outlet outlet : filterList) {
                    add(outlet);
                    notifyDataSetChanged();
                }
            }
        }
    };



}
