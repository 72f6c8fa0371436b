/*
 * Shows Promotion objects for an outlet in a RecyclerView, using a card layout for each non-null
 * entry and an indeterminate progress row for each null entry. getItemViewType returns VIEW_ITEM
 * or 0 from a null test on the entry, onCreateViewHolder inflates the layout that matches, and
 * onBindViewHolder fills card rows through ViewHolder.setData. Card taps are passed to the
 * PromotionsListener with the promotion last bound to that holder. filteredList replaces the
 * backing list and redraws every row.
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

import java.util.List;

import models.Promotion;

import utility.Typefaces;

public class PromotionsAdapterForOutlet extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The only row type constant; the literal 0 in getItemViewType stands for a progress row.
     */
    private final int VIEW_ITEM = 1;
    private final Context mContext;
    private List<Promotion> promotionList;
    PromotionsListener promotionsListener;

    Typefaces typefaces;

    public PromotionsAdapterForOutlet(Context mContext, List<Promotion> promotionList, PromotionsListener promotionsListener) {
        this.mContext = mContext;
        this.promotionList = promotionList;
        this.promotionsListener = promotionsListener;
        // A single Typefaces instance is built per adapter and read by every card holder.
        typefaces = new Typefaces(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Any viewType other than VIEW_ITEM, including the 0 returned for null entries, gets the
        // progress layout.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_outlet_promotion_items, parent, false);
            vh = new ViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_progress, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class decides the branch, and it always matches the entry because both rest
        // on the same null test.
        if (holder instanceof ViewHolder) {
            Promotion promotion = promotionList.get(position);
            ((ViewHolder)holder).setData(promotion);
        } else {
            ((ProgressViewHolder)holder).progressBar.setIndeterminate(true);
        }
    }

    public void filteredList(List<Promotion> promotions) {
        // The list is stored by reference without a copy, so the caller and the adapter share it.
        promotionList = promotions;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry yields 0, the progress row; a non-null one yields 1, a card.
        return promotionList.get(position) != null ? VIEW_ITEM : 0;
    }

    @Override
    public int getItemCount() {
        return promotionList.size();
    }

    /**
     * Inner class, so it can reach typefaces, mContext and promotionsListener on the adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView txtTitle;
        public TextView txtSubtitle;
        public ImageView ivLogo;
        public TextView tvVMore;
        /**
         * Set on every bind, so a reused holder reports the promotion it now shows, not one it
         * showed earlier.
         */
        Promotion promotion;

        public ViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtSubtitle = view.findViewById(R.id.txtSubtitle);
            ivLogo = view.findViewById(R.id.ivLogo);
            tvVMore = view.findViewById(R.id.tvVMore);

            txtTitle.setTypeface(typefaces.RobotoRegular);
            txtSubtitle.setTypeface(typefaces.RobotoRegular);
            tvVMore.setTypeface(typefaces.RobotoRegular);
        }

        public void setData(Promotion data) {
            this.promotion = data;
            // A null name is shown as empty text; a non-empty name is shown as it is.
            txtTitle.setText(data.getName() !=null && !data.getName().equals("") ? data.getName() : "");
            // The subtitle follows the same rule as the name: null becomes empty text.
            txtSubtitle.setText(data.getSubtitle() !=null && !data.getSubtitle().equals("") ? data.getSubtitle() : "");
            // While the thumb loads, when it fails to load and when there is none, default_img is
            // shown.
            Picasso.with(mContext)
                    .load("".equals(data.getThumb()) ? null : data.getThumb())
                    .placeholder(R.drawable.default_img)
                    .error(R.drawable.default_img)
                    .into(ivLogo);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, taps do nothing.
            if (promotionsListener !=null)
                promotionsListener.onPromotionCLick(promotion);
        }
    }

    /**
     * Static, since it holds only the progress bar and reads nothing from the adapter.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progress_bar);
        }
    }


    public interface PromotionsListener {
        void onPromotionCLick(Promotion promotion);
    }

}
