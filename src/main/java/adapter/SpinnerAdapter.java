package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import club.velmezo.R;

import java.util.ArrayList;

import models.Outlet;

/**
 * Outlet names for Booking's spinner, one row per outlet in list order. Both the closed spinner
 * and its drop-down inflate the given layout, whose txtOutletName Booking reads back.
 */
public class SpinnerAdapter extends ArrayAdapter<Outlet> {

    Context context;
    int resource;
    ArrayList<Outlet> items;

    public SpinnerAdapter(Context context, int resource, ArrayList<Outlet> items) {
        super(context, resource, items);
        this.context = context;
        this.resource = resource;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return rowView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return rowView(position, convertView, parent);
    }

    private View rowView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(resource, parent, false);
        }
        TextView txtOutletName = (TextView) view.findViewById(R.id.txtOutletName);
        txtOutletName.setText(items.get(position).getName());
        return view;
    }
}
