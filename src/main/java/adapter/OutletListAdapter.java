/*
 * Shows outlets in a RecyclerView that can be narrowed by a name search, with null entries
 * standing for a loading row. The full list is outletList; mFilteredList is what the rows read,
 * and it starts as the same list object. getFilter builds a filter that computes a new list off
 * the UI thread and swaps it into mFilteredList in publishResults before refreshing. addAll
 * appends to outletList, so new outlets show at once only while mFilteredList is that same list,
 * that is, with no filter or an empty query.
 */
package adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import club.velmezo.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import models.Outlet;

import utility.Typefaces;
import utility.Utils;

public class OutletListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    Typefaces typefaces;
    private List<Outlet> outletList;
    OutletListListener outletListListener;
    private Context mContext;
    /**
     * Read by getItemCount, getItemViewType and onBindViewHolder. After a non-empty query it is a
     * separate list that addAll does not change.
     */
    List<Outlet> mFilteredList;

    public OutletListAdapter(Context mContext, ArrayList<Outlet> outletList, OutletListListener outletListListener) {
        this.mContext = mContext;
        this.outletList = outletList;
        this.outletListListener = outletListListener;
        typefaces = new Typefaces(mContext);
        mFilteredList = outletList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_outlet_list, parent, false);
            vh = new ViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progress, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null entry gets the progress row; getItemViewType makes the same null test, so holder
        // kind and entry match.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).setData(mFilteredList.get(position));
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }

    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<Outlet> shown;

                // An empty query restores the full list itself rather than a copy, so later addAll
                // calls show up again.
                if (charString.isEmpty()) {
                    shown = outletList;
                } else {

                    List<Outlet> filteredList = new ArrayList<>();

                    for (Outlet outlet : outletList) {

                        // Matching is a case-insensitive substring test on the name, so "caf"
                        // matches "Cafe Rio". A null entry (the loading row) is left out; a null
                        // name throws here.
                        if (outlet != null && outlet.getName().toLowerCase().contains(charString.toLowerCase())) {
                            Log.e("OutletListAdapter", "Adding- " + outlet.getName());
                            filteredList.add(outlet);
                        }
                    }

                    shown = filteredList;
                }

                // mFilteredList itself changes only in publishResults, on the UI thread.
                FilterResults filterResults = new FilterResults();
                filterResults.values = shown;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Both possible values are ArrayList instances: outletList comes from an ArrayList
                // constructor argument and filteredList is built as one.
                mFilteredList = (ArrayList<Outlet>) filterResults.values;
                Log.e("OutletListAdapter", "New Size " + mFilteredList.size());
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        // Example: [x, null] gives types 1 and 0. After a non-empty query null entries are gone,
        // so every row is an outlet.
        return mFilteredList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    public void addAll(ArrayList<Outlet> outlets) {
        // Appends to the full list only; a list filtered earlier keeps its old contents until the
        // filter runs again.
        outletList.addAll(outlets);
        notifyDataSetChanged();
    }

    public interface OutletListListener {
        void onOutletClick(Outlet outlet);
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progress_bar);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Outlet outlet;
        public TextView txtSubtitle, txtTitle, txtDistance;
        public ImageView ivCafe;

        public ViewHolder(View view) {
            super(view);
            // Set once per holder; onClick reads the outlet field, which each bind replaces.
            view.setOnClickListener(this);
            txtSubtitle = view.findViewById(R.id.txtSubtitle);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtDistance = view.findViewById(R.id.txtDistance);
            txtTitle.setTypeface(typefaces.RobotoBold);
            txtSubtitle.setTypeface(typefaces.RobotoRegular);
            txtDistance.setTypeface(typefaces.RobotoRegular);

            ivCafe = view.findViewById(R.id.ivCafe);
        }

        public void setData(final Outlet outlet) {
            this.outlet = outlet;
            txtTitle.setText(outlet.getName());
            txtSubtitle.setText(outlet.getAddress());
            Log.e("OutletListAdapter", "Distance " + outlet.getDistance());
            // A distance of exactly "0" or "0.0" hides the field. Any other value must parse as a
            // double; it is passed to Utils.round with 2 and shown with " km", visible again in a
            // recycled row.
            if ("0".equals(outlet.getDistance()) || "0.0".equals(outlet.getDistance())) {
                txtDistance.setVisibility(View.INVISIBLE);
            } else {
                txtDistance.setVisibility(View.VISIBLE);
                txtDistance.setText(Utils.round(Double.parseDouble(outlet.getDistance()), 2) + " km");
            }
            // The image is loaded only when a picture exists and its thumb is not "". Otherwise
            // ivCafe shows the cafe icon.
            Picasso.with(mContext).cancelRequest(ivCafe);
            // Together with the cancel just above, this keeps a recycled row from showing, or
            // later receiving, the previous outlet's image.
            ivCafe.setImageResource(R.mipmap.cafe);
            // Example: an outlet with a picture whose thumb is "" keeps the cafe icon, as does one
            // with no picture.
            if (outlet.getPicture() != null && !"".equals(outlet.getPicture().getThumb())) {
                Picasso.with(mContext).load(outlet.getPicture().getThumb())
                        .placeholder(R.mipmap.cafe).error(R.mipmap.cafe)
                        .into(ivCafe);
            }
        }

        @Override
        public void onClick(View view) {
            // Taps do nothing when no listener was given.
            if (outletListListener != null) {
                outletListListener.onOutletClick(outlet);
            }
        }
    }

}
