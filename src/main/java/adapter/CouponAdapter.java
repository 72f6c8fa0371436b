/*
 * Shows coupons, each with its promotion picture, name and subtitle, plus a formatted end date
 * when the adapter is built with showExpiryDate. A tap stores the coupon's promotion and ids in
 * static fields of ApplicationClass and then opens one of two detail screens, with the promotion
 * id as an extra. The screen depends on the redeemed flag of the entry at the same index in
 * ApplicationClass.globalValidCouponData, not in the adapter's own list. The two lists must
 * therefore hold the same coupons in the same order.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import club.velmezo.InValidCouponDetail;
import club.velmezo.MyCouponDetail;
import club.velmezo.R;

import com.squareup.picasso.Picasso;

import controller.ApplicationClass;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import models.ValidCouponModel;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.viewHolderClass> {

    private int pos;
    Context context;
    ArrayList<ValidCouponModel> validCouponList;
    CouponItemClick couponItemClick;
    /**
     * Fixed per adapter; true shows the expiry label, false hides it while keeping its space.
     */
    boolean showExpiryDate;

    /**
     * The list is kept by reference and read by position on every bind and tap.
     */
    public CouponAdapter(Context context, ArrayList<ValidCouponModel> validCouponList, boolean showExpiryDate) {
        this.context = context;
        this.validCouponList = validCouponList;
     couponItemClick = couponItemClick;
        this.showExpiryDate = showExpiryDate;


    }

    @NonNull
    @Override
    public viewHolderClass onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.coupon_item, parent, false);
        return new viewHolderClass(view);
    }


    @Override
    public void onBindViewHolder(viewHolderClass holder, final int position) {

        // Picasso rejects an empty path but accepts null and then starts no request, so an empty
        // URL is turned into null.
        Picasso.with(context).load("".equals(validCouponList.get(position).getPromotion().getOriginal()) ? null : validCouponList.get(position).getPromotion().getOriginal()).into(holder.thumbnail);

        // Both a null name and the literal text "null" are skipped, and the heading is then
        // cleared. The subtitle below follows the same rule.
        if(validCouponList.get(position).getPromotion().getName() != null && !validCouponList.get(position).getPromotion().getName().equals("null")){
            holder.heading.setText(validCouponList.get(position).getPromotion().getName());
        } else {
            holder.heading.setText("");
        }
        if(validCouponList.get(position).getPromotion().getSubtitle() != null && !validCouponList.get(position).getPromotion().getSubtitle().equals("null")){
            holder.subTitle.setText(validCouponList.get(position).getPromotion().getSubtitle());
        } else {
            holder.subTitle.setText("");
        }

        if (showExpiryDate) {
            holder.tvTimeUsedCoupon.setVisibility(View.VISIBLE);
            // Cleared first so a reused row shows no old date when the end date is null or fails
            // to parse.
            holder.tvTimeUsedCoupon.setText("");

            if (validCouponList.get(position).getPromotion().getEnd_date() != null) {
                String end_date = validCouponList.get(position).getPromotion().getEnd_date();

                // Z expects a numeric offset such as +0530. Text that does not match throws
                // ParseException, which is only logged, and the label is left empty.
                DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                try {
                    Date date = inputFormat.parse(end_date);
                    // Output is day, short month name, year and 24-hour time, in the device's
                    // default locale and time zone.
                    DateFormat outputformat = new SimpleDateFormat("dd MMM yyyy HH:mm");

                    holder.tvTimeUsedCoupon.setText(context.getString(R.string.expire_on) + " " + outputformat.format(date));


                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        } else {

            // INVISIBLE rather than GONE, so the label's space stays in the layout.
            holder.tvTimeUsedCoupon.setVisibility(View.INVISIBLE);
        }

        // The final position is captured at bind time. Both branches write the globals before
        // startActivity, and only the unredeemed branch also sets validCouponId.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Redeemed coupons open InValidCouponDetail; the others open MyCouponDetail.
                if (ApplicationClass.globalValidCouponData.get(position).getRedeemed()) {
                    ApplicationClass.globalPromotionId = validCouponList.get(position).getPromotion().getId();
                    ApplicationClass.globalvalidCouponList = validCouponList.get(position).getPromotion();
                    Intent intent = new Intent(context, InValidCouponDetail.class);
                    intent.putExtra("promotion_id", ApplicationClass.globalPromotionId);
                    context.startActivity(intent);
                } else {
                    ApplicationClass.globalPromotionId = validCouponList.get(position).getPromotion().getId();
                    ApplicationClass.validCouponId = validCouponList.get(position).getId();
                    ApplicationClass.globalvalidCouponList = validCouponList.get(position).getPromotion();
                    Intent intent = new Intent(context, MyCouponDetail.class);
                    intent.putExtra("promotion_id", ApplicationClass.globalPromotionId);
                    context.startActivity(intent);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return validCouponList.size();
    }

    /**
     * Holds the row's views only; all data and the click listener are set in onBindViewHolder.
     */
    public class viewHolderClass extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        TextView tvUseCoupon, subTitle, heading, tvTimeUsedCoupon;

        public viewHolderClass(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.thumbnail);
            tvUseCoupon = itemView.findViewById(R.id.tvUseCoupon);
            subTitle = itemView.findViewById(R.id.subTitle);
            heading = itemView.findViewById(R.id.heading);
            tvTimeUsedCoupon = itemView.findViewById(R.id.tvTimeUsedCoupon);

        }
    }

    public interface CouponItemClick {
        void itemClick(ValidCouponModel validCouponModel);
    }


}
