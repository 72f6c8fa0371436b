/*
 * Shows favourite outlets with name, address and a Picasso-loaded thumbnail, using a progress row
 * wherever the list holds null. getItemViewType maps each entry to an item or progress type, and
 * onCreateViewHolder inflates the layout for that type. onBindViewHolder fills item rows through
 * setData and sets the progress bar indeterminate. Each item holder keeps the outlet it last bound
 * and passes it to the listener, if one was given, when the row is tapped.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import club.velmezo.R;

import com.squareup.picasso.Picasso;

import controller.ApplicationClass;

import java.util.ArrayList;
import java.util.List;

import models.GetFavouriteOutlets;

import utility.Typefaces;

public class FavouriteOutlets extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Typefaces typefaces;
    /**
     * The caller's list, not a copy, read by position for counts, types and binding.
     */
    private List<GetFavouriteOutlets> favouriteOutletses;
    FavouriteOutletsListener favouriteOutletsListener;
    private Context mContext;

    /**
     * Entry type codes: VIEW_ITEM for an outlet, VIEW_PROG for a null placeholder.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    public interface FavouriteOutletsListener {
        void onOutletClick(GetFavouriteOutlets getFavouriteOutlets);
    }


    /**
     * Builds the Typefaces helper once for all holders this adapter creates.
     */
    public FavouriteOutlets(Context mContext, ArrayList<GetFavouriteOutlets> favouriteOutletses, FavouriteOutletsListener outletsListener) {
        this.mContext = mContext;
        this.favouriteOutletses = favouriteOutletses;
        this.favouriteOutletsListener = outletsListener;
        typefaces = new Typefaces(mContext);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        // Any type other than VIEW_ITEM, which can only be VIEW_PROG here, gets the progress
        // layout.
        if (viewType == VIEW_ITEM) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_favourite_outlet, parent, false);
            vh = new ViewHolder(view);

        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progress, parent, false);
            vh = new ProgressViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Null for a progress row; only the ViewHolder branch uses it.
        GetFavouriteOutlets getFavouriteOutlets = favouriteOutletses.get(position);

        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).setData(getFavouriteOutlets);
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);

        }
    }


    @Override
    public int getItemCount() {
        return this.favouriteOutletses.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For a list of outlet, null the types are 1, 0: one outlet row, then a spinner row.
        return favouriteOutletses.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }


    /**
     * Inner so it can reach the adapter's typefaces, mContext and listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView txtSubtitle, txtTitle, txtDistance;
        GetFavouriteOutlets getFavouriteOutlets;
        public ImageView ivCafe;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            txtSubtitle = view.findViewById(R.id.txtSubtitle);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtDistance = view.findViewById(R.id.txtDistance);
            // Fonts are set once per holder here, not in setData, since they do not change between
            // rows.
            txtTitle.setTypeface(typefaces.RobotoBold);
            txtSubtitle.setTypeface(typefaces.RobotoRegular);
            txtDistance.setTypeface(typefaces.RobotoRegular);
            ivCafe = view.findViewById(R.id.ivCafe);
        }


        /**
         * Keeps the outlet for the click callback. A null or empty name or address is shown as "".
         */
        public void setData(final GetFavouriteOutlets _getFavouriteOutlets) {
            getFavouriteOutlets = _getFavouriteOutlets;
            if (ApplicationClass.isNotNullOrEmpty(_getFavouriteOutlets.getName())) {
                txtTitle.setText(_getFavouriteOutlets.getName());
            } else {
                txtTitle.setText("");
            }
            if (ApplicationClass.isNotNullOrEmpty(_getFavouriteOutlets.getAddress())) {
                txtSubtitle.setText(_getFavouriteOutlets.getAddress());
            } else {
                txtSubtitle.setText("");
            }
            // A missing picture object skips loading, and so does an empty thumb URL; the row then
            // shows the cafe icon. Both the placeholder and the error image are the cafe icon too.
            Picasso.with(mContext).cancelRequest(ivCafe);
            // With the cancel above, keeps a reused row from showing an earlier outlet's picture
            // or receiving its late load.
            ivCafe.setImageResource(R.mipmap.cafe);
            if (_getFavouriteOutlets.getPicture() != null) {
                if (!"".equals(_getFavouriteOutlets.getPicture().getThumb())) {
                    Picasso.with(mContext).load(_getFavouriteOutlets.getPicture().getThumb()).placeholder(R.mipmap.cafe).error(R.mipmap.cafe).into(ivCafe);

                }
            }
        }


        @Override
        public void onClick(View v) {

            // send the bound outlet in callback
            if (favouriteOutletsListener != null) {
                favouriteOutletsListener.onOutletClick(getFavouriteOutlets);
            }

        }

    }


    /**
     * Static because it needs nothing from the adapter; it only exposes the progress bar.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progress_bar);
        }
    }

}
