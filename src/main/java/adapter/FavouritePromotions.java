/*
 * Binds a list of favourite promotions to a RecyclerView, where a null entry in the list stands
 * for a loading row. getItemViewType picks the row kind from whether the entry is null,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder either fills a promotion
 * row or sets the spinner to indeterminate. The list is held by reference, so the caller changes
 * it and then notifies the adapter. A tap on a promotion row passes the bound promotion to the
 * listener given at construction.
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

import models.GetFavouritePromotions;

import utility.Typefaces;

public class FavouritePromotions extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes: getItemViewType returns one of these and onCreateViewHolder switches on it,
     * so the two must stay in step.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Built once from the context and shared by every ViewHolder, which is an inner class and
     * reads it in its constructor.
     */
    Typefaces typefaces;
    private List<GetFavouritePromotions> favouritePromotions;
    FavouritePromotionsListener favouritePromotionsListener;
    private Context mContext;

    public FavouritePromotions(Context mContext, ArrayList<GetFavouritePromotions> favouritePromotions, FavouritePromotionsListener favouritePromotionsListener) {
        this.mContext = mContext;
        this.favouritePromotions = favouritePromotions;
        this.favouritePromotionsListener = favouritePromotionsListener;
        typefaces = new Typefaces(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_favourite_promotion, parent, false);
            vh = new ViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progress, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For a loading row this is null; it is only dereferenced in the ViewHolder branch, which
        // getItemViewType reserves for non-null entries.
        GetFavouritePromotions promotion = favouritePromotions.get(position);
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).setData(promotion);
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }

    }

    @Override
    public int getItemCount() {
        return favouritePromotions.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a list [a, b, null] gives types 1, 1, 0, so the third row uses the progress
        // layout.
        return favouritePromotions.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }


    public interface FavouritePromotionsListener {
        void onPromotionsClick(GetFavouritePromotions promotion);
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progress_bar);
        }
    }

    /**
     * Not static, so it can read typefaces, mContext and the listener of the enclosing adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Kept so onClick reports the promotion bound last, not one captured when the holder was
         * created.
         */
        GetFavouritePromotions getFavouritePromotions;
        public TextView txtSubtitle, txtTitle, txtDistance;
        public ImageView ivLogo;

        public ViewHolder(View view) {
            super(view);
            // The click listener is set once per holder; rebinding only swaps the promotion it
            // reports.
            view.setOnClickListener(this);
            txtSubtitle = view.findViewById(R.id.txtSubtitle);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtTitle.setTypeface(typefaces.RobotoBold);
            txtSubtitle.setTypeface(typefaces.RobotoRegular);

            ivLogo = view.findViewById(R.id.ivLogo);
        }

        public void setData(final GetFavouritePromotions favouritePromotion) {
            getFavouritePromotions = favouritePromotion;
            txtTitle.setText(favouritePromotion.getName());
            txtSubtitle.setText(favouritePromotion.getSubtitle());
            // Picasso runs only for a non-null, non-empty thumb. Otherwise ivLogo shows the cafe
            // image. The placeholder and the error image are the same cafe image.
            Picasso.with(mContext).cancelRequest(ivLogo);
            // The cancel just above and this reset keep a recycled row from showing, or later
            // receiving, the logo of the promotion bound before.
            ivLogo.setImageResource(R.mipmap.cafe);
            if (favouritePromotion.getThumb() != null && !"".equals(favouritePromotion.getThumb())) {
                Picasso.with(mContext).load(favouritePromotion.getThumb())
                        .placeholder(R.mipmap.cafe).error(R.mipmap.cafe)
                        .into(ivLogo);
            }
        }

        @Override
        public void onClick(View view) {
            // With a null listener a tap does nothing.
            if (favouritePromotionsListener != null) {
                favouritePromotionsListener.onPromotionsClick(getFavouritePromotions);
            }
        }
    }

}
