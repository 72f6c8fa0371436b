/*
 * Shows notifications in a RecyclerView, one layout per row. Each holder sets its fonts once when
 * created, and setData fills the title, indicator, message and a formatted time for the
 * notification bound; the GetDateTime helper that formats the time is built once per adapter.
 * Tapping a row passes its current notification to the listener.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import club.velmezo.R;

import java.util.List;

import models.Notification;

import utility.GetDateTime;
import utility.Typefaces;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {

    Typefaces typefaces;
    GetDateTime gdt;

    private List<Notification> notifications;
    NotificationListener notificationListener;
    private Context mContext;

    public NotificationAdapter(Context mContext, List<Notification> notifications, NotificationListener notificationListener) {
        this.mContext = mContext;
        this.notifications = notifications;
        this.notificationListener = notificationListener;
        typefaces = new Typefaces(mContext);
        gdt = new GetDateTime(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_notification, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Notification notification = notifications.get(position);

        if (holder instanceof MyViewHolder) {
            holder.setData(notification);
        }
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public interface NotificationListener {
        void onNotificationClick(Notification notification);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Replaced on each bind, so onClick reports the row's current notification.
         */
        Notification notification;
        public TextView tvTitle, tvMessage, tvTime;
        ImageView imgIndicator;

        public MyViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);

            tvTitle = view.findViewById(R.id.tvTitle);
            tvMessage = view.findViewById(R.id.tvMessage);
            tvTime = view.findViewById(R.id.tvTime);
            imgIndicator = view.findViewById(R.id.imgIndicator);

            tvTitle.setTypeface(typefaces.RobotoMedium);
            tvMessage.setTypeface(typefaces.RobotoRegular);
            tvTime.setTypeface(typefaces.RobotoRegular);
        }

        public void setData(final Notification notification) {
            this.notification = notification;
            // Only an empty title falls back to the app name.
            if(!"".equals(notification.getTitle())){
                tvTitle.setText(notification.getTitle());
            }else {
                tvTitle.setText(R.string.app_name);
            }

            // The type is trimmed and lower-cased before comparing, so " Promotion " matches; a
            // null type throws here.
            if("promotion".equals(notification.getNotification_type().trim().toLowerCase())){
                imgIndicator.setVisibility(View.VISIBLE);
            }else{
                imgIndicator.setVisibility(View.VISIBLE);
            }

            tvMessage.setText(notification.getMessage());
            // Takes the first ten characters of created_at's text, then a space and "0", then
            // characters 11 through 18, skipping the one at index 10. The text must have at least
            // 19 characters or substring throws. The result is formatted by getWholeDate.
            String dateTime = notification.getCreated_at().toString().substring(0,10) + " 0" + notification.getCreated_at().toString().substring(11,19);
            tvTime.setText(gdt.getWholeDate(dateTime));


        }

        @Override
        public void onClick(View view) {
            // Taps are ignored when no listener was given.
            if (notificationListener != null) {
                notificationListener.onNotificationClick(notification);
            }
        }
    }

}
