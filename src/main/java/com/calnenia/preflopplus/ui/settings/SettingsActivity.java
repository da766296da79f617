/*
 * Settings screen that ties stored preferences to on-screen controls. Each initialize method reads
 * the current value from the shared SettingsRegistry to set the control, attaches a listener that
 * writes every user change straight back, and then shows or hides the control's container
 * according to a feature toggle. All of them run from onCreate after super.onCreate, because they
 * look up views with findViewById and dereference them, so the layout from getLayoutId must
 * already be in place.
 */
package com.calnenia.preflopplus.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Switch;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.nash.NashChartFilterOptionsDisplayType;
import com.calnenia.preflopplus.util.SettingsRegistry;

public class SettingsActivity extends AbstractPreFlopActivity {

    /**
     * Assigned in onCreate and null before that, so nothing that touches it may run earlier.
     */
    private SettingsRegistry settingsRegistry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the initialize calls, which read from the registry and capture it in
        // their listeners.
        settingsRegistry = new SettingsRegistry(this);

        initializePostflopTvNotifications();
        initializeNashChartSliderStyle();
        initializeReminderForTraining();
        initializeFeatureScreenTip();
    }

    private void initializePostflopTvNotifications() {
        Switch tvNotificationsSwitch = (Switch) findViewById(R.id.settings_switch_postflop_tv_notifications);
        // The state is set before the listener is attached, so loading the stored value does not
        // fire a write back into the registry.
        tvNotificationsSwitch.setChecked(settingsRegistry.isPreflopTvNotificationsEnabled());
        tvNotificationsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each flip is saved at once; there is no separate save step for this screen.
                settingsRegistry.setPreflopTvNotificationsEnabled(isChecked);
            }
        });

        View tvNotificationsContainer = findViewById(R.id.settings_switch_postflop_tv_notifications_container);
        // The switch is wired up whether or not it is shown; the toggle only controls visibility.
        // GONE also removes the row's space from the layout.
        if (getFeatureToggleLookup().isLiveTvEnabled()) {
            tvNotificationsContainer.setVisibility(View.VISIBLE);
        } else {
            tvNotificationsContainer.setVisibility(View.GONE);
        }

    }

    private void initializeFeatureScreenTip() {
        Switch featuredScreenTipSwitch = (Switch) findViewById(R.id.settings_switch_featured_screen_tip);
        featuredScreenTipSwitch.setChecked(settingsRegistry.isFeaturedScreenTipEnabled());
        featuredScreenTipSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsRegistry.setFeaturedScreenTipEnabled(isChecked);
            }
        });

        // Same pattern as the other rows: the stored value is bound first, and the feature toggle
        // only decides whether the row appears.
        boolean featureScreenBannerEnabled = getFeatureToggleLookup().isFeatureScreenBannerEnabled();
        View featuredScreenTipContainer = findViewById(R.id.settings_switch_featured_screen_tip_container);
        if (featureScreenBannerEnabled) {
            featuredScreenTipContainer.setVisibility(View.VISIBLE);
        } else {
            featuredScreenTipContainer.setVisibility(View.GONE);
        }

    }

    private void initializeNashChartSliderStyle() {
        RadioButton defaultButton = (RadioButton) findViewById(R.id.settings_nash_chart_slider_style_default);
        RadioButton sliderAlwaysButton = (RadioButton) findViewById(R.id.settings_nash_chart_slider_style_slider_always);
        NashChartFilterOptionsDisplayType nashChartFilterOptionsDisplayType = settingsRegistry.getNashChartFilterOptionsDisplayType();
        // Any display type other than the two listed falls back to checking the default button, so
        // one of the two buttons is always selected when the screen opens.
        switch (nashChartFilterOptionsDisplayType) {
            case DEFAULT:
                defaultButton.toggle();
                break;
            case ALWAYS_SLIDER:
                sliderAlwaysButton.toggle();
                break;
            default:
                defaultButton.toggle();
        }

        // Click listeners are used instead of check-change listeners, so the toggle() calls above
        // never write to the registry; only a user tap saves a choice.
        defaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsRegistry.setNashChartFilterOptionsDisplayType(NashChartFilterOptionsDisplayType.DEFAULT);
            }
        });

        sliderAlwaysButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsRegistry.setNashChartFilterOptionsDisplayType(NashChartFilterOptionsDisplayType.ALWAYS_SLIDER);
            }
        });

        // The whole Nash chart section, radio buttons included, is hidden when the feature is off.
        View nashChartSection = findViewById(R.id.settings_nash_chart_section);
        if (getFeatureToggleLookup().isNashEnabled()) {
            nashChartSection.setVisibility(View.VISIBLE);
        } else {
            nashChartSection.setVisibility(View.GONE);
        }

    }

    private void initializeReminderForTraining() {
        Switch trainingRemindersSwitch = (Switch) findViewById(R.id.settings_switch_training_reminders);
        trainingRemindersSwitch.setChecked(settingsRegistry.isTrainingRemindersEnabled());
        trainingRemindersSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settingsRegistry.setTrainingRemindersEnabled(isChecked);
            }
        });

        View trainingRemindersRef = findViewById(R.id.settings_switch_training_reminders_container);
        // The reminders switch is still bound when hidden; only its container's visibility depends
        // on the training feature.
        if (getFeatureToggleLookup().isTrainingEnabled()) {
            trainingRemindersRef.setVisibility(View.VISIBLE);
        } else {
            trainingRemindersRef.setVisibility(View.GONE);
        }

    }

    /**
     * Layout resource the base activity uses for this screen.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.settings;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.menu_settings;
    }

    /**
     * Turns the hamburger off for this screen.
     */
    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

}
