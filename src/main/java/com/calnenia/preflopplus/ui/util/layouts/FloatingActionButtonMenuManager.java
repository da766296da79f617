/*
 * Builds and drives a floating action button menu inside an Activity. Each added row is inflated
 * into a shared container and recorded in three parallel lists (button part, whole row, label
 * container) that share one index per row. With one row the button acts directly as that row's
 * action. From the second row on it becomes a toggle that opens the menu with staggered pop-in
 * animations and rotates the icon. The open or closed state lives in the button's view tag, which
 * closeFab, the click handlers and the delayed UI-thread callbacks all read, and closing hands its
 * later hide steps to a background thread that posts back to the UI thread.
 */
package com.calnenia.preflopplus.ui.util.layouts;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.util.ThreadUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FloatingActionButtonMenuManager {

    /**
     * Pop-in animations by position. Opening reverses this list and picks by row index, so at most
     * seven rows can be opened. With three rows, row 0 uses the button_7 animation, row 1 button_6
     * and row 2 button_5.
     */
    private static final List<Integer> REVEALED_BUTTON_POP_IN_ANIMATION_IDS =
            Arrays.asList(
                    R.anim.floating_action_button_revealed_button_1_pop_in,
                    R.anim.floating_action_button_revealed_button_2_pop_in,
                    R.anim.floating_action_button_revealed_button_3_pop_in,
                    R.anim.floating_action_button_revealed_button_4_pop_in,
                    R.anim.floating_action_button_revealed_button_5_pop_in,
                    R.anim.floating_action_button_revealed_button_6_pop_in,
                    R.anim.floating_action_button_revealed_button_7_pop_in
            );

    private final Activity activity;

    /**
     * Clickable button part of each row. Both add methods fill this and the next two lists
     * together, so index i in each always refers to the same row, and the open and close loops
     * rely on that.
     */
    private final List<View> revealedButtonRows;
    /**
     * Whole inflated row views, as added to the revealed container.
     */
    private final List<View> revealedButtonRowContainers;
    /**
     * Label background views, animated alongside the button part when opening.
     */
    private final List<View> revealedTextLabelContainers;

    /**
     * For each row, the icon view paired with the source its drawable was read from, filled on
     * every add.
     */
    private final List<IconSourceCache> iconSourceCaches;
    private final List<IconStringCache> iconStringCaches;

    /**
     * Container holding every inflated row; it is shown on open and hidden after closing.
     */
    private final ViewGroup feed_baby_fab_button_revealed_container;
    /**
     * Optional backdrop behind the open menu; it may be absent from the layout, so every use is
     * null-checked.
     */
    private final View feed_baby_fab_button_container_background;

    private final FloatingActionButton fab;

    /**
     * Drawables and text styles for primary rows; the Secondary fields below serve rows added by
     * addSecondaryRevealedButton.
     */
    private int fabButtonRevealedBackgroundResource;
    private int fabButtonRevealed_labelAppearanceResourceId;
    private int fabButtonRevealed_LabelBackgroundResource;

    private int fabButtonRevealedBackgroundResourceSecondary;
    private int fabButtonRevealed_labelAppearanceResourceIdSecondary;
    private int fabButtonRevealed_LabelBackgroundResourceSecondary;

    /**
     * The activity's layout must contain the button and the revealed container, since both are
     * looked up and used without null checks.
     */
    public FloatingActionButtonMenuManager(Activity activity) {
        this.activity = activity;
        revealedButtonRows = new ArrayList<>();
        revealedButtonRowContainers = new ArrayList<>();
        revealedTextLabelContainers = new ArrayList<>();

        iconSourceCaches = new ArrayList<>();
        iconStringCaches = new ArrayList<>();

        fab = (FloatingActionButton) activity.findViewById(R.id.fab);
        fabButtonRevealedBackgroundResource = R.drawable.fab_revealed_button_background;
        fabButtonRevealedBackgroundResourceSecondary = R.drawable.fab_revealed_button_background_secondary;
        fabButtonRevealed_labelAppearanceResourceId = R.style.fab_revealed_row_text_label_light;
        fabButtonRevealed_labelAppearanceResourceIdSecondary = R.style.fab_revealed_row_text_label_light_secondary;
        fabButtonRevealed_LabelBackgroundResource = R.drawable.fab_revealed_label_background;
        fabButtonRevealed_LabelBackgroundResourceSecondary = R.drawable.fab_revealed_label_background_secondary;

        feed_baby_fab_button_revealed_container = (ViewGroup) activity.findViewById(R.id.fab_button_revealed_container);
        // Clears any views already in the container so it holds only rows added through this
        // manager, keeping it in step with the index lists.
        feed_baby_fab_button_revealed_container.removeAllViews();

        feed_baby_fab_button_container_background = activity.findViewById(R.id.fab_button_container_background);
        // Tapping the backdrop outside the rows closes the menu.
        if(feed_baby_fab_button_container_background != null){
            feed_baby_fab_button_container_background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeFab();
                }
            });
        }
    }

    /**
     * Turns the button into the menu toggle by replacing any earlier click listener and showing
     * the add icon. It is called again on every add after the first, and each call only resets the
     * icon and listener.
     */
    private void initializeFabButtonWithRevealedMenuContent(){
        fab.setImageResource(R.drawable.fab_ic_add);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedFabIcon) {
                if(isClosed()){
                    // Marks the menu open before animating so closeFab and the delayed callbacks
                    // see the new state at once.
                    fab.setTag(true);

                    // Rotates the button a quarter turn; closeFab runs the reverse rotation from
                    // 90 back to 0.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(fab, "rotation", 0f, 90f);
                    animator.setDuration(200);
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.start();

                    List<Integer> popInAnimationsToUse = new ArrayList<>(REVEALED_BUTTON_POP_IN_ANIMATION_IDS);
                    Collections.reverse(popInAnimationsToUse);

                    for (int i = 0; i < revealedButtonRows.size(); i++) {
                        final View revealedButtonRow = revealedButtonRows.get(i);
                        final View revealedButtonRowContainer = revealedButtonRowContainers.get(i);
                        final View revealedTextLabelContainer = revealedTextLabelContainers.get(i);
                        int animId = popInAnimationsToUse.get(i);
                        Animation popInAnimation = AnimationUtils.loadAnimation(activity, animId);
                        // Loads a separate instance for the label so the button and the label each
                        // run their own copy of the same animation.
                        final Animation popInAnimation2 = AnimationUtils.loadAnimation(activity, animId);
                        revealedButtonRow.startAnimation(popInAnimation);
                        revealedTextLabelContainer.startAnimation(popInAnimation2);
                        // Rows are made visible on every open because closing leaves them GONE.
                        revealedButtonRow.setVisibility(View.VISIBLE);
                        revealedButtonRowContainer.setVisibility(View.VISIBLE);
                        revealedTextLabelContainer.setVisibility(View.VISIBLE);
                    }
                    feed_baby_fab_button_revealed_container.setVisibility(View.VISIBLE);
                    if(feed_baby_fab_button_container_background != null){
                        feed_baby_fab_button_container_background.setVisibility(View.VISIBLE);
                    }

                    // Swaps to the close icon about 20 ms later from a background thread, and
                    // runOnUiThread is needed because the image must be set on the UI thread.
                    new Thread() {
                        @Override
                        public void run() {
                            ThreadUtil.sleepFor(20);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    fab.setImageResource(R.drawable.fab_ic_close);
                                }
                            });
                        }
                    }.start();

                } else {
                    // A tap while the menu is open closes it.
                    closeFab();
                }
            }
        });
    }

    /**
     * An unset tag counts as closed, so the menu starts closed before its first open.
     */
    private boolean isClosed() {
        Boolean tag = (Boolean) fab.getTag();
        return tag == null || !tag;
    }

    /**
     * Adds a primary row with no secondary icon.
     */
    public View addRevealedButton(View.OnClickListener onRevealedButtonClickedListener, FloatingActionButtonMenuStringSource textSource, FloatingActionButtonMenuIconSource iconSource) {
        return addRevealedButton(onRevealedButtonClickedListener, textSource, iconSource, null);
    }

    public View addRevealedButton(final View.OnClickListener onRevealedButtonClickedListener, FloatingActionButtonMenuStringSource stringSource, FloatingActionButtonMenuIconSource iconSource, FloatingActionButtonMenuIconSource secondaryIconSource) {
        // A row tap runs the caller's listener and then closes the menu, so the menu closes after
        // every row action.
        final View.OnClickListener revealedRowOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRevealedButtonClickedListener.onClick(v);
                closeFab();
            }
        };

        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated without a parent; the row gets its layout params when it is added to the
        // container below.
        View createdRevealedButtonRow = inflater.inflate(R.layout.fab_revealed_row, null);
        final View revealedButtonRowButtonContainer = createdRevealedButtonRow.findViewById(R.id.floating_action_button_revealed_row_button_container);
        revealedButtonRowButtonContainer.setBackgroundResource(fabButtonRevealedBackgroundResource);
        revealedButtonRowButtonContainer.setOnClickListener(revealedRowOnClickListener);
        revealedButtonRows.add(revealedButtonRowButtonContainer);
        revealedButtonRowContainers.add(createdRevealedButtonRow);

        ImageView secondaryButtonImage = (ImageView) createdRevealedButtonRow.findViewById(R.id.floating_action_button_revealed_row_secondary_image);
        View secondaryImageSeperator = createdRevealedButtonRow.findViewById(R.id.floating_action_button_revealed_row_secondary_image_seperator);
        // Without a secondary icon, both the image and its separator are GONE so they take no
        // space in the row.
        if(secondaryIconSource == null){
            secondaryButtonImage.setVisibility(View.GONE);
            secondaryImageSeperator.setVisibility(View.GONE);
        } else {
            secondaryButtonImage.setVisibility(View.VISIBLE);
            secondaryImageSeperator.setVisibility(View.VISIBLE);
            secondaryButtonImage.setImageResource(secondaryIconSource.getDrawableResourceId());
        }

        // The label's outer area shares the row listener, so tapping the label acts like tapping
        // the button.
        createdRevealedButtonRow.findViewById(R.id.floating_action_button_revealed_row_text_label_container_parent).setOnClickListener(revealedRowOnClickListener);
        final View revealedButtonTextContainer = createdRevealedButtonRow.findViewById(R.id.floating_action_button_revealed_row_text_label_container);
        revealedButtonTextContainer.setBackgroundResource(fabButtonRevealed_LabelBackgroundResource);
        revealedTextLabelContainers.add(revealedButtonTextContainer);

        TextView textView = (TextView) createdRevealedButtonRow.findViewById(R.id.floating_action_button_revealed_row_text_label);
        textView.setTextAppearance(activity, fabButtonRevealed_labelAppearanceResourceId);
        textView.setText(stringSource.getLabel());
        iconStringCaches.add(new IconStringCache(textView, stringSource));

        final ImageView buttonImage = (ImageView) createdRevealedButtonRow.findViewById(R.id.floating_action_button_revealed_row_button_image);
        buttonImage.setImageResource(iconSource.getDrawableResourceId());
        iconSourceCaches.add(new IconSourceCache(buttonImage, iconSource));

        feed_baby_fab_button_revealed_container.addView(createdRevealedButtonRow);
        // From the second row on, the button toggles the menu. With exactly one row it runs that
        // row's listener directly and shows its icon, without the close-after-click wrapper.
        if(revealedButtonRows.size() > 1){
            initializeFabButtonWithRevealedMenuContent();
        } else {
            initializeFabButtonWithCurrentIcon(onRevealedButtonClickedListener, iconSource);
        }
        return createdRevealedButtonRow;
    }

    /**
     * Same steps as addRevealedButton but with the secondary layout, drawables and text style, and
     * with no secondary icon. Rows of both kinds share the lists, so the order of adds decides
     * each row's pop-in animation.
     */
    public View addSecondaryRevealedButton(final View.OnClickListener onRevealedButtonClickedListener, FloatingActionButtonMenuStringSource stringSource, FloatingActionButtonMenuIconSource iconSource) {
        final View.OnClickListener revealedRowOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRevealedButtonClickedListener.onClick(v);
                closeFab();
            }
        };

        LayoutInflater inflater = activity.getLayoutInflater();
        View createdRevealedButtonRow = inflater.inflate(R.layout.fab_revealed_row_secondary, null);
        final View revealedButtonRowButtonContainer = createdRevealedButtonRow.findViewById(R.id.floating_action_button_revealed_row_button_container);
        revealedButtonRowButtonContainer.setBackgroundResource(fabButtonRevealedBackgroundResourceSecondary);
        revealedButtonRowButtonContainer.setOnClickListener(revealedRowOnClickListener);
        revealedButtonRows.add(revealedButtonRowButtonContainer);
        revealedButtonRowContainers.add(createdRevealedButtonRow);

        createdRevealedButtonRow.findViewById(R.id.floating_action_button_revealed_row_text_label_container_parent).setOnClickListener(revealedRowOnClickListener);
        final View revealedButtonTextContainer = createdRevealedButtonRow.findViewById(R.id.floating_action_button_revealed_row_text_label_container);
        revealedButtonTextContainer.setBackgroundResource(fabButtonRevealed_LabelBackgroundResourceSecondary);
        revealedTextLabelContainers.add(revealedButtonTextContainer);

        TextView textView = (TextView) createdRevealedButtonRow.findViewById(R.id.floating_action_button_revealed_row_text_label);
        textView.setTextAppearance(activity, fabButtonRevealed_labelAppearanceResourceIdSecondary);
        textView.setText(stringSource.getLabel());
        iconStringCaches.add(new IconStringCache(textView, stringSource));

        final ImageView buttonImage = (ImageView) createdRevealedButtonRow.findViewById(R.id.floating_action_button_revealed_row_button_image);
        buttonImage.setImageResource(iconSource.getDrawableResourceId());
        iconSourceCaches.add(new IconSourceCache(buttonImage, iconSource));

        feed_baby_fab_button_revealed_container.addView(createdRevealedButtonRow);
        // Counts rows of both kinds, so a secondary row added after a primary one also turns the
        // button into the toggle.
        if(revealedButtonRows.size() > 1){
            initializeFabButtonWithRevealedMenuContent();
        } else {
            initializeFabButtonWithCurrentIcon(onRevealedButtonClickedListener, iconSource);
        }
        return createdRevealedButtonRow;
    }

    /**
     * Single-row mode: the button shows the row's icon and forwards clicks straight to its
     * listener, leaving the tag unset so the menu stays closed.
     */
    private void initializeFabButtonWithCurrentIcon(final View.OnClickListener onRevealedButtonClickedListener, FloatingActionButtonMenuIconSource iconSource) {
        int resourceId = iconSource.getDrawableResourceId();
        fab.setImageResource(resourceId);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRevealedButtonClickedListener.onClick(v);
            }
        });
    }

    @SuppressLint("RestrictedApi")
    public void showFab() {
        fab.setVisibility(View.VISIBLE);
    }

    @SuppressLint("RestrictedApi")
    public void hideFab() {
        // Closes the menu first so the rows and backdrop do not stay visible once the button is
        // gone.
        closeFab();
        fab.setVisibility(View.GONE);
    }

    /**
     * Returns at once when already closed, so backdrop taps, row taps and hideFab can all call it
     * freely.
     */
    public void closeFab() {
        if(isClosed()){
            return;
        }

        fab.setImageResource(R.drawable.fab_ic_add);
        // Sets the closed state before any delayed step, because each delayed callback checks
        // isClosed and backs off if the menu was reopened in between.
        fab.setTag(false);
        ObjectAnimator animator = ObjectAnimator.ofFloat(fab, "rotation", 90f, 0f);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        for (int i = 0; i < revealedButtonRows.size(); i++) {
            final View revealedButtonRow = revealedButtonRows.get(i);
            final View revealedButtonRowContainer = revealedButtonRowContainers.get(i);
            final View revealedTextLabelContainer = revealedTextLabelContainers.get(i);

            // Only the button part animates out, and its end callback hides the whole row and its
            // label together.
            final Animation popOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.floating_action_button_revealed_button_pop_out);
            popOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}
                @Override
                public void onAnimationRepeat(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    revealedButtonRow.setVisibility(View.GONE);
                    revealedButtonRowContainer.setVisibility(View.GONE);
                    revealedTextLabelContainer.setVisibility(View.GONE);
                    fab.setImageResource(R.drawable.fab_ic_add);
                }
            });
            revealedButtonRow.startAnimation(popOutAnimation);
        }

        // After 100 ms, once the pop-outs have had time to run, hides all rows and the container
        // on the UI thread and then fades the backdrop. If the menu was reopened within that time,
        // the runnable returns and leaves the open menu alone.
        new Thread() {
            @Override
            public void run() {
                ThreadUtil.sleepFor(100);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!isClosed()){
                            return;
                        }

                        fab.setImageResource(R.drawable.fab_ic_add);
                        for (int i = 0; i < revealedButtonRows.size(); i++) {
                            View revealedButtonRow = revealedButtonRows.get(i);
                            View revealedButtonRowContainer = revealedButtonRowContainers.get(i);
                            View revealedTextLabelContainer = revealedTextLabelContainers.get(i);

                            revealedButtonRow.setVisibility(View.GONE);
                            revealedButtonRowContainer.setVisibility(View.GONE);
                            revealedTextLabelContainer.setVisibility(View.GONE);
                        }
                        feed_baby_fab_button_revealed_container.setVisibility(View.GONE);
                        if(feed_baby_fab_button_container_background != null){
                            final Animation hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.floating_action_button_background_hidden);
                            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {}
                                @Override
                                public void onAnimationRepeat(Animation animation) {}
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The menu may have been reopened while the fade ran, and in
                                    // that case the backdrop stays visible.
                                    if(!isClosed()){
                                        return;
                                    }
                                    feed_baby_fab_button_container_background.setVisibility(View.GONE);
                                }
                            });
                            // Clears any running animation on the backdrop so the hide animation
                            // starts from its beginning.
                            feed_baby_fab_button_container_background.clearAnimation();
                            feed_baby_fab_button_container_background.startAnimation(hideAnimation);
                        }
                    }
                });
                // About 300 ms after closing began, hides the backdrop again if the menu is still
                // closed, without waiting on the fade's end callback.
                ThreadUtil.sleepFor(200);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(isClosed() && feed_baby_fab_button_container_background != null){
                            feed_baby_fab_button_container_background.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Simulates a tap. With several rows it toggles the menu, and if the menu is already open it
     * closes it. With one row it runs that row's listener.
     */
    public void open() {
        fab.performClick();
    }

    /**
     * Pairs a row's icon view with the source its drawable came from.
     */
    private class IconSourceCache {
        private final ImageView imageView;
        private final FloatingActionButtonMenuIconSource iconSource;

        public IconSourceCache(ImageView imageView, FloatingActionButtonMenuIconSource iconSource) {
            this.imageView = imageView;
            this.iconSource = iconSource;
        }

        public ImageView getImageView() {
            return imageView;
        }

        public FloatingActionButtonMenuIconSource getIconSource() {
            return iconSource;
        }
    }

    /**
     * Pairs a row's label view with the source its text came from.
     */
    private class IconStringCache {
        private final TextView textView;
        private final FloatingActionButtonMenuStringSource stringSource;

        public IconStringCache(TextView textView, FloatingActionButtonMenuStringSource stringSource) {
            this.textView = textView;
            this.stringSource = stringSource;
        }

        public TextView getTextView() {
            return textView;
        }

        public FloatingActionButtonMenuStringSource getStringSource() {
            return stringSource;
        }
    }
}
