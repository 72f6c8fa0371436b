/*
 * Hosts three coupon fragments (valid, used and invalid) in a ViewPager whose tabs are built from
 * the pager's page titles. The back arrow and finish leave with a slide animation.
 */
package club.velmezo;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import fragment.FragmentInValidCoupon;
import fragment.FragmentUsedCoupon;
import fragment.FragmentValidCoupon;

import utility.LocaleHelper;
import utility.Utils;

/**
 * The user's coupons in three tabs: valid, used and invalid.
 */
public class MyCoupon extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        ImageView imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(v -> onBackPressed());

        // The fragments are built once and getItem hands back these same instances; tabs and
        // titles must stay in the same order because both are indexed by position.
        final Fragment[] tabs = {new FragmentValidCoupon(), new FragmentUsedCoupon(), new FragmentInValidCoupon()};
        final int[] titles = {R.string.valid, R.string.used, R.string.invalid};
        ViewPager viewPager = findViewById(R.id.viewPager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible tab reaches the resumed
        // state, while the neighbouring pages the pager keeps stay merely started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        // setupWithViewPager reads the adapter set above and creates one tab per page title;
        // applyFontedTab is called once those tabs exist.
        tabLayout.setupWithViewPager(viewPager);
        Utils.applyFontedTab(this, viewPager, tabLayout);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
}
