/*
 * Shows Promotion objects in a RecyclerView with two kinds of row: a card for each non-null entry
 * and a spinning progress row for each null entry. getItemViewType picks the kind from the entry,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills card rows through
 * ViewHolder.setData. Each card keeps the promotion it last showed and passes it to the
 * PromotionsListener when tapped. filteredList replaces the whole backing list and redraws.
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

public class PromotionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row type codes returned by getItemViewType; onCreateViewHolder treats any code other than
     * VIEW_ITEM as a progress row.
     */
    private final int VIEW_PROG = 0;
    private final int VIEW_ITEM = 1;
    private final Context mContext;
    private List<Promotion> promotionList;
    PromotionsListener promotionsListener;
    Typefaces typefaces;

    public PromotionAdapter(Context mContext, List<Promotion> promotionList, PromotionsListener promotionsListener) {
        this.mContext = mContext;
        this.promotionList = promotionList;
        this.promotionsListener = promotionsListener;
        // A single Typefaces instance is built per adapter and shared by every card holder.
        typefaces = new Typefaces(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_card_view_promotion, parent, false);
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
        // The branch is chosen by the holder's class, which matches the entry because
        // getItemViewType and onCreateViewHolder use the same null test.
        if (holder instanceof ViewHolder) {
            Promotion promotion = promotionList.get(position);
            ((ViewHolder)holder).setData(promotion);
        } else {
            ((ProgressViewHolder)holder).progressBar.setIndeterminate(true);
        }
    }

    public void filteredList(List<Promotion> promotions) {
        // The given list is stored as is, not copied, so the caller's later changes to it show up
        // after the next notify.
        promotionList = promotions;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry becomes a progress row; for example, a list of three promotions followed by
        // null shows three cards and then a spinner.
        return promotionList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public int getItemCount() {
        return promotionList.size();
    }

    /**
     * Not static, because it reads typefaces, mContext and promotionsListener from the enclosing
     * adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Only its typeface is set here; its text comes from the layout.
         */
        public TextView tvVMore;
        public ImageView ivLogo;
        public TextView txtTitle;
        public TextView txtSubtitle;

        /**
         * The promotion last bound to this holder; it is replaced on every bind, since holders are
         * reused for other positions.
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
            txtTitle.setText(data.getName());
                    txtSubtitle.setText(data.getSubtitle());
            Picasso.with(mContext)
                    .load(data.getThumb())
                    .error(R.drawable.default_img)
                    .into(ivLogo);
        }

        @Override
        public void onClick(View v) {
            // With no listener, taps are ignored.
            if (promotionsListener !=null)
                promotionsListener.onPromotionCLick(promotion);
        }
    }

    /**
     * Static, as it needs nothing from the adapter instance.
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
