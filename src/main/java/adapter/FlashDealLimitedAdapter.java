/*
 * Lists limited-quantity flash deals, each row showing the deal image, a remaining-quantity
 * caption and a progress bar set to that quantity. The caption uses a singular or plural string
 * resource, and only rows with stock left respond to taps, reporting the position and deal to the
 * listener.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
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

import models.FlashDealModel;

public class FlashDealLimitedAdapter extends RecyclerView.Adapter<FlashDealLimitedAdapter.viewHolderClass> {

    private int counter = 0;

    public interface ItemClicked {
        void onLimitedAdapterClick(final int position, FlashDealModel flashDealModel);
    }

    ArrayList<FlashDealModel> limitedDealListModels;
    Context context;
    ItemClicked itemClicked;


    public FlashDealLimitedAdapter(Context context, ArrayList<FlashDealModel> limitedDealListModels, ItemClicked itemClicked) {
        this.limitedDealListModels = limitedDealListModels;
        this.context = context;
        this.itemClicked = itemClicked;
    }

    @Override
    public viewHolderClass onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.flash_item, parent, false);
        return new viewHolderClass(view);
    }

    @Override
    public void onBindViewHolder(viewHolderClass holder, final int position) {
        // An empty image string is handed to Picasso as null.
        Picasso.with(context).load("".equals(limitedDealListModels.get(position).getOriginal()) ? null : limitedDealListModels.get(position).getOriginal()).into(holder.imageView);

        SpannableString remainingText;
        // Only a value equal to 1 takes the singular remain_item string; every other quantity, 0
        // included, takes remain_items, both formatted with the quantity.
        if(limitedDealListModels.get(position).getRemainingQuantity().equals(1)){
            remainingText = new SpannableString(context.getString(R.string.remain_item, limitedDealListModels.get(position).getRemainingQuantity()));
        }

        else {
            remainingText = new SpannableString(context.getString(R.string.remain_items, limitedDealListModels.get(position).getRemainingQuantity()));
        }

        // The span covers the whole caption with a normal style, from index 0 to its length.
        remainingText.setSpan(new StyleSpan(Typeface.NORMAL), 0, remainingText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.remainingQuantity.setText(remainingText);
        // Rows with zero remaining get no click listener, and lose the one of the row bound before.
        // A quantity whose text is not a whole number makes parseInt throw.
        if (Integer.parseInt(String.valueOf(limitedDealListModels.get(position).getRemainingQuantity()))!=0) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is captured at bind time; a new listener is set on each bind,
                    // so a recycled row reports its current position.
                    itemClicked.onLimitedAdapterClick(position, limitedDealListModels.get(position));
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }
        // The quantity is parsed the same way as above and used directly as progress, so 3
        // remaining sets progress 3.
        holder.p_Bar.setProgress(Integer.parseInt(String.valueOf(limitedDealListModels.get(position).getRemainingQuantity())));
    }
     @Override
    public int getItemCount() {
        return limitedDealListModels.size();
    }

    /**
     * Holds the three views a row updates; click handling is set on itemView in onBindViewHolder,
     * not here.
     */
    public class viewHolderClass extends RecyclerView.ViewHolder {

        private final ImageView imageView;
        private TextView remainingQuantity;
        ProgressBar p_Bar;


        public viewHolderClass(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            remainingQuantity = itemView.findViewById(R.id.remainingQuantity);
            p_Bar = itemView.findViewById(R.id.p_Bar);

        }
    }
}
