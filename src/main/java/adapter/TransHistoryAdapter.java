/*
 * Lists a member's transactions in a RecyclerView, with one detail row for each non-null
 * Transhistory and an indeterminate progress row for each null entry. getItemViewType chooses the
 * row type from a null test, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * passes the entry and its position to MyViewHolder.setData. setData formats the amount, date,
 * balance, receipt and a signed points value, and it shades the rows in alternating colours by
 * position. parseDateToddMMyy turns the stored transaction time into a short day/month/year
 * string. Taps on a row go to the TransHistoryListener with that row's transaction.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import club.velmezo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import models.Transhistory;

import utility.Typefaces;

public class TransHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_PROG = 0;
    private final int VIEW_ITEM = 1;
    /**
     * Kept by reference from the constructor, so the caller's later changes show after a notify.
     */
    private List<Transhistory> transhistories;
    TransHistoryListener transHistoryListener;
    private Context mContext;
    Typefaces typefaces;

    /**
     * Takes an ArrayList but stores it as a List; nothing else here depends on the concrete type.
     */
    public TransHistoryAdapter(Context mContext, ArrayList<Transhistory> transhistories, TransHistoryListener transHistoryListener) {
        this.mContext = mContext;
        this.transhistories = transhistories;
        this.transHistoryListener = transHistoryListener;
        typefaces = new Typefaces(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_transaction_history, parent, false);
            vh = new MyViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_progress, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {
        // The branch follows the holder class, which follows getItemViewType's null test, so
        // detail rows always get a non-null entry.
        if (holder instanceof MyViewHolder) {
            Transhistory transhistory = transhistories.get(position);
            ((MyViewHolder)holder).setData(transhistory, position);
        } else {
            ((ProgressViewHolder)holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return transhistories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry becomes a progress row, for example one appended while more history is
        // loading.
        return transhistories.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    /**
     * Parses the time with the pattern yyyy-MM-dd HH:mm:ss and prints it as dd/MM/yy, using a
     * two-digit year, in the device's default zone and locale. If parsing fails it prints the
     * stack trace and returns null, and a TextView shows null text as empty.
     */
    public String parseDateToddMMyy(String time) {
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        String outputPattern = "dd/MM/yy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        Date date;
        // Stays null when parsing fails, and that null is the value returned.
        String formatted = null;

        try {
            date = inputFormat.parse(time);
            formatted = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatted;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView tvAmount;
        public TextView tvDate;
        public TextView tvPoints;
        public TextView tvBalance;
        public TextView tvReceipt;
        /**
         * Filled on each bind but hidden straight away in setData.
         */
        private final TextView tvPonitsAmount;
        LinearLayout llHeader;

        /**
         * The transaction last bound here; onClick reports it, and every bind replaces it.
         */
        Transhistory transhistory;

        public MyViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            tvAmount = view.findViewById(R.id.tvAmount);
            tvDate = view.findViewById(R.id.tvDate);
            tvPoints = view.findViewById(R.id.tvPoints);
            tvPonitsAmount = view.findViewById(R.id.tvPonitsAmount);
            tvReceipt = view.findViewById(R.id.tvReceipt);
            tvBalance = view.findViewById(R.id.tvBalance);
            llHeader = view.findViewById(R.id.llHeader);

            tvAmount.setTypeface(typefaces.RobotoRegular);
            tvDate.setTypeface(typefaces.RobotoRegular);
            tvPoints.setTypeface(typefaces.RobotoRegular);
            tvPonitsAmount.setTypeface(typefaces.RobotoRegular);
            tvReceipt.setTypeface(typefaces.RobotoRegular);
            tvBalance.setTypeface(typefaces.RobotoRegular);
        }

        public void setData(final Transhistory transhistory, int position) {
            this.transhistory = transhistory;

            // A fixed symbol is put in front of the receipt amount as it comes from the model,
            // with no number formatting.
            tvAmount.setText("\u0e3f"+transhistory.getReceipt_amt());
            tvDate.setText(parseDateToddMMyy(transhistory.getTransaction_time()));
            tvBalance.setText(transhistory.getBalance());
            tvPonitsAmount.setText(transhistory.getPoint_amount());
            // The points amount is set and then hidden on every bind, so it never shows while this
            // stays.
            tvPonitsAmount.setVisibility(View.GONE);
            // The sign depends on the type, compared without case, so "ADD" with point "50" shows
            // "+50". Any other type, such as "redeem", shows "-50".
            tvPoints.setText("add".equals(transhistory.getType().toLowerCase()) ? "+" + transhistory.getPoint()
                    : "-" + transhistory.getPoint());
            tvReceipt.setText(transhistory.getReceipt());
            // Rows at even positions (0, 2, 4, …) are light gray and rows at odd positions are
            // white. Both branches set a colour, so a reused row never keeps the colour of an
            // earlier position.
            if (position % 2 == 0){
                llHeader.setBackgroundColor(mContext.getResources().getColor(R.color.light_gray));
            }else {
                llHeader.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored when no listener was given.
            if (transHistoryListener != null)
                transHistoryListener.onHistoryClick(transhistory);
        }
    }

    /**
     * Static, as it needs nothing from the adapter.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progress_bar);
        }
    }

    public interface TransHistoryListener {
        void onHistoryClick(Transhistory transhistory);
    }
}
