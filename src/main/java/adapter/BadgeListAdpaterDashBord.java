/*
 * Shows badges on a dashboard list. Each non-null entry becomes a row with the badge name, second
 * date and a Picasso-loaded picture, and each null entry becomes an indeterminate progress row.
 * getItemViewType picks the row kind from the entry, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder dispatches on the holder class. A tap on a badge row sends the
 * badge last bound to that holder to the listener, if one was given.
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

import java.util.ArrayList;
import java.util.List;

import models.Badge;

import utility.Typefaces;

public class BadgeListAdpaterDashBord extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Typefaces typefaces;
    private final List<Badge> badgeList;
    FavouritePromotionsListener badgeListListener;
    private final Context mContext;

    /**
     * Row type for a non-null badge; every other type value, which is 0 from getItemViewType, gets
     * a progress row.
     */
    private final int VIEW_ITEM = 1;


    public interface FavouritePromotionsListener {
        void onBadgeClick(Badge badge);
    }

    public BadgeListAdpaterDashBord(Context mContext, ArrayList<Badge> badgeList, FavouritePromotionsListener badgeListListener) {
        this.mContext = mContext;
        this.badgeList = badgeList;
        this.badgeListListener = badgeListListener;

        typefaces = new Typefaces(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;

        if (viewType == VIEW_ITEM) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_badge_reclyerview_layout, parent, false);
            vh = new ViewHolder(view);

        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progress, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Null for a progress row, which is why setData is only reached through the ViewHolder
        // branch.
        Badge badge = badgeList.get(position);

        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).setData(badge);
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }


    @Override
    public int getItemCount() {
        return this.badgeList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // For a list of badge, badge, null the types are 1, 1, 0, so the last row shows the
        // spinner.
        return badgeList.get(position) != null ? VIEW_ITEM : 0;
    }


    /**
     * Inner rather than static, so it can use the adapter's mContext and listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView txtSubtitle, txtDistance, txtTitle;
        Badge badge;
        public ImageView ivLogoRecyreViewdashboard;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            txtSubtitle = view.findViewById(R.id.txtSubtitle);
            txtTitle = view.findViewById(R.id.txtTitle);
            ivLogoRecyreViewdashboard = view.findViewById(R.id.ivBadgeLogoRcylerImageView);

        }


        public void setData(final Badge badge) {
            this.badge = badge;
            txtTitle.setText(badge.getBadge());
            txtSubtitle.setText(badge.getDate2());

            // A null or empty picture URL skips loading and shows the cafe icon; both the
            // placeholder and the error image are the cafe icon.
            Picasso.with(mContext).cancelRequest(ivLogoRecyreViewdashboard);
            // Together with the cancel above, clears what a reused row showed for an earlier badge
            // before the new load starts.
            ivLogoRecyreViewdashboard.setImageResource(R.mipmap.cafe);
            if (badge.getPic() != null && !"".equals(badge.getPic()))
                Picasso.with(mContext).load(badge.getPic()).placeholder(R.mipmap.cafe).error(R.mipmap.cafe).into(ivLogoRecyreViewdashboard);

        }

        @Override
        public void onClick(View v) {

            // send the bound badge in callback
            if (badgeListListener != null) {
                badgeListListener.onBadgeClick(badge);
            }
        }
    }


    /**
     * Static because it needs nothing from the adapter; it only exposes the progress bar to bind.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progress_bar);
        }
    }


}
