/*
 * Shows a swipeable cross-promotion pitch for another app. onCreate wires a close button that
 * leads back to BootstrapActivity, sets up the install listeners, then builds six pager pages.
 * Five pages pair a drawable, cropped to the screen area above the install bar, with a blurb and
 * alternating background colours; the sixth is a closing page with its own install button. Every
 * install entry point uses a listener from one factory, which reports the click to analytics and
 * opens the store through CrossPromotionService.
 */
package com.calnenia.preflopplus.ui.postflopplus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.BootstrapActivity;
import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.billing.PostflopPlusCrossPromotionPropositionViewPagerAdapter;
import com.calnenia.preflopplus.ui.renderer.BitmapUtil;
import com.calnenia.preflopplus.ui.util.CrossPromotionService;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;
import java.util.Map;

public class PostflopPlusCrossPromoInterstitialActivity extends Activity {

    private PreflopPlusFirebaseAnalyticsReporter analyticsReporter;
    private AppCompatButton goPlayStore;
    private View pokerdb_new_tournament_install_container;

    private CrossPromotionService crossPromotionService;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.postflop_plus_cross_promo_interstitial);

        analyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this);
        crossPromotionService = new CrossPromotionService(this);

        goPlayStore = (AppCompatButton) findViewById(R.id.cross_promo_install_button);
        pokerdb_new_tournament_install_container = findViewById(R.id.pokerdb_new_tournament_install_container);

        analyticsReporter.reportCrossPromoNotificationPostflopPlusScreenShown();

        initializeCloseButton();
        initializeInstallButton();

        initializePages();
    }

    private void initializePages() {
        pager = (ViewPager) findViewById(R.id.cross_promo_view_pager);
        // Keys are the page positions 0 to 5, and the adapter receives this map.
        Map<Integer, View> pages = new HashMap<>();

        pages.put(0, inflatePage(
                R.drawable.cross_promo_postflopplus_full_1,
                "Learn to play GTO poker with millions of PIO solved spots.",
                R.color.cross_promo_postflop_page_background));
        pages.put(1, inflatePage(
                R.drawable.cross_promo_postflopplus_full_2,
                "Immediate feedback on whether you made +EV decisions.",
                R.color.cross_promo_postflop_page_background_off));
        pages.put(2, inflatePage(
                R.drawable.cross_promo_postflopplus_full_3,
                "Visualize your improvement over multiple training sessions.",
                R.color.cross_promo_postflop_page_background));
        pages.put(3, inflatePage(
                R.drawable.cross_promo_postflopplus_full_4,
                "Learn to play GTO poker with millions of PIO solved spots.",
                R.color.cross_promo_postflop_page_background_off));

        pages.put(4, inflatePage(
                R.drawable.cross_promo_postflopplus_full_5,
                "Start every pot with GTO ranges, and detailed Preflop action.",
                R.color.cross_promo_postflop_page_background));

        // The closing page carries its own install button, wired to the same kind of listener as
        // the bottom bar.
        View closing_page = getLayoutInflater().inflate(R.layout.cross_promo_postflop_closing_page, null);
        View closing_page_install_button = closing_page.findViewById(R.id.closing_page_install_button);
        closing_page_install_button.setOnClickListener(createGoPlayStoreClickedListener());

        pages.put(5, closing_page);

        PostflopPlusCrossPromotionPropositionViewPagerAdapter adapter = new PostflopPlusCrossPromotionPropositionViewPagerAdapter(pages);
        pager.setAdapter(adapter);
        // A limit of 10 exceeds the six pages, so the pager keeps every page alive instead of
        // recreating pages while swiping.
        pager.setOffscreenPageLimit(10);

        CirclePageIndicator upgrade_proposition_circle_indicator = (CirclePageIndicator) findViewById(R.id.upgrade_proposition_circle_indicator);
        upgrade_proposition_circle_indicator.setRadius(getResources().getDimension(R.dimen.upgrade_screen_balls_height));
        upgrade_proposition_circle_indicator.setFillColor(getResources().getColor(R.color.postflop_primary));
        upgrade_proposition_circle_indicator.setStrokeColor(getResources().getColor(R.color.postflop_primary));
        upgrade_proposition_circle_indicator.setStrokeWidth(getResources().getDimension(R.dimen.upgrade_screen_balls__border_width));
        // Bound after setAdapter, because setViewPager needs the pager to have an adapter already.
        upgrade_proposition_circle_indicator.setViewPager(pager);

        adapter.notifyDataSetChanged();
    }

    /**
     * Decodes each page image at full size and crops it to the screen width by the screen height
     * minus the install container. For example, a 1080 by 1920 screen with a 200 px container
     * gives a 1080 by 1720 crop.
     */
    private View inflatePage(int imageId, String blurbText, int background) {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        BitmapUtil bitmapUtil = new BitmapUtil(this);
        Bitmap decodedImage = BitmapFactory.decodeResource(getResources(), imageId);
        Bitmap bitmap = bitmapUtil.cropBitmap(
                decodedImage,
                outMetrics.widthPixels,
                outMetrics.heightPixels - getResources().getDimensionPixelSize(R.dimen.postflop_plus_cross_promo_install_container_height));

        View pageView = getLayoutInflater().inflate(R.layout.cross_promo_postflop_page, null);
        // background is a colour resource id, resolved here.
        pageView.setBackgroundColor(getResources().getColor(background));
        ImageView postflop_page_image = (ImageView) pageView.findViewById(R.id.cross_promo_postflop_page_image);
        postflop_page_image.setImageBitmap(bitmap);
        TextView postflop_page_blurb = (TextView) pageView.findViewById(R.id.cross_promo_postflop_page_blurb);
        postflop_page_blurb.setText(blurbText);

        return pageView;
    }

    private void initializeCloseButton() {
        final View close_button = findViewById(R.id.close_button);
        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analyticsReporter.reportCrossPromoNotificationPostflopPlusCancelled();
                // Reports the cancel, then routes explicitly to BootstrapActivity before
                // finishing.
                startActivity(new Intent(PostflopPlusCrossPromoInterstitialActivity.this, BootstrapActivity.class));
                finish();
            }
        });
    }

    private void initializeInstallButton() {
        goPlayStore.setOnClickListener(createGoPlayStoreClickedListener());
        // Both the button and its container open the store, so a tap anywhere in the container
        // also counts.
        pokerdb_new_tournament_install_container.setOnClickListener(createGoPlayStoreClickedListener());
    }

    /**
     * Returns a new listener on each call; all of them report the same install event before
     * opening the store.
     */
    private View.OnClickListener createGoPlayStoreClickedListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analyticsReporter.reportCrossPromoNotificationPostflopPlusInstall();
                crossPromotionService.openPostflopPlus();
            }
        };
    }
}
