/*
 * Builds one page per promotion: getCount sizes the pager from the list, instantiateItem inflates
 * layout_promotion_page, fills in the name, subtitle and thumb, and adds the page to the
 * container, and destroyItem removes it again. The page view itself is the key object, so
 * isViewFromObject is an identity check.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import club.velmezo.R;

import com.squareup.picasso.Picasso;

import java.util.List;

import models.Promotion;

/**
 * Booking's suggestion pager: one page per promotion of the chosen outlet, with its thumb, name
 * and subtitle.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private final Context context;
    /**
     * Held by reference, and positions index straight into it.
     */
    private final List<Promotion> promotionList;

    public ViewPagerAdapter(Context context, List<Promotion> promotionList) {
        this.context = context;
        this.promotionList = promotionList;
    }

    @Override
    public int getCount() {
        return promotionList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.layout_promotion_page, container, false);
        Promotion promotion = promotionList.get(position);
        ImageView ivLogo = page.findViewById(R.id.ivLogo);
        TextView txtTitle = page.findViewById(R.id.txtTitle);
        TextView txtSubtitle = page.findViewById(R.id.txtSubtitle);
        txtTitle.setText(promotion.getName());
        txtSubtitle.setText(promotion.getSubtitle());
        // Picasso loads the thumb asynchronously, and a failed load shows default_img instead.
        Picasso.with(context)
                .load(promotion.getThumb())
                .error(R.drawable.default_img)
                .into(ivLogo);
        // The pager expects instantiateItem to attach its own page, so a page returned without
        // addView would not appear.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
