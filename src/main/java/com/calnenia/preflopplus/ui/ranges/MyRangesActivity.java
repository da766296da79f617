/*
 * Shows every saved range as a two-column grid of cards, followed by an add card and help cards.
 * Each resume reloads ranges on a background thread through PreflopAsyncExecutor and rebuilds the
 * grid in renderRanges. That method mixes the loaded ranges with locked cards for premium types
 * not yet bought, sorts them by a fixed type order and lays them out two per row. Card toolbars
 * and the screen menu lead to delete, rename, duplicate, import and export actions; those that
 * change the list call reRenderAllRanges again. Exports go through RangeExportManager, and import,
 * duplicate and the add card are gated by the ranges paywall.
 */
package com.calnenia.preflopplus.ui.ranges;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.ranges.ExportRangesService;
import com.calnenia.preflopplus.ranges.ExportedRangeContent;
import com.calnenia.preflopplus.ranges.PremiumRangeType;
import com.calnenia.preflopplus.ranges.PurchasedPremiumRangesRegistry;
import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.ranges.RangeService;
import com.calnenia.preflopplus.ranges.RangeType;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.trainme.ranges.StartRangesTrainingActivity;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;
import com.calnenia.preflopplus.util.PreflopGeneralListener;
import com.calnenia.preflopplus.util.analytics.PreflopPlusFirebaseAnalyticsReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyRangesActivity extends AbstractPreFlopActivity {

    /**
     * These helpers are built at instance creation with the activity passed in, before onCreate
     * has run.
     */
    private final RangeService rangeService = new RangeService(this);
    private final PreflopAsyncExecutor preflopAsyncExecutor = new PreflopAsyncExecutor(this);

    private ExportRangesService exportRangesService = new ExportRangesService(this);
    private final RangeExportManager rangeExportManager = new RangeExportManager(this);
    private PurchasedPremiumRangesRegistry premiumRangesRegistry = new PurchasedPremiumRangesRegistry(this);
    private LinearLayout my_ranges_container;
    private PreflopPlusFirebaseAnalyticsReporter preflopPlusFirebaseAnalyticsReporter;

    private View my_ranges_help_card_training;
    private View my_ranges_help_card_export_import;

    /**
     * Passed to DuplicateRangeDialog, so finishing a duplicate triggers no callback here and the
     * grid is not rebuilt by that path.
     */
    public static final PreflopGeneralListener DO_NOTHING_LISTENER = new PreflopGeneralListener() {
        @Override
        public void onEvent() {
            //do nothing
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        my_ranges_help_card_export_import = findViewById(R.id.my_ranges_help_card_export_import);
        my_ranges_help_card_training = findViewById(R.id.my_ranges_help_card_training);
        preflopPlusFirebaseAnalyticsReporter = new PreflopPlusFirebaseAnalyticsReporter(this);
        my_ranges_container = findViewById(R.id.my_ranges_container);

        findViewById(R.id.my_ranges_card_help_open_range_training).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyRangesActivity.this, StartRangesTrainingActivity.class));
            }
        });

        setupImportExportHelp();
    }

    private void setupImportExportHelp() {
        // Each help line is HTML containing a link; LinkMovementMethod makes the link respond to
        // taps, which setText alone does not.
        TextView my_ranges_help_card_export_webview = findViewById(R.id.my_ranges_help_link_export);
        my_ranges_help_card_export_webview.setText(Html.fromHtml("How to Export: <a href=\"https://youtu.be/Hh9h_wdeIjs\">https://youtu.be/Hh9h_wdeIjs</a>"));
        my_ranges_help_card_export_webview.setMovementMethod(LinkMovementMethod.getInstance());

        TextView my_ranges_help_card_import_existing_webview = findViewById(R.id.my_ranges_help_link_import_existing);
        my_ranges_help_card_import_existing_webview.setText(Html.fromHtml("How to Import Existing: <a href=\"https://youtu.be/jkCduANuftE\">https://youtu.be/jkCduANuftE</a>"));
        my_ranges_help_card_import_existing_webview.setMovementMethod(LinkMovementMethod.getInstance());

        TextView my_ranges_help_card_import_new_webview = findViewById(R.id.my_ranges_help_link_import_new);
        my_ranges_help_card_import_new_webview.setText(Html.fromHtml("How to Import New: <a href=\"https://youtu.be/Y243O6j-7MA\">https://youtu.be/Y243O6j-7MA</a>"));
        my_ranges_help_card_import_new_webview.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up changes made while this screen was not visible.
        reRenderAllRanges();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_ranges_toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // Starting an import of a new range runs only inside the paywall's passed callback.
            case R.id.action_create_with_import: {
                getPaywallHandler().executeWithRangesPaywall(new DefaultOnPaywallEventListener() {
                    @Override
                    public void onPassedPaywall() {
                        startActivity(new Intent(MyRangesActivity.this, AddNewRangeViaImportActivity.class));
                    }
                }, PaywallEventType.MY_RANGES_IMPORT);
                return true;
            }
            case R.id.action_export: {
                // Exporting all ranges asks for confirmation first; the work itself runs inside
                // RangeExportManager.doExport with a label.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.ranges_export_title)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                rangeExportManager.doExport(
                                        new ExecuteRangeExportListener() {
                                            @Override
                                            public ExportedRangeContent execute() {
                                                return exportRangesService.exportAll();
                                            }
                                        }, "Exporting your ranges");
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lets the export manager finalize its progress dialog whenever the screen pauses,
        // including during an export.
        rangeExportManager.finalizeProgressDialog();
    }

    private void reRenderAllRanges() {
        // The help cards stay hidden while ranges load and are shown again only at the end of
        // renderRanges, after the grid is built.
        my_ranges_help_card_export_import.setVisibility(View.GONE);
        my_ranges_help_card_training.setVisibility(View.GONE);

        // Loading runs in the background command, and its result is handed to renderRanges in the
        // foreground command, which touches the views.
        preflopAsyncExecutor.execute(new BackgroundCommand<List<Range>>() {
            @Override
            public List<Range> execute() {
                return rangeService.getAllRanges();
            }
        }, new ForegroundCommand<List<Range>>() {
            @Override
            public void execute(List<Range> allRangesEverm) {
                renderRanges(allRangesEverm);
            }
        });
    }

    private void renderRanges(List<Range> allRanges) {
        // Every render starts from an empty container; without this, each resume would append
        // another copy of the grid.
        my_ranges_container.removeAllViews();
        // Reports how many ranges were loaded, counted before locked premium cards are added.
        preflopPlusFirebaseAnalyticsReporter.getRangeAnalyticsReporter().showAllRanges(allRanges.size());

        List<DisplayableRange> displayableRanges = new ArrayList<>();

        for (final Range range : allRanges) {
            int layoutResource = R.layout.my_ranges_cell_with_range;
            int cellValue;
            // cellValue becomes the sort key: USER 1, PREMIUM 2, BUILT_IN 3, locked premium cards
            // 4, any other type 100. Premium ranges also switch to their own cell layout.
            switch (range.getRangeType()) {
                case USER:
                    cellValue = 1;
                    break;
                case BUILT_IN:
                    cellValue = 3;
                    break;
                case PREMIUM:
                    layoutResource = R.layout.my_ranges_cell_with_range_premium;
                    cellValue = 2;
                    break;
                default:
                    cellValue = 100;
            }
            // A loaded range's card opens ShowRangeActivity with the range itself as the extra.
            displayableRanges.add(new DisplayableRange(range, new PreflopGeneralListener() {
                @Override
                public void onEvent() {
                    Intent intent = new Intent(MyRangesActivity.this, ShowRangeActivity.class);
                    intent.putExtra("ShowRangeActivity.BUNDLE_KEY_RANGE", range);
                    startActivity(intent);
                }
            }, cellValue, layoutResource));
        }

        // Only premium types the registry reports as not purchased get a locked card, and tapping
        // it opens the purchase screen for that type.
        for (final PremiumRangeType premiumRangeType : PremiumRangeType.getSortedValues()) {
            if (!premiumRangesRegistry.isPurchased(premiumRangeType)) {
                displayableRanges.add(new DisplayableRange(premiumRangeType, new PreflopGeneralListener() {
                    @Override
                    public void onEvent() {
                        Intent intent = new Intent(MyRangesActivity.this, PurchasePremiumRangeActivity.class);
                        intent.putExtra("PurchasePremiumRangeActivity.BUNDLE_KEY_RANGE", premiumRangeType);
                        startActivity(intent);
                    }
                }, true, 4, R.layout.my_ranges_cell_with_range_premium_locked));
            }
        }

        // Collections.sort is stable, so cards with equal order keep the order they were added in:
        // loaded ranges in service order, then locked types in getSortedValues order. For example,
        // [BUILT_IN A, USER B, PREMIUM C] sorts to B, C, A.
        Collections.sort(displayableRanges, new Comparator<DisplayableRange>() {
            @Override
            public int compare(DisplayableRange r1, DisplayableRange r2) {
                return Integer.valueOf(r1.getSortOrder()).compareTo(Integer.valueOf(r2.getSortOrder()));
            }
        });

        int i = 0;
        ViewGroup my_ranges_row = null;

        // Even indexes open a new row and fill its first cell; odd indexes fill the second cell of
        // that row. With three cards, row 1 holds cards 0 and 1, and row 2 holds card 2.
        for (; i < displayableRanges.size(); i++) {
            final DisplayableRange displayableRange = displayableRanges.get(i);
            int cellId;

            if (i % 2 == 0) {
                my_ranges_row = (ViewGroup) getLayoutInflater().inflate(R.layout.my_ranges_row, null);
                my_ranges_container.addView(my_ranges_row);
                cellId = R.id.my_ranges_row_cell_1;
            } else {
                cellId = R.id.my_ranges_row_cell_2;
            }

            View my_ranges_cell = getLayoutInflater().inflate(displayableRange.getLayoutResourceId(), null);
            ImageView lockIcon = my_ranges_cell.findViewById(R.id.my_ranges_cell_lock);

            if (displayableRange.isLocked()) {
                lockIcon.setVisibility(View.VISIBLE);
            } else {
                lockIcon.setVisibility(View.GONE);
                ImageView my_ranges_cell_icon = my_ranges_cell.findViewById(R.id.my_ranges_cell_icon);
                // The icon's tint and image both come from the card's range type.
                my_ranges_cell_icon.setImageTintList(getResources().getColorStateList(displayableRange.getRangeType().getTintColorId()));
                my_ranges_cell_icon.setImageResource(displayableRange.getRangeType().getImageResourceId());
            }

            ((TextView) my_ranges_cell.findViewById(R.id.my_ranges_cell_title)).setText(displayableRange.getName());
            // For odd indexes my_ranges_row still points at the row opened by the preceding even
            // index.
            ViewGroup my_ranges_row_cell = my_ranges_row.findViewById(cellId);
            my_ranges_row_cell.addView(my_ranges_cell);

            final View cellCard = my_ranges_cell.findViewById(R.id.my_ranges_cell_with_range_card);
            // The whole card is clickable and delegates to the listener chosen above, so loaded
            // ranges and locked premium cards differ only in that listener.
            cellCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    displayableRange.getClickedListener().onEvent();
                }
            });

            initializeToolbarForRangeCard(displayableRange, cellCard);
        }

        // After the loop, i equals the number of cards. With three cards i is 3, so the add card
        // takes the empty second cell of row 2; with zero or four cards it opens a new row. With
        // zero cards my_ranges_row is still null, which that branch never reads.
        View my_ranges_cell_add_card;
        ViewGroup my_ranges_row_cell;
        View my_ranges_cell;

        // The "add" cell goes into a new row when the last row is full, otherwise into its second cell
        if (i % 2 == 0) {
            ViewGroup add_row = (ViewGroup) getLayoutInflater().inflate(R.layout.my_ranges_row, null);
            my_ranges_container.addView(add_row);
            my_ranges_row_cell = add_row.findViewById(R.id.my_ranges_row_cell_1);
            my_ranges_cell = getLayoutInflater().inflate(R.layout.my_ranges_cell_add, null);
            my_ranges_row_cell.addView(my_ranges_cell);
            my_ranges_cell_add_card = my_ranges_cell.findViewById(R.id.my_ranges_cell_add_card);
        } else {
            my_ranges_row_cell = my_ranges_row.findViewById(R.id.my_ranges_row_cell_2);
            my_ranges_cell = getLayoutInflater().inflate(R.layout.my_ranges_cell_add, null);
            my_ranges_row_cell.addView(my_ranges_cell);
            my_ranges_cell_add_card = my_ranges_cell.findViewById(R.id.my_ranges_cell_add_card);
        }

        // Opening the add dialog is gated by the ranges paywall.
        my_ranges_cell_add_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPaywallHandler().executeWithRangesPaywall(new DefaultOnPaywallEventListener() {
                    @Override
                    public void onPassedPaywall() {
                        addButtonClicked();
                    }
                }, PaywallEventType.MY_RANGES);
            }
        });

        // The help cards are shown only now that the grid is complete.
        my_ranges_help_card_training.setVisibility(View.VISIBLE);
        my_ranges_help_card_export_import.setVisibility(View.VISIBLE);
    }

    /**
     * Only USER and BUILT_IN ranges get a card menu, each from its own menu resource; other types
     * return before any listener is set. Every item is then forced into the overflow, so the card
     * shows no inline action icons.
     */
    private void initializeToolbarForRangeCard(final DisplayableRange range, final View rangeCard) {
        Toolbar card_toolbar = rangeCard.findViewById(R.id.card_toolbar);

        if (RangeType.USER == range.getRangeType()) {
            card_toolbar.inflateMenu(R.menu.my_range_card_toolbar_menu_user);
        } else if (RangeType.BUILT_IN == range.getRangeType()) {
            card_toolbar.inflateMenu(R.menu.my_range_card_toolbar_menu_default);
        } else {
            return; //currently premium ranges don't have any options.
        }

        Menu menu = card_toolbar.getMenu();
        for (int j = 0, menuSize = menu.size(); j < menuSize; j++) {
            MenuItem item = menu.getItem(j);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }

        card_toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                switch (item.getItemId()) {
                    // Deletion is confirmed first; after deleting by id, the grid is rebuilt so
                    // the card disappears, with a snackbar anchored to the old card.
                    case R.id.action_delete:
                        new AlertDialog.Builder(MyRangesActivity.this)
                                .setTitle(R.string.ranges_delete_title)
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        rangeService.delete(range.getId());
                                        Snackbar.make(rangeCard, R.string.ranges_delete_confirmed, Snackbar.LENGTH_SHORT).show();
                                        reRenderAllRanges();
                                    }
                                })
                                .setNegativeButton(android.R.string.no, null).show();
                        return true;
                    case R.id.action_import:
                        // Only the range id is passed as the extra.
                        Intent intent = new Intent(MyRangesActivity.this, ImportRangesActivity.class);
                        intent.putExtra("ImportRangesActivity.BUNDLE_KEY_RANGE_ID", range.getId());
                        startActivity(intent);
                        return true;
                    case R.id.action_export_share:
                        // Exports just this range by id, with its name in the label.
                        rangeExportManager.doExport(new ExecuteRangeExportListener() {
                            @Override
                            public ExportedRangeContent execute() {
                                return exportRangesService.exportRange(range.getId());
                            }
                        }, "Exporting " + range.getName());
                        return true;
                    case R.id.action_duplicate:
                        // Duplicating is paywalled and uses DO_NOTHING_LISTENER, so the grid is
                        // not refreshed from here.
                        getPaywallHandler().executeWithRangesPaywall(new DefaultOnPaywallEventListener() {
                            @Override
                            public void onPassedPaywall() {
                                new DuplicateRangeDialog(MyRangesActivity.this, range, DO_NOTHING_LISTENER).show();
                            }
                        }, PaywallEventType.MY_RANGES_DUPLICATE);

                        return true;
                    case R.id.action_edit:
                        // After a rename, the grid is rebuilt so the card shows the new name.
                        new EditRangeDialog(MyRangesActivity.this, range, new PreflopGeneralListener() {
                            @Override
                            public void onEvent() {
                                Snackbar.make(rangeCard, R.string.ranges_rename_confirmed, Snackbar.LENGTH_SHORT).show();
                                reRenderAllRanges();
                            }
                        }).show();
                        return true;
                    default:
                        // Returning false leaves unknown items unhandled.
                        return false;
                }
            }
        });
    }

    /**
     * Called only from the add card, after its paywall check passes.
     */
    private void addButtonClicked() {
        new AddNewRangeDialog(this).show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_ranges;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.menu_my_ranges;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return true;
    }
}
