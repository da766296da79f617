/*
 * Provides the shared form screen for entering a poker session, leaving the session type and the
 * meaning of saving to subclasses. onCreate shows either the cash or the tournament field group
 * and starts a background load of known locations for autocomplete. It then fills the enum
 * spinners and tag checkboxes and wires the confirm button. On click the button validates location
 * and buy-in always, and the blinds only for cash sessions, marking every failing field before
 * deciding. If all pass, it gathers the dates, spinner choices and checked tags, hands them to
 * saveOrCreate and closes the screen. The tag checkbox fields are set during onCreate and read
 * later by the click handler and by toggleOnTournamentTags.
 */
package com.calnenia.preflopplus.ui.session;

import android.os.Bundle;
import android.support.design.button.MaterialButton;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.session.GameType;
import com.calnenia.preflopplus.bankroll.session.Location;
import com.calnenia.preflopplus.bankroll.session.PokerSessionService;
import com.calnenia.preflopplus.bankroll.session.PokerSessionType;
import com.calnenia.preflopplus.bankroll.session.TablesizeType;
import com.calnenia.preflopplus.bankroll.session.TournamentSpeed;
import com.calnenia.preflopplus.bankroll.session.TournamentTag;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormCustomCheckbox;
import com.calnenia.preflopplus.ui.views.PreFlopPlusFormViewDateTimeButton;
import com.calnenia.preflopplus.ui.views.PreflopEnumArrayAdapter;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Subclasses supply getPokerSessionType, which onCreate and the click handler both call, and
 * saveOrCreate, which receives null blinds for non-cash sessions.
 */
public abstract class AbstractManagePokerSessionActivity extends AbstractPreFlopActivity {

    /**
     * Built with this activity as its argument when the activity object is constructed, before
     * onCreate; the background location query reaches it through getPokerSessionService.
     */
    private final PokerSessionService pokerSessionService = new PokerSessionService(this);

    /**
     * Runs the location query as a background command and hands its result to a foreground
     * command; see initializeLocationTextView.
     */
    private final PreflopAsyncExecutor asyncExecutor = new PreflopAsyncExecutor(this);

    /**
     * The tag checkbox fields stay null until initializeTournamentSpinners runs in onCreate, so
     * the click handler and toggleOnTournamentTags depend on onCreate having run first.
     */
    private PreFlopPlusFormCustomCheckbox tournament_tags_satellite;
    private PreFlopPlusFormCustomCheckbox tournament_tags_bounty;
    private PreFlopPlusFormCustomCheckbox tournament_tags_shootout;
    private PreFlopPlusFormCustomCheckbox tournament_tags_deepstack;
    private PreFlopPlusFormCustomCheckbox tournament_tags_freezeout;
    private PreFlopPlusFormCustomCheckbox tournament_tags_shotclock;
    private PreFlopPlusFormCustomCheckbox tournament_tags_bigblindante;

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.new_session;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View cashFieldsDisplayer = findViewById(R.id.new_session_cash_fields_containers);
        final View tournamentFieldsDisplayer = findViewById(R.id.new_session_tournament_fields_containers);

        // Show either the cash or the tournament fields, depending on the session type.
        if (PokerSessionType.CASH == getPokerSessionType()) {
            cashFieldsDisplayer.setVisibility(View.VISIBLE);
            tournamentFieldsDisplayer.setVisibility(View.GONE);
        } else {
            cashFieldsDisplayer.setVisibility(View.GONE);
            tournamentFieldsDisplayer.setVisibility(View.VISIBLE);
        }

        // The location query is only started here; suggestions attach later, when the foreground
        // command runs, so the field can be typed into before they arrive.
        initializeLocationTextView();

        initializeTournamentSpinners();

        initializeMandatoryTypeSpinners();

