/*
 * Shows coupons in a RecyclerView, all with one layout, in two modes chosen by showExpiryDate for
 * the whole adapter. When it is true, each row shows its redeemed time and unique code, and a tap
 * opens InValidCouponDetail. When it is false, both fields are hidden and no tap handler is set.
 * The row count, image, name, subtitle and redeemed time come from validCouponList, but the unique
 * code comes from usedAndInvalidArrayList at the same position. So in the true mode the two lists
 * must line up by index, and the second must be at least as long as the first.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import club.velmezo.InValidCouponDetail;
import club.velmezo.R;

import com.squareup.picasso.Picasso;

import controller.ApplicationClass;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import models.ValidCouponModel;

public class UsedAndInValidCouponAdapter extends RecyclerView.Adapter<UsedAndInValidCouponAdapter.viewHolderClass>{

    Context context;
    ArrayList<ValidCouponModel> validCouponList;
    /**
     * Fixed for the adapter's lifetime, so every row uses the same mode and reused holders never
     * switch modes.
     */
    boolean showExpiryDate;
    /**
     * Read only for the unique code and only when showExpiryDate is true; it is indexed with the
     * same position as validCouponList.
     */
    ArrayList<ValidCouponModel> usedAndInvalidArrayList;
    public UsedAndInValidCouponAdapter(Context context, boolean showExpiryDate, ArrayList<ValidCouponModel> validCouponList, ArrayList<ValidCouponModel> usedAndInvalidArrayList)
    {
        this.context = context;
        this.validCouponList = validCouponList;
        this.showExpiryDate = showExpiryDate;
        this.usedAndInvalidArrayList = usedAndInvalidArrayList;

    }

    @Override
    public viewHolderClass onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.coupon_item,parent,false);
        return new viewHolderClass(view);
    }

    @Override
    public void onBindViewHolder(viewHolderClass holder, final int position) {
        // An empty image address is passed as null, because Picasso rejects an empty path; null
        // leaves the thumbnail without a loaded image.
        Picasso.with(context).load("".equals(validCouponList.get(position).getPromotion().getOriginal()) ? null : validCouponList.get(position).getPromotion().getOriginal()).into(holder.thumbnail);
        if (validCouponList.get(position).getPromotion().getName() != null){
            holder.heading.setText(validCouponList.get(position).getPromotion().getName());
        } else {
            holder.heading.setText("");
        }
        if (showExpiryDate)
        {
            holder.tvTimeUsedCoupon.setVisibility(View.VISIBLE);
            // The old text is cleared first, so a reused row does not keep an earlier coupon's
            // time when redeemed_at is null or fails to parse.
            holder.tvTimeUsedCoupon.setText("");
            if (validCouponList.get(position).getPromotion().getRedeemed_at() != null)
            {
                String redeemedAt = validCouponList.get(position).getPromotion().getRedeemed_at();

                // redeemed_at must have milliseconds and a zone offset. It is shown in the
                // device's default zone and locale, after the used_on prefix. If parsing fails,
                // the text is left empty.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                Date date = null;
                try {
                    date = dateFormat.parse(redeemedAt);
                    DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy HH:mm");
                    holder.tvTimeUsedCoupon.setText(context.getString(R.string.used_on)+outputFormat.format(date));
                } catch(ParseException ex) {
                    ex.printStackTrace();
                }
            }
            // The code is read from the second list, not from validCouponList, at the same
            // position.
            if (usedAndInvalidArrayList.get(position).getPromotion().getUniqueCode() != null)
            {


                if (!usedAndInvalidArrayList.get(position).getPromotion().getUniqueCode().equals(""))
                {
                    holder.couponCode.setVisibility(View.VISIBLE);
                    // Shows the promocode string followed by the code; a null or empty code hides
                    // the field instead.
                    holder.couponCode.setText(context.getString(R.string.promocode)+usedAndInvalidArrayList.get(position).getPromotion().getUniqueCode());
                }
                else
                {
                    // INVISIBLE rather than GONE, so the row keeps the same height whether a code
                    // is shown or not.
                    holder.couponCode.setVisibility(View.INVISIBLE);
                }

            } else {
                holder.couponCode.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            // In this mode both fields are hidden but still take up space.
            holder.couponCode.setVisibility(View.INVISIBLE);
            holder.tvTimeUsedCoupon.setVisibility(View.INVISIBLE);

        }
        if (validCouponList.get(position).getPromotion().getSubtitle() != null){
            holder.subTitle.setText(validCouponList.get(position).getPromotion().getSubtitle());
        } else {
            holder.subTitle.setText("");
        }
        // The use-coupon label is hidden in both modes.
        holder.tvUseCoupon.setVisibility(View.INVISIBLE);

        // A listener is set only in this mode, and the mode never changes, so rows in the other
        // mode never get one from this adapter.
        if (showExpiryDate)
        {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured when the row was bound. It writes the promotion's
                    // id and the promotion itself to static fields on ApplicationClass before the
                    // detail screen starts, and it also passes the id as the promotion_id extra.
                    ApplicationClass.globalPromotionId = validCouponList.get(position).getPromotion().getId();
                    ApplicationClass.globalvalidCouponList = validCouponList.get(position).getPromotion();
                    Intent intent = new Intent(context, InValidCouponDetail.class);
                    intent.putExtra("promotion_id",ApplicationClass.globalPromotionId);
                    context.startActivity(intent);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // The count comes only from validCouponList, which sets the range of positions used to
        // index both lists.
        return validCouponList.size();
    }

    /**
     * Static holder; the fields are reached directly by onBindViewHolder in the same file.
     */
    public static class viewHolderClass extends RecyclerView.ViewHolder{
        ImageView thumbnail;
        TextView subTitle,heading,tvUseCoupon,tvTimeUsedCoupon,couponCode;
        public viewHolderClass(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            tvUseCoupon = itemView.findViewById(R.id.tvUseCoupon);
            tvTimeUsedCoupon = itemView.findViewById(R.id.tvTimeUsedCoupon);
            subTitle = itemView.findViewById(R.id.subTitle);
            heading = itemView.findViewById(R.id.heading);
            couponCode = itemView.findViewById(R.id.couponCode);
        }
    }
}
