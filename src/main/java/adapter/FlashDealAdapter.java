/*
 * Shows flash deals in a RecyclerView with a live countdown to each deal's end date. Each bind
 * fills the row's image, name and subtitle and starts a java.util.Timer for that holder; every
 * second the timer posts to the adapter's Handler, which reads the current time and calls the
 * holder's updateTimeRemaining for the bound position. Every created holder is recorded in
 * listHolder, so that detaching the adapter can cancel all their timers. A tap on the image
 * reports the position and deal to the listener.
 */
package adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import club.velmezo.R;

import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import models.FlashDealModel;

import utility.Utils;

public class FlashDealAdapter extends RecyclerView.Adapter<FlashDealAdapter.HolderClass> {

    FlashDealItemClick flashDealItemClick;

    /**
     * Grows with each holder created and is never pruned; it lets onDetachedFromRecyclerView reach
     * every holder's timer. Access is synchronized on the list itself.
     */
    private final List<FlashDealAdapter.HolderClass> listHolder;
    ArrayList<FlashDealModel> flashDealList;
    Context context;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the adapter; the timer tasks use it to leave the Timer thread before touching views.
     */
    private Handler handler = new Handler();

    public FlashDealAdapter(Context context, ArrayList<FlashDealModel> flashDealList, FlashDealItemClick flashDealItemClick) {
        this.context = context;
        this.flashDealList = flashDealList;
        this.flashDealItemClick = flashDealItemClick;
        listHolder = new ArrayList<FlashDealAdapter.HolderClass>();

    }

