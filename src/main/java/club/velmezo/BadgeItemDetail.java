/*
 * Displays a single badge that arrives as a serialized Badge in the "badge" extra: its name in
 * bold, its date2 text and, when a picture URL is present, the image loaded by Picasso. Both the
 * back arrow and finish leave with a slide-out animation.
 */
package club.velmezo;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import controller.ApplicationClass;

import models.Badge;

import utility.LocaleHelper;
import utility.Typefaces;

/**
 * Shows one badge: its picture, name and date, from the "badge" extra.
 */
public class BadgeItemDetail extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badge_item_detail);
        Typefaces typefaces = new Typefaces(getApplicationContext());
        // The Badge arrives serialized; Badges puts it under "badge", next to a separate
        // "badge_id" extra.
        Badge badge = (Badge) getIntent().getSerializableExtra("badge");

        TextView tvBadge = findViewById(R.id.tvBadge);
        TextView tvDate = findViewById(R.id.tvDate);
        ImageView ivBadge = findViewById(R.id.ivBadge);
        ImageView imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(v -> onBackPressed());

        tvBadge.setTypeface(typefaces.RobotoBold);
        tvDate.setTypeface(typefaces.RobotoRegular);
        tvBadge.setText(badge.getBadge());
        tvDate.setText(badge.getDate2());
        // With an empty pic the layout's own image stays; otherwise cafe shows while loading and
        // again after a failed load.
        if (ApplicationClass.isNotNullOrEmpty(badge.getPic())) {
            Picasso.with(this).load(badge.getPic()).placeholder(R.mipmap.cafe).error(R.mipmap.cafe).into(ivBadge);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so the exit slide replaces the default closing animation.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
}
