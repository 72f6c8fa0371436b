/*
 * Lists bookings with date, time, outlet name and a colored status label, and opens other screens
 * from two views in each row. Each holder forwards clicks and long clicks on the outlet name and
 * the arrow image to an ItemClickListener. onBindViewHolder replaces that listener on every bind
 * with a lambda holding that row's booking. The lambda switches on the clicked view's id and
 * starts either the outlet detail or the booking detail activity, passing the matching id as an
 * extra.
 */
package adapter;

import Interface.ItemClickListener;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import club.velmezo.BookingDetails;
import club.velmezo.OutletsDetail;
import club.velmezo.R;

import controller.ApplicationClass;

import java.util.List;

import models.BookingListModel;

public class BookingListAdapter extends RecyclerView.Adapter<BookingListAdapter.MyViewHolder> {

    private final Context context;
    private final List<BookingListModel> bookingListModels;

    public BookingListAdapter(Context context, List<BookingListModel> bookingListModels) {
        this.context = context;
        this.bookingListModels = bookingListModels;
        // Calling size here means a null list throws NullPointerException at construction.
        Log.e(" BookingListAdapter", "Total bookings " + bookingListModels.size());
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booking_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        BookingListModel bookingListModel = bookingListModels.get(position);
        holder.date_tV.setText(bookingListModel.getDate());
        holder.time_tV.setText(bookingListModel.getTime());

        // A null or empty outlet name is shown as NA.
        String outletName = (ApplicationClass.isNotNullOrEmpty(bookingListModel.getOutlateName()) ? bookingListModel.getOutlateName() : "NA");
        holder.outlet_tV.setText(outletName);
        // Case-sensitive mapping: booked shows Pending, confirmed shows Confirmed and cancelled
        // shows Rejected, each with its own color. Other values set nothing here, and a null
        // status throws NullPointerException.
        if (bookingListModel.getBookingStatus().equals("booked")) {
            holder.status_Tv_logo.setText("Pending");

            holder.status_Tv_logo.setTextColor(holder.status_Tv_logo.getResources().getColor(R.color.pending));

        }
        if (bookingListModel.getBookingStatus().equals("confirmed")) {
            holder.status_Tv_logo.setText("Confirmed");
            holder.status_Tv_logo.setTextColor(holder.status_Tv_logo.getResources().getColor(R.color.accepted));


        }
        if (bookingListModel.getBookingStatus().equals("cancelled")) {
            holder.status_Tv_logo.setText("Rejected");

            holder.status_Tv_logo.setTextColor(holder.status_Tv_logo.getResources().getColor(R.color.rejected));


        }
        // Replaced on every bind so the lambda holds the booking now at this row. It ignores the
        // position and the long-click flag, so a long press acts like a tap.
        holder.setClickListener((view, adapterPosition, isLongClick) -> {

            switch (view.getId()) {
                case R.id.outlet_name_booking_list_tV:
                    Intent mIntent = new Intent(context, OutletsDetail.class);
                    mIntent.putExtra("outlet_id", bookingListModel.getOutlateId());
                    // Needed when context is not an Activity, since starting an activity from such
                    // a context requires a new task.
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mIntent);
                    break;
                case R.id.imgNext:
                    Intent bookingIntent = new Intent(context, BookingDetails.class);
                    bookingIntent.putExtra("booking_id", bookingListModel.getId());
                    bookingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(bookingIntent);

                    break;
            }
        });
    }

    @Override
    public int getItemCount() {
        return bookingListModels.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private final TextView date_tV;
        private final TextView time_tV;
        private final TextView outlet_tV;
        private final TextView status_Tv_logo;

        /**
         * Set by onBindViewHolder. onClick and onLongClick call it without a null check, so it has
         * to be set before the row can be tapped.
         */
        private ItemClickListener itemClickListener;


        public MyViewHolder(View itemView) {
            super(itemView);
            date_tV = itemView.findViewById(R.id.date_booking_list_tV);
            time_tV = itemView.findViewById(R.id.time_booking_list_tV);
            outlet_tV = itemView.findViewById(R.id.outlet_name_booking_list_tV);
            ImageView imgNext = itemView.findViewById(R.id.imgNext);
            status_Tv_logo = itemView.findViewById(R.id.status_Tv_logo);


            // Only these two views take clicks; a tap elsewhere in the row does nothing here.
            outlet_tV.setOnClickListener(this);
            outlet_tV.setOnLongClickListener(this);

            imgNext.setOnClickListener(this);
            imgNext.setOnLongClickListener(this);

        }

        void setClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
            itemClickListener.onClick(v, getAdapterPosition(), false);
        }

        @Override
        public boolean onLongClick(View v) {
            itemClickListener.onClick(v, getAdapterPosition(), true);
            // Returning true consumes the long press, so no plain click follows it.
            return true;
        }
    }
}
