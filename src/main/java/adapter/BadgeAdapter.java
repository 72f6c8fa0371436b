/*
 * Binds a list of badges to RecyclerView rows, one layout per badge, showing its second date and a
 * picture loaded with Picasso. The adapter holds the list reference and a listener. Each holder
 * keeps the badge it last bound, so a tap on the row passes that badge to the listener. Before
 * each load the holder cancels any pending request and resets to the cafe icon, because holders
 * are reused for other positions.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import club.velmezo.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import models.Badge;

import utility.Typefaces;

public class BadgeAdapter extends RecyclerView.Adapter<BadgeAdapter.MyViewHolder> {

    Typefaces typefaces;
    /**
     * The caller's list itself, not a copy; getItemCount and onBindViewHolder read it by position.
     */
    private final List<Badge> badges;
    /**
     * May be null; onClick then does nothing.
     */
    BadgeAdapterListener badgeAdapterListener;
    private final Context mContext;

    public interface BadgeAdapterListener {
        void onBadgeClick(Badge badge);
    }

    public BadgeAdapter(Context mContext, ArrayList<Badge> badges, BadgeAdapterListener badgeAdapterListener) {
        this.mContext = mContext;
        this.badges = badges;
        this.badgeAdapterListener = badgeAdapterListener;
        typefaces = new Typefaces(mContext);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_badge, parent, false);

        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        Badge badge = badges.get(position);

        if (holder instanceof MyViewHolder) {
            holder.setData(badge);
        }
    }


    @Override
    public int getItemCount() {
        return this.badges.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView txtSubtitle, txtTitle;
        public ImageView ivCafe;
        Badge badge;


        public MyViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            txtSubtitle = view.findViewById(R.id.txtSubtitle);
            ivCafe = view.findViewById(R.id.ivLogo);

        }


        public void setData(final Badge _badge) {
            badge = _badge;
            txtSubtitle.setText(_badge.getDate2());
            // A null or empty picture URL skips loading and shows the cafe icon; both the
            // placeholder and the error image are the cafe icon.
            Picasso.with(mContext).cancelRequest(ivCafe);
            // With the cancel above, this keeps a reused row from showing the previous badge's
            // picture or receiving its late load.
            ivCafe.setImageResource(R.mipmap.cafe);
            if(badge.getPic()!=null&& !"".equals(badge.getPic())) {
                Picasso.with(mContext).load(badge.getPic()).placeholder(R.mipmap.cafe).error(R.mipmap.cafe).into(ivCafe);
            }

        }

        @Override
        public void onClick(View v) {

            // send the bound badge in callback
            if (badgeAdapterListener != null) {
                badgeAdapterListener.onBadgeClick(badge);
            }

        }
    }

}
