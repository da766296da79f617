/*
 * Supplies the community card for a menu. Its sort position comes from an integer resource read
 * once in the constructor. render fills an inflated main_menu_social_community_card view with an
 * icon and a fixed title, and makes the card open SocialCommunityMainActivity when tapped.
 */
package com.calnenia.preflopplus.ui.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.social.SocialCommunityMainActivity;

public class SocialCommunityCardRenderer implements MenuCardRenderer {

  private Activity activity;
  private int order;

  public SocialCommunityCardRenderer(Activity activity, int orderResourceId) {
    this.activity = activity;
    // The resource is resolved at construction, so getOrder needs no resource access later.
    order = activity.getResources().getInteger(orderResourceId);
  }

  @Override
  public int getOrder() {
    return order;
  }

  @Override
  public void render(View cardView) {
    ((ImageView) cardView.findViewById(R.id.iconResourceId)).setImageResource(R.drawable.social_media_icon);
    ((TextView) cardView.findViewById(R.id.titleResourceId)).setText("Join our Community");
    // The card layout must contain card_view, iconResourceId and titleResourceId. If one is
    // missing, its lookup returns null and render throws a NullPointerException.
    cardView.findViewById(R.id.card_view).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Starts the screen from the activity given at construction, which the listener keeps a
        // reference to.
        activity.startActivity(new Intent(activity, SocialCommunityMainActivity.class));
      }
    });
  }

  @Override
  public int getLayoutResourceId() {
    return R.layout.main_menu_social_community_card;
  }
}
