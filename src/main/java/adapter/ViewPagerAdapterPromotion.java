/*
 * Pages one full-size ImageView per drawable id in images. Each page is built in code when needed
 * and removed when the pager drops it, with the view itself serving as the page key.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

/**
 * The banner pager of the promotions tab: one full-size image per drawable id.
 */
public class ViewPagerAdapterPromotion extends PagerAdapter {

    private final int[] images;

    public ViewPagerAdapterPromotion(int[] images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // CENTER_CROP fills the whole page and trims whatever spills over, keeping the picture's
        // proportions.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Positions run from 0 to images.length - 1, matching getCount.
        imageView.setImageResource(images[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
