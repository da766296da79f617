/*
 * Shows a list of social community links. The communities are fetched off the UI thread behind a
 * progress bar. On the UI thread the activity then either shows a no-connection prompt whose retry
 * repeats the whole load, or rebuilds the list container with one inflated row per community. Each
 * row is tinted and iconed by its community type, and a tap on it opens the community's page.
 */
package com.calnenia.preflopplus.ui.social;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.social.SocialCommunity;
import com.calnenia.preflopplus.social.SocialCommunityService;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.util.ProgressBarEnabledBackgroundWork;
import com.calnenia.preflopplus.ui.util.ProgressBarEnabledUiWork;
import com.calnenia.preflopplus.util.PreflopGeneralListener;
import com.calnenia.preflopplus.util.ThirdPartyOpenUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SocialCommunityMainActivity extends AbstractPreFlopActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loading starts as soon as the screen is created, with no cached listing shown first.
        reloadSocialCommunityListings();
    }


    private void reloadSocialCommunityListings() {

        doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<List<SocialCommunity>>() {
            @Override
            public List<SocialCommunity> doWorkInBackground() {
                SocialCommunityService socialCommunityService = new SocialCommunityService(SocialCommunityMainActivity.this);
                // Runs on the background side of doBackgroundLoadWithProgressBar; its result is
                // handed to doWorkInForeground below.
                return socialCommunityService.getAll();
            }
        }, new ProgressBarEnabledUiWork<List<SocialCommunity>>() {
            @Override
            public void doWorkInForeground(final List<SocialCommunity> data) {
                // A null result is treated as a connection failure. An empty list is not; it just
                // leaves the list empty.
                if (data == null) {
                    noInternetConnection(new PreflopGeneralListener() {
                        @Override
                        public void onEvent() {
                            // Retry calls the same load again, so each retry gets a fresh progress
                            // bar, fetch and render.
                            reloadSocialCommunityListings();
                        }
                    });
                } else {
                    renderEachSocialCommunityItem(data);
                }
            }
        });
    }

    private void renderEachSocialCommunityItem(final List<SocialCommunity> data) {

        ViewGroup itemHolder = (ViewGroup) findViewById(R.id.social_community_items_list);
        // Clearing first keeps a reload from appending duplicate rows.
        itemHolder.removeAllViews();

        for (final SocialCommunity item : data) {
            // Inflated with no parent, so the row's own root layout params are not applied;
            // addView below gives it the container's default params.
            View view = getLayoutInflater().inflate(R.layout.social_community_main_row, null);

            View iconContainer = view.findViewById(R.id.icon_container);
            // The background tint comes from the community type, while the icon itself is always
            // tinted white on top of it.
            ColorStateList color = getResources().getColorStateList(item.getType().getColorResourceId());
            iconContainer.setBackgroundTintList(color);

            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            icon.setImageResource(item.getType().getIconResourceId());
            ColorStateList iconTint = getResources().getColorStateList(R.color.white);
            icon.setImageTintList(iconTint);

            TextView blurb = (TextView) view.findViewById(R.id.blurb);
            // isBlank hides the blurb for null, empty or whitespace-only text, so no empty gap
            // shows in the row.
            if (StringUtils.isBlank(item.getBlurb())) {
                blurb.setVisibility(View.GONE);
            } else {
                blurb.setText(item.getBlurb());
                blurb.setVisibility(View.VISIBLE);
            }
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(item.getTitle());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Facebook gets both URLs so the helper can choose between app and web. Every
                    // other type always opens appNotInstalledUrl with a plain ACTION_VIEW intent.
                    switch (item.getType()) {
                        case FACEBOOK:
                            ThirdPartyOpenUtil.openFacebookPage(SocialCommunityMainActivity.this, item.getAppInstalledUrl(), item.getAppNotInstalledUrl());
                            break;
                        default: {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getAppNotInstalledUrl()));
                            startActivity(i);
                            break;
                        }
                    }
                }
            });

            // Rows are added in list order, so the screen shows the communities in the order
            // getAll returned them.
            itemHolder.addView(view);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.social_community_main;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.social_community_main_title;
    }

    /**
     * Unlike the settings screens, this screen keeps the hamburger.
     */
    @Override
    protected boolean isHamburgerEnabledScreen() {
        return true;
    }
}