    @Override
    public HolderClass onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.flash_item_second, parent, false);
        HolderClass holderClass = new HolderClass(view);
        synchronized (listHolder) {
            listHolder.add(holderClass);
        }
        return holderClass;
    }

    @Override
    public void onBindViewHolder(FlashDealAdapter.HolderClass holder, int position) {
        if (holder != null) {
            holder.setData(flashDealList.get(position), position);
            // A new Timer is started on each bind, in place of the holder's last one. It ticks for
            // the position passed in here.
            startUpdateTimer(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return flashDealList.size();
    }

    // A list that takes another adapter, as on each resume or refresh, stops this one's timers.
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        synchronized (listHolder) {
            for (FlashDealAdapter.HolderClass holder : listHolder) {
                if (holder.timer != null) {
                    holder.timer.cancel();
                }
            }
        }
    }

    public interface FlashDealItemClick {
        void onFlashDealItemClick(final int position, FlashDealModel flashDealModel);
    }

    /**
     * A Long never equals the String "null", so this returns true exactly when the value is
     * non-null.
     */
    public static boolean isNotNullOrEmptyNew(Long valueToCheck) {
        if (valueToCheck != null && !valueToCheck.equals("null")) {
            return true;
        } else {
            return false;
        }
    }

    // Refreshes the countdown of the holder every second on the main thread
    private void startUpdateTimer(final FlashDealAdapter.HolderClass holder, final int position) {
        // The new timer is made first, then the holder's previous one is cancelled and replaced,
        // so each call leaves one running timer per holder.
        Timer tmr = new Timer();
        if (holder.timer != null) {
            holder.timer.cancel();
        }
        holder.timer = tmr;
        // First tick one second after binding, then one per second.
        tmr.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.post(() -> {
                    // Formatting the current time with milliseconds and offset and parsing it back
                    // yields the same instant in milliseconds; if parsing failed, currentTimeDate
                    // would stay 0.
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    String formatted = dateFormat.format(Calendar.getInstance().getTime());
                    long currentTimeDate = 0;
                    try {
                        currentTimeDate = dateFormat.parse(formatted).getTime();

                        Log.d("run: ", String.valueOf(currentTimeDate));

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Runs on the Handler's thread; if the row has been rebound meanwhile, the
                    // timer carrying the old position was already cancelled by that rebind.
                    holder.updateTimeRemaining(currentTimeDate, position);
                });
            }
        }, 1000, 1000);
    }

    public class HolderClass extends RecyclerView.ViewHolder {
        FlashDealModel flashDealModel;
        /**
         * Set by startUpdateTimer, which cancels the previous value before replacing it;
         * onDetachedFromRecyclerView also cancels it.
         */
        Timer timer;
        private final ImageView thumbnail;
        private final TextView name;
        private final TextView subTitle;
        private final TextView days;
        private final TextView hour;
        private final TextView minute;
        private final TextView seconds;


        public HolderClass(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            name = itemView.findViewById(R.id.name);
            subTitle = itemView.findViewById(R.id.subTitle);
            days = itemView.findViewById(R.id.days);
            hour = itemView.findViewById(R.id.hours);
            minute = itemView.findViewById(R.id.minutes);
            seconds = itemView.findViewById(R.id.seconds);

        }

        private void setData(FlashDealModel flashDealModel, int position) {
            this.flashDealModel = flashDealModel;

            // An empty image string is handed to Picasso as null.
            Picasso.with(context).load("".equals(flashDealModel.getOriginal()) ? null : flashDealModel.getOriginal()).into(thumbnail);
            // Both a null name and the literal text "null" show "NA"; the subtitle follows the
            // same rule. The entry read here is the same one passed in as flashDealModel when
            // called from onBindViewHolder.
            if(flashDealList.get(position).getName() != null && !"null".equals(flashDealList.get(position).getName())){
                name.setText(flashDealList.get(position).getName());
            }else {
            name.setText("NA");
            }
            if(flashDealList.get(position).getSubtitle() != null && !"null".equals(flashDealList.get(position).getSubtitle())){
                subTitle.setText(flashDealList.get(position).getSubtitle());
            }else {
                subTitle.setText("NA");
            }
            // The lambda captures the bound position, and each bind installs a new one, so a
            // recycled row reports its current position.
            thumbnail.setOnClickListener(view -> {
                flashDealItemClick.onFlashDealItemClick(position, flashDealList.get(position));
            });
        }

        private void updateTimeRemaining(long currentTime, int position) {
            long timeDiff;
            // The end date is turned into UTC milliseconds by Utils and compared with the device
            // time read in the timer task.
            long endDate = Utils.dateToMillisecondUTC(flashDealList.get(position).getEndDate());

            if (isNotNullOrEmptyNew(endDate)) {
                // An end date at or before the current time shows all zeros; otherwise the
                // positive difference is split by setTimerValue.
                if (endDate > currentTime) {
                    timeDiff = endDate - currentTime;

                    Log.e("updateTime", "start_in  " + timeDiff);
                    if (timeDiff > 0) {
                        setTimerValue(timeDiff);
                    }
                } else {
                    days.setText("00");
                    hour.setText("00");
                    minute.setText("00");
                    seconds.setText("00");
                }

            }

        }

        // Splits the remaining milliseconds into zero-padded days, hours, minutes and seconds
        public void setTimerValue(long value) {

            // Example: 90061000 ms gives 90061 s, so seconds 1; 1501 min, so minutes 1; 25 h, so
            // hours 1 and days 1, each shown as "01". Days are not wrapped, so 100 or more days
            // shows three digits.
            int secondsLeft = (int) (value / 1000) % 60;
            int minutesLeft = (int) ((value / (1000 * 60)) % 60);
            int hoursLeft = (int) ((value / (1000 * 60 * 60)) % 24);
            int daysLeft = (int) ((value / (1000 * 60 * 60)) / 24);
            days.setText((daysLeft > 9 ? "" + daysLeft : "0" + daysLeft));
            hour.setText((hoursLeft > 9 ? "" + hoursLeft : "0" + hoursLeft));
            minute.setText((minutesLeft > 9 ? "" + minutesLeft : "0" + minutesLeft));
            seconds.setText((secondsLeft > 9 ? "" + secondsLeft : "0" + secondsLeft));

        }

    }


}
