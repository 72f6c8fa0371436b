/*
 * Loads the stored user from LocalSettings, asks servercalls.Badge for that user's badges and, on
 * the reply, shows either a two-column grid or the empty message. The progress bar is hidden on
 * any reply. Tapping a cell starts BadgeItemDetail with the tapped Badge, sliding it in from the
 * right; leaving this screen slides the other way.
 */
package club.velmezo;

import adapter.BadgeAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import controller.LocalSettings;

import java.util.ArrayList;

import models.Badge;
import models.User;

import utility.LocaleHelper;
import utility.Typefaces;

/**
 * Lists the user's badges. Tapping one opens its detail.
 */
public class Badges extends AppCompatActivity {
    RecyclerView rvBadges;
    ProgressBar progressBar;
    TextView txtMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badges);
        Typefaces typefaces = new Typefaces(getApplicationContext());
        // LocalSettings keeps the user as a JSON string, and Gson turns it back into a User whose
        // id the badge request needs.
        User user = new Gson().fromJson(new LocalSettings(getApplicationContext()).getUser(), User.class);

        rvBadges = findViewById(R.id.rvBadges);
        progressBar = findViewById(R.id.progressBar);
        txtMsg = findViewById(R.id.txtMsg);
        TextView tvBadges = findViewById(R.id.tvBadges);
        tvBadges.setTypeface(typefaces.RobotoMedium);
        ImageView imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(v -> onBackPressed());

        servercalls.Badge badge = new servercalls.Badge();
        badge.execute(user.getId());
        badge.setBadgeListener((responseCode, result) -> {
            progressBar.setVisibility(View.GONE);
            // Starts empty, so a non-200 code and a parse failure both fall through to the empty
            // message below.
            ArrayList<Badge> badges = new ArrayList<>();
            if (responseCode == 200) {
                try {
                    // The TypeReference keeps the element type; a plain ArrayList.class would make
                    // Jackson produce maps rather than Badge objects.
                    badges = new ObjectMapper().readValue(result, new TypeReference<ArrayList<Badge>>() {
                    });
                } catch (Exception e) {
                    Log.e("Badges", "Exception " + e.getMessage());
                }
            }
            if (badges.isEmpty()) {
                txtMsg.setVisibility(View.VISIBLE);
            } else {
                // Two columns; the layout manager and adapter are set only when there is something
                // to show.
                rvBadges.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
                rvBadges.setAdapter(new BadgeAdapter(this, badges, item -> {
                    Intent intent = new Intent(getApplicationContext(), BadgeItemDetail.class);
                    intent.putExtra("badge_id", item.getId());
                    // Badge is Serializable, so the whole object travels in the intent;
                    // BadgeItemDetail reads this "badge" extra.
                    intent.putExtra("badge", item);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                }));
            }
        });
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
