package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import club.velmezo.R;

import java.util.ArrayList;

import models.Outlet;

/**
 * Outlet names for Booking's spinner, one row per outlet in list order: OutletNameAdapter's rows,
 * in the drop-down too, whose txtOutletName Booking reads back.
 */
public class SpinnerAdapter extends OutletNameAdapter {

    public SpinnerAdapter(Context context, int resource, ArrayList<Outlet> items) {
        super(context, resource, R.id.txtOutletName, items);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