        initializeOkButton();
    }

    /**
     * Builds the speed spinner through getWithDefaultEmpty, unlike the two spinners in
     * initializeMandatoryTypeSpinners. It binds each tag checkbox to its field, labels it from its
     * TournamentTag and turns it off, so a new form starts with no tags; subclasses turn tags back
     * on through toggleOnTournamentTags.
     */
    private void initializeTournamentSpinners() {

        final AppCompatSpinner speedTypeSpinner = (AppCompatSpinner) findViewById(R.id.session_speed_type_spinner);
        speedTypeSpinner.setAdapter(PreflopEnumArrayAdapter.getWithDefaultEmpty(this, TournamentSpeed.values()));

        tournament_tags_satellite = (PreFlopPlusFormCustomCheckbox) findViewById(R.id.tournament_tags_satellite);
        tournament_tags_satellite.setLabel(TournamentTag.SATELLITE.getLabel());
        tournament_tags_satellite.toggleOff();

        tournament_tags_bounty = (PreFlopPlusFormCustomCheckbox) findViewById(R.id.tournament_tags_bounty);
        tournament_tags_bounty.setLabel(TournamentTag.BOUNTY.getLabel());
        tournament_tags_bounty.toggleOff();

        tournament_tags_shootout = (PreFlopPlusFormCustomCheckbox) findViewById(R.id.tournament_tags_shootout);
        tournament_tags_shootout.setLabel(TournamentTag.SHOOTOUT.getLabel());
        tournament_tags_shootout.toggleOff();

        tournament_tags_deepstack = (PreFlopPlusFormCustomCheckbox) findViewById(R.id.tournament_tags_deepstack);
        tournament_tags_deepstack.setLabel(TournamentTag.DEEPSTACK.getLabel());
        tournament_tags_deepstack.toggleOff();

        tournament_tags_freezeout = (PreFlopPlusFormCustomCheckbox) findViewById(R.id.tournament_tags_freezeout);
        tournament_tags_freezeout.setLabel(TournamentTag.FREEZEOUT.getLabel());
        tournament_tags_freezeout.toggleOff();

        tournament_tags_shotclock = (PreFlopPlusFormCustomCheckbox) findViewById(R.id.tournament_tags_shotclock);
        tournament_tags_shotclock.setLabel(TournamentTag.SHOTCLOCK.getLabel());
        tournament_tags_shotclock.toggleOff();

        tournament_tags_bigblindante = (PreFlopPlusFormCustomCheckbox) findViewById(R.id.tournament_tags_bigblindante);
        tournament_tags_bigblindante.setLabel(TournamentTag.BIG_BLIND_ANTE.getLabel());
        tournament_tags_bigblindante.toggleOff();
    }

    /**
     * Unlike the speed spinner, these adapters are built with the plain constructor over every
     * enum value; the click handler casts their selected items to GameType and TablesizeType.
     */
    private void initializeMandatoryTypeSpinners() {
        // Game type.
        final AppCompatSpinner sessionGameTypeSpinner = (AppCompatSpinner) findViewById(R.id.session_game_type_spinner);
        sessionGameTypeSpinner.setAdapter(new PreflopEnumArrayAdapter<GameType>(this, GameType.values()));

        // Table size type.
        final AppCompatSpinner sessionTableSizeTypeSpinner = (AppCompatSpinner) findViewById(R.id.session_tablesize_type_spinner);
        sessionTableSizeTypeSpinner.setAdapter(new PreflopEnumArrayAdapter<TablesizeType>(this, TablesizeType.values()));
    }

    /**
     * Loads the known locations in the background and, once they arrive, sets them as suggestions
     * on the location field only if that field is an AutoCompleteTextView.
     */
    private void initializeLocationTextView() {
        // Kept because inside the anonymous commands this refers to the command object, while the
        // ArrayAdapter needs the activity as its context.
        final AbstractPreFlopActivity thisActivity = this;
        final PreflopAsyncExecutor asyncExecutor = getAsyncExecutor();

        asyncExecutor.execute(new BackgroundCommand<String[]>() {
            @Override
            public String[] execute() {
                final PokerSessionService service = getPokerSessionService();
                final List<Location> knownLocations = service.getKnownLocations();
                // Maps each Location to its string; an empty list gives an empty array and so an
                // adapter with no suggestions.
                final List<String> knownLocationsString = new ArrayList<>();
                for (final Location current : knownLocations) {
                    knownLocationsString.add(current.getLocation());
                }
                return knownLocationsString.toArray(new String[0]);
            }
        }, new ForegroundCommand<String[]>() {
            @Override
            public void execute(final String[] knownLocations) {

                final EditText locationView = (EditText) findViewById(R.id.new_session_location);
                // If the layout's location field is a plain EditText, the loaded names are
                // discarded and no suggestions appear.
                if (locationView instanceof AutoCompleteTextView) {
                    final ArrayAdapter<String> autocompleteAdapter = new ArrayAdapter<>(thisActivity,
                            android.R.layout.simple_list_item_1,
                            knownLocations);
                    ((AutoCompleteTextView) locationView).setAdapter(autocompleteAdapter);
                }
            }
        });
    }

    /**
     * Each click re-reads every field, so the errors shown match the current input, and a field
     * that now passes has its earlier error cleared.
     */
    private void initializeOkButton() {
        final MaterialButton createSessionButton = (MaterialButton) findViewById(R.id.extended_fab);
        createSessionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Any failing check sets this false, but no check returns early, so every invalid
                // field shows its error in the same click.
                boolean validData = true;
                final EditText locationView = (EditText) findViewById(R.id.new_session_location);
                final TextInputLayout locationContainerView = (TextInputLayout) findViewById(R.id.new_session_location_container);
                // Location only has to be non-blank, and the text is passed on as typed, so a
                // value with leading or trailing spaces is saved with those spaces.
                final String location = locationView.getEditableText().toString();
                if (StringUtils.isBlank(location)) {
                    locationContainerView.setError(getString(R.string.new_session_error_location));
                    validData = false;
                } else {
                    locationContainerView.setError(null);
                }

                String buyInStr = null;
                BigDecimal buyIn = null;
                TextInputLayout buyinContainerView = (TextInputLayout) findViewById(R.id.new_session_buy_in_container);
                final TextInputEditText buyInView = (TextInputEditText) findViewById(R.id.new_session_buy_in);
                buyInStr = buyInView.getEditableText().toString();
                // A blank buy-in or one that is not a plain number, such as a lone decimal point,
                // shows the buy-in error.
                if (StringUtils.isBlank(buyInStr)) {
                    buyinContainerView.setError(getString(R.string.new_session_error_buy_in));
                    validData = false;
                } else {
                    // BigDecimal keeps the scale of the text and accepts exponent form, so "12.50"
                    // becomes 12.50 and "1e2" becomes 1E+2, that is 100.
                    try {
                        buyIn = new BigDecimal(buyInStr);
                        buyinContainerView.setError(null);
                    } catch (NumberFormatException e) {
                        buyinContainerView.setError(getString(R.string.new_session_error_buy_in));
                        validData = false;
                    }
                }

                // The blind fields are read whatever the session type but parsed only for cash;
                // for a tournament, smallBlind and bigBlind stay null when passed to saveOrCreate.
                String smallBlindStr = null;
                BigDecimal smallBlind = null;
                BigDecimal bigBlind = null;
                final TextInputEditText smallBlindView = (TextInputEditText) findViewById(R.id.new_session_cash_small_blind);
                smallBlindStr = smallBlindView.getEditableText().toString();

                String bigBlindStr = null;
                final TextInputEditText bigBlindView = (TextInputEditText) findViewById(R.id.new_session_cash_big_blind);
                bigBlindStr = bigBlindView.getEditableText().toString();

                if (PokerSessionType.CASH == getPokerSessionType()) {
                    // The error is cleared first, so a value that now passes drops a message left
                    // by an earlier click; for the blinds the error goes on the edit text itself
                    // rather than on a TextInputLayout, as it does for location and buy-in.
                    smallBlindView.setError(null);
                    if (StringUtils.isBlank(smallBlindStr)) {
                        validData = false;
                        smallBlindView.setError(getString(R.string.new_session_error_small_blind));
                    } else {
                        try {
                            smallBlind = new BigDecimal(smallBlindStr);
                            // signum rejects zero and negatives: "0" or "-1" show the
                            // bigger-than-zero error, while "0.25" passes.
                            if (smallBlind.signum() <= 0) {
                                validData = false;
                                smallBlindView.setError(getString(R.string.new_session_error_small_blind_bigger_than_zero));
                            }
                        } catch (NumberFormatException e) {
                            validData = false;
                            smallBlindView.setError(getString(R.string.new_session_error_small_blind));
                        }
                    }
                    bigBlindView.setError(null);
                    if (StringUtils.isBlank(bigBlindStr)) {
                        validData = false;
                        bigBlindView.setError(getString(R.string.new_session_error_big_blind));
                    } else {
                        try {
                            bigBlind = new BigDecimal(bigBlindStr);
                            if (bigBlind.signum() <= 0) {
                                validData = false;
                                bigBlindView.setError(getString(R.string.new_session_error_big_blind_bigger_than_zero));
                            }
                        } catch (NumberFormatException e) {
                            validData = false;
                            bigBlindView.setError(getString(R.string.new_session_error_big_blind));
                        }
                    }
                }

                // Reached only when every check passed; otherwise the screen stays open with the
                // errors shown.
                if (validData) {
                    // Both the start and the finish date are read from their date-time buttons for
                    // every session type.
                    final Date date = ((PreFlopPlusFormViewDateTimeButton) findViewById(R.id.new_session_date_time_spinner)).getDate().toDate();
                    final Date finishDate = ((PreFlopPlusFormViewDateTimeButton) findViewById(R.id.finish_session_date_time_spinner)).getDate().toDate();

                    final GameType selectedGameType = (GameType) ((AppCompatSpinner) findViewById(R.id.session_game_type_spinner)).getSelectedItem();
                    final TablesizeType selectedTableSizeType = (TablesizeType) ((AppCompatSpinner) findViewById(R.id.session_tablesize_type_spinner)).getSelectedItem();
                    // The speed spinner is read for cash sessions too, even though its container
                    // is hidden for them.
                    final TournamentSpeed selectedSpeedType = (TournamentSpeed) ((AppCompatSpinner) findViewById(R.id.session_speed_type_spinner)).getSelectedItem();
                    // Tags are added in a fixed order, bounty first and big blind ante last, and
                    // are collected for cash sessions as well, where their checkboxes are hidden.
                    List<TournamentTag> selectedTags = new ArrayList<>();

                    // Tournament tags.
                    if (tournament_tags_bounty.isChecked()) {
                        selectedTags.add(TournamentTag.BOUNTY);
                    }
                    if (tournament_tags_deepstack.isChecked()) {
                        selectedTags.add(TournamentTag.DEEPSTACK);
                    }
                    if (tournament_tags_freezeout.isChecked()) {
                        selectedTags.add(TournamentTag.FREEZEOUT);
                    }
                    if (tournament_tags_satellite.isChecked()) {
                        selectedTags.add(TournamentTag.SATELLITE);
                    }
                    if (tournament_tags_shootout.isChecked()) {
                        selectedTags.add(TournamentTag.SHOOTOUT);
                    }
                    if (tournament_tags_shotclock.isChecked()) {
                        selectedTags.add(TournamentTag.SHOTCLOCK);
                    }
                    if (tournament_tags_bigblindante.isChecked()) {
                        selectedTags.add(TournamentTag.BIG_BLIND_ANTE);
                    }
                    // saveOrCreate is called directly inside the click handler, and finish runs
                    // only after it returns, so the screen closes only if saveOrCreate does not
                    // throw.
                    saveOrCreate(location, buyIn, date, finishDate, selectedGameType, selectedTableSizeType, smallBlind, bigBlind, selectedSpeedType, selectedTags);
                    finish();
                }
            }
        });
    }

    /**
     * Receives values that passed the checks above: a non-blank location, a parsed buy-in and, for
     * cash sessions, blinds above zero; for other session types both blinds are null.
     */
    protected abstract void saveOrCreate(String location, BigDecimal buyIn, Date startDate, Date finishDate, GameType gameType, TablesizeType tablesizeType,
                                         BigDecimal smallBlind, BigDecimal bigBlind, TournamentSpeed speedType, List<TournamentTag> selectedTags);

    /**
     * Only switches tags on, and checkboxes for tags not in the list keep their state. tags must
     * not be null, and the checkbox fields must already have been set by onCreate.
     */
    protected void toggleOnTournamentTags(List<TournamentTag> tags) {
        if (tags.contains(TournamentTag.BOUNTY)) {
            tournament_tags_bounty.toggleOn();
        }
        if (tags.contains(TournamentTag.DEEPSTACK)) {
            tournament_tags_deepstack.toggleOn();
        }
        if (tags.contains(TournamentTag.FREEZEOUT)) {
            tournament_tags_freezeout.toggleOn();
        }
        if (tags.contains(TournamentTag.SATELLITE)) {
            tournament_tags_satellite.toggleOn();
        }
        if (tags.contains(TournamentTag.SHOOTOUT)) {
            tournament_tags_shootout.toggleOn();
        }
        if (tags.contains(TournamentTag.SHOTCLOCK)) {
            tournament_tags_shotclock.toggleOn();
        }
        if (tags.contains(TournamentTag.BIG_BLIND_ANTE)) {
            tournament_tags_bigblindante.toggleOn();
        }
    }

    /**
     * Read in onCreate to choose the visible field group and again on each click to decide whether
     * blinds are validated, so it must return a value from the start of onCreate.
     */
    protected abstract PokerSessionType getPokerSessionType();

    /**
     * @return the pokerSessionService
     */
    PokerSessionService getPokerSessionService() {
        return pokerSessionService;
    }

    /**
     * @return the asyncExecutor
     */
    PreflopAsyncExecutor getAsyncExecutor() {
        return asyncExecutor;
    }
}
