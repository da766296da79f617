/*
 * Runs a ranges-training session in which the player is shown a hand inside a 13 by 13 range chart
 * and answers ACTION or FOLD. Options come from the launching intent or from defaults, and a
 * RangeTrainingPreRenderingCacheGenerator supplies each puzzle with its table image. A puzzle is
 * fetched on a worker thread and drawn on the UI thread, and the buttons are hidden while it
 * loads. Each answer is recorded and scored, animated as an Elo change, and added to
 * sessionHistory. After a confirmation dialog that history goes to FinishedRangesTrainingActivity.
 * Each new puzzle is gated by a daily free-puzzle count and the paywall.
 */
package com.calnenia.preflopplus.ui.trainme.ranges;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.nash.HeroPosition;
import com.calnenia.preflopplus.ranges.Range;
import com.calnenia.preflopplus.ranges.RangeService;
import com.calnenia.preflopplus.ranges.RangeStacksizeService;
import com.calnenia.preflopplus.ranges.RangeTablesizeService;
import com.calnenia.preflopplus.training.PuzzleResult;
import com.calnenia.preflopplus.training.ranges.NashCellForRangePuzzle;
import com.calnenia.preflopplus.training.ranges.RangeTrainingDecision;
import com.calnenia.preflopplus.training.ranges.RangeTrainingGenerationOption;
import com.calnenia.preflopplus.training.ranges.RangeTrainingPuzzle;
import com.calnenia.preflopplus.training.ranges.RangesTrainingHistory;
import com.calnenia.preflopplus.training.ranges.RangesTrainingHistoryService;
import com.calnenia.preflopplus.training.ranges.RangesTrainingTrackingRegistry;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.nash.NashChartActivity;
import com.calnenia.preflopplus.ui.nash.NashChartStyleAdjustment;
import com.calnenia.preflopplus.ui.trainme.ResultFeedbackThread;
import com.calnenia.preflopplus.ui.util.DefaultOnPaywallEventListener;
import com.calnenia.preflopplus.ui.util.PaywallEventType;
import com.calnenia.preflopplus.ui.util.layouts.RangeCellPercentageBackground;
import com.calnenia.preflopplus.ui.util.layouts.RangeCellPercentageItem;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;
import com.wunderlist.slidinglayer.SlidingLayer;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RangesTrainingActivity extends AbstractPreFlopActivity {

	/**
	 * Extra key under which a caller passes a RangeTrainingGenerationOption; when the extra is
	 * absent, loadBundledOptionsIfPresent builds a default option instead.
	 */
	public static String BUNDLE_KEY_OPTIONS = "PotOddsTrainingActivity.BUNDLE_KEY_OPTIONS";
	private RangeTrainingGenerationOption option;

	private final RangesTrainingHistoryService trainingHistoryService = new RangesTrainingHistoryService(this);
	private final PreflopAsyncExecutor preflopAsyncExecutor = new PreflopAsyncExecutor(this);
	private final RangesTrainingTrackingRegistry trainMeTrackingRegistry = new RangesTrainingTrackingRegistry(this);
	private final RangeService rangeService = new RangeService(this);
	private final RangeStacksizeService rangeStacksizeService = new RangeStacksizeService(this);
	private final RangeTablesizeService rangeTablesizeService = new RangeTablesizeService(this);

	private RangeTrainingPreRenderingCacheGenerator preRenderingCacheGenerator;
	private ResultFeedbackThread resultFeedbackThread;

	/**
	 * Null from the moment newPuzzle starts until the worker thread stores the fetched puzzle;
	 * handleDecision reads it when the player answers.
	 */
	private RangeTrainingPuzzle currentPuzzle;
	/**
	 * Screenshot of the table for the current puzzle, shown in train_me_table_view and used by the
	 * share action; it stays null until the first puzzle has been fetched.
	 */
	private Bitmap gameTableBitmap;

	/**
	 * Gains one entry per answered puzzle in handleDecision and is handed whole to the finish
	 * screen.
	 */
	private final ArrayList<RangesTrainingHistory> sessionHistory = new ArrayList<RangesTrainingHistory>();
	private View train_me_button_fold;
	private View train_me_result_container;
	private TextView range_training_question_title;
	private View train_me_decision_button_container;
	private AppCompatButton train_me_button_good;
	private NashChartStyleAdjustment nashChartStyleAdjustment = NashChartStyleAdjustment.DEFAULT;
	private int heightPixels;
	private int widthPixels;
	private View nash_chart_chart;

	/**
	 * Reads the option from the intent extras when present. Otherwise it builds one from every
	 * enabled stack size, every enabled table size and all HeroPosition values, and picks a random
	 * range by shuffling the full list and taking the first. That fallback needs getAllRanges to
	 * return at least one range, or get(0) throws.
	 */
	private void loadBundledOptionsIfPresent() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			option = (RangeTrainingGenerationOption) bundle.get(BUNDLE_KEY_OPTIONS);
		}

		if (option == null) {
			List enabledRangeStacksizes = rangeStacksizeService.getAllEnabledRangeStacksizes();
			List enabledRangeTablesizes = rangeTablesizeService.getAllEnabledRangeTablesizes();

			option = new RangeTrainingGenerationOption(new ArrayList(enabledRangeStacksizes), new ArrayList(enabledRangeTablesizes), new ArrayList<HeroPosition>(Arrays.asList(HeroPosition.values())));
			List<Range> ranges = rangeService.getAllRanges();
			Collections.shuffle(ranges);
			option.setSelectedRange(ranges.get(0));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.range_training_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Every handled item returns true to consume the event; other ids go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_bug_report:
				getBugReporter().initiateBugReport(currentPuzzle);
				return true;
			case R.id.action_menu_training_session_finished:
				promptUserToConfirmFinish();
				return true;
			// Shares whatever bitmap the latest fetch stored, so this can be null before the first
			// puzzle arrives.
			case R.id.action_share:
				//Share the table screenshot
				shareService.shareImage(gameTableBitmap);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The order matters here. The option must be loaded before the cache generator is built from
	 * it, and the views must be looked up before disableActionsOnScreen, which dereferences them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreFlopPlusLogger.i("TrainMeActivity#onCreate");

		loadBundledOptionsIfPresent();

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();

		display.getMetrics(displayMetrics);
		float scale = getResources().getDisplayMetrics().density;

		heightPixels = displayMetrics.heightPixels;
		widthPixels = displayMetrics.widthPixels;

		// Converts pixels to dp by dividing by the density, e.g. 1080 px at density 3.0 gives 360
		// dp; these values are only logged.
		int heightDp = (int) (heightPixels / scale);
		int widthDp = (int) (widthPixels / scale);

		PreFlopPlusLogger.d("Screen width/height is : [" + widthDp + "/" + heightDp + "]dp");

		SlidingLayer mySlidingLayer = (SlidingLayer) findViewById(R.id.slidingLayer1);
		PreFlopPlusLogger.d("Screen width and/or height is NOT large enough to use big style ... defaulting to normal style");
		// The style is always DEFAULT and the small slider dimensions are always used, whatever
		// the screen size.
		nashChartStyleAdjustment = NashChartStyleAdjustment.DEFAULT;
		int offsetDistance = getResources().getDimensionPixelSize(R.dimen.train_me_nash_chart_slider_height_small);
		// The same small height serves as both the layer's layout height and its preview offset.
		mySlidingLayer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, offsetDistance));
		mySlidingLayer.setPreviewOffsetDistance(offsetDistance);
		mySlidingLayer.setOffsetDistanceRes(R.dimen.train_me_nash_chart_slider_offset_small);

		// The generator receives the screen width in pixels along with the option it builds
		// puzzles from.
		preRenderingCacheGenerator = new RangeTrainingPreRenderingCacheGenerator(this, widthPixels, option);
		train_me_decision_button_container = findViewById(R.id.train_me_decision_button_container);
		range_training_question_title = (TextView) findViewById(R.id.range_training_question_title);
		train_me_result_container = findViewById(R.id.train_me_result_container);
		train_me_button_fold = findViewById(R.id.train_me_button_fold);
		train_me_button_good = (AppCompatButton) findViewById(R.id.train_me_button_good);
		nash_chart_chart = findViewById(R.id.nash_chart_chart);

		disableActionsOnScreen();
		newPuzzleWithLicenseProtection();
	}

	/**
	 * Hides the answer buttons, then loads a puzzle only if puzzles remain today. At zero or
	 * below, the paywall is shown with the free-per-day count formatted into its blurb. A passed
	 * paywall loads the puzzle; a failed one returns false and loads nothing, so the buttons stay
	 * hidden.
	 */
	private void newPuzzleWithLicenseProtection() {
		disableActionsOnScreen();
		long remainingToday = trainMeTrackingRegistry.getRemainingToday();
		PreFlopPlusLogger.d("Puzzles remaining today is [" + remainingToday + "]...");

		if (remainingToday <= 0) {
			getPaywallHandler().executeWithUpgrade(new DefaultOnPaywallEventListener() {
				public void onPassedPaywall() {
					newPuzzle();
				};
				public boolean onFailedPaywall() {
					return false;
				};
			}, MessageFormat.format(getString(R.string.dialog_upgrade_custom_blurb_training_limit), getLicenseRegistry().getFreeTrainingPerDay()), PaywallEventType.RANGES_TRAINING);
		} else {
			newPuzzle();
		}
	}

	/**
	 * Clears currentPuzzle and then does the fetch on a new thread, because fetch may wait for the
	 * generator. It stores the puzzle and bitmap in the fields and posts renderPuzzle back to the
	 * UI thread, since views may only be touched there.
	 */
	private void newPuzzle() {
		currentPuzzle = null;

		new Thread() {
			public void run() {
				RangeTrainingPreRenderingCache preRenderedCache = preRenderingCacheGenerator.fetch();
				currentPuzzle = preRenderedCache.getPuzzle();
				gameTableBitmap = preRenderedCache.getGameTableBitmap();

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						renderPuzzle(currentPuzzle, gameTableBitmap);
					}
				});
			};

		}.start();
	}

	/**
	 * Resets the screen to question mode, fills the chart, rewires the buttons, sets the range
	 * name and table image, and finally removes the loading spinner.
	 */
	private void renderPuzzle(RangeTrainingPuzzle puzzle, Bitmap gameTableBitmap) {
		train_me_decision_button_container.setVisibility(View.VISIBLE);
		train_me_result_container.setVisibility(View.GONE);

		// The hero action label is upper-cased into the question, e.g. a label of "call" produces
		// "Do you  CALL  with this hand?".
		range_training_question_title.setText("Do you  " + puzzle.getHeroAction().getLabel().toUpperCase() + "  with this hand?");

		int counter = 0;
		ViewGroup nash_chart_row_n = null;

		// The cells fill a 13-wide grid in row-major order: index 27 gives x = 27 % 13 = 1 and y =
		// 27 / 13 = 2, the second cell of the third row.
		for (NashCellForRangePuzzle knpc : puzzle.getNashCells()) {
			int xCoord = counter % 13;
			int yCoord = counter / 13;

			// The row view is looked up only at the start of each row, so index 0 must be first
			// for nash_chart_row_n to be set before any cell is read.
			if (xCoord == 0) {
				int ROW_N_RESOURCE_ID = NashChartActivity.ROW_IDS.get(yCoord);
				nash_chart_row_n = (ViewGroup) findViewById(ROW_N_RESOURCE_ID);
			}

			int ROW_CELL_N_RESOURCE_ID = NashChartActivity.ROW_CELL_IDS.get(xCoord);
			ViewGroup nash_chart_row_n_cell_m = (ViewGroup) nash_chart_row_n.findViewById(ROW_CELL_N_RESOURCE_ID);

			RangeCellPercentageBackground nashChartCellBackground = (RangeCellPercentageBackground) nash_chart_row_n_cell_m.findViewById(R.id.nash_chart_cell_background);
			// Cleared first, because the same cell views are reused for every puzzle and would
			// otherwise stack percentages.
			nashChartCellBackground.clearAllItems();

			//Set the hand for this cell
			TextView nash_chart_cell_hand = (TextView) nash_chart_row_n_cell_m.findViewById(R.id.nash_chart_cell_hand);
			nash_chart_cell_hand.setText(knpc.getNashHand().toLabel());

			// Only the cell whose hand equals the puzzle's target hand gets the highlighted label
			// style.
			if (puzzle.getTargetHand().equals(knpc.getNashHand())) {
				nash_chart_cell_hand.setTextAppearance(this, R.style.range_training_nashChartCell_targetHandLabel);
			} else {
				nash_chart_cell_hand.setTextAppearance(this, R.style.range_training_nashChartCell_otherHandLabel);
			}

			int color;
			// Any decision other than ACTION, including FOLD, gets the unselected colour.
			switch (knpc.getDecision()) {
				case ACTION:
					color = getResources().getColor(R.color.my_range_selection_cell_selected);
					break;
				case FOLD:
				default:
					color = getResources().getColor(R.color.my_range_selection_cell_selected_unselected);
					break;
			}

			// Converts the 1 to 100 frequency into a fraction, e.g. 75 becomes 0.75 of the cell
			// shaded in the chosen colour.
			nashChartCellBackground.addPercentage(new RangeCellPercentageItem(color, knpc.getFrequencyFromOneToHundred() / 100f));
			nashChartCellBackground.setAlpha(1.0f);

			counter++;
		}

		initializeCallFoldButtons();
		initializeNextButton();

		TextView range_training_card_name = (TextView) findViewById(R.id.range_training_card_name);
		range_training_card_name.setText(puzzle.getRangeName());

		View range_training_card = findViewById(R.id.card_view);
		range_training_card.setVisibility(View.VISIBLE);

		ImageView table_view = (ImageView) findViewById(R.id.train_me_table_view);
		table_view.setImageBitmap(gameTableBitmap);

		ViewGroup train_me_loading_spinner = (ViewGroup) findViewById(R.id.train_me_loading_spinner);
		train_me_loading_spinner.removeAllViews();
		train_me_loading_spinner.setVisibility(View.GONE);
	}

	/**
	 * Shows both answer buttons again after disableActionsOnScreen hid them and binds each one to
	 * its decision.
	 */
	private void initializeCallFoldButtons() {
		train_me_button_good.setVisibility(View.VISIBLE);
		train_me_button_good.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleDecision(RangeTrainingDecision.ACTION);
			}
		});

		train_me_button_fold.setVisibility(View.VISIBLE);
		train_me_button_fold.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleDecision(RangeTrainingDecision.FOLD);
			}
		});
	}

	/**
	 * Runs the scoring work off the UI thread. It counts the puzzle against today's limit, grades
	 * the answer by comparing the enums, reads the Elo, records the result and appends it to
	 * sessionHistory. Only then does it post the visual feedback to the UI thread.
	 */
	private void handleDecision(final RangeTrainingDecision userDecision) {
		disableActionsOnScreen();
		new Thread() {
			public void run() {
				trainMeTrackingRegistry.incrementForToday();
				// Captures currentPuzzle once so the grading and the posted feedback both use the
				// same puzzle.
				final RangeTrainingPuzzle puzzle = currentPuzzle;

				final RangeTrainingDecision correctDecision = puzzle.getCorrectDecision();
				final PuzzleResult result = correctDecision == userDecision ? PuzzleResult.CORRECT : PuzzleResult.WRONG;
				// Read before recordCompleted and later shown as the starting figure next to the
				// change that recording returns.
				final int eloBefore = trainMeTrackingRegistry.getElo();
				final RangesTrainingHistory history = trainingHistoryService.recordCompleted(result, option);
				final long eloChange = history.getEloChange();

				sessionHistory.add(history);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PreFlopPlusLogger.i("Chose [" + userDecision + "]. Correct decision is [" + correctDecision + "]");

						ImageView imageView = (ImageView) findViewById(R.id.trainMe_result_box_result_icon);
						LinearLayout iconBox = (LinearLayout) findViewById(R.id.trainMe_result_box_result_icon_box);

						if (correctDecision == userDecision) {
							imageView.setImageResource(R.drawable.ic_result_tick);
							iconBox.setBackgroundResource(R.drawable.train_me_checkbox_correct_big);
						} else {
							imageView.setImageResource(R.drawable.ic_result_wrong);
							iconBox.setBackgroundResource(R.drawable.train_me_checkbox_wrong_big);
						}
						imageView.setImageTintList(getResources().getColorStateList(R.color.white));

						startResultFeedback(eloBefore, eloChange);

						train_me_decision_button_container.setVisibility(View.GONE);
						train_me_result_container.setVisibility(View.VISIBLE);

						TextView nash_chart_feedback = (TextView) findViewById(R.id.train_me_nash_chart_feedback);

						String heroAction = puzzle.getHeroAction().getLabel();
						String feedbackText = "";
						// Chooses one of four strings by whether the answer was right and by
						// whether the correct decision was ACTION or FOLD, with the hero action
						// label as the format argument.
						if (result == PuzzleResult.CORRECT) {
							switch (puzzle.getCorrectDecision()) {
								case ACTION:
									feedbackText = MessageFormat.format(getString(R.string.ranges_training_feedback_correct_yes), heroAction);
									break;
								case FOLD:
									feedbackText = MessageFormat.format(getString(R.string.ranges_training_feedback_correct_no), heroAction);
									break;
							}

							nash_chart_feedback.setText(feedbackText);
							nash_chart_feedback.setTextAppearance(RangesTrainingActivity.this, R.style.trainMe_result_feedback_correct);
						} else {
							switch (puzzle.getCorrectDecision()) {
								case ACTION:
									feedbackText = MessageFormat.format(getString(R.string.ranges_training_feedback_wrong_yes), heroAction);
									break;
								case FOLD:
									feedbackText = MessageFormat.format(getString(R.string.ranges_training_feedback_wrong_no), heroAction);
									break;
							}
							nash_chart_feedback.setText(feedbackText);
							nash_chart_feedback.setTextAppearance(RangesTrainingActivity.this, R.style.trainMe_result_feedback_wrong);
						}

						// The solution chart slides in 1000 ms after the feedback so the result
						// box is seen first.
						preflopAsyncExecutor.executeAfter(1000L, new ForegroundCommand<Void>() {
							@Override
							public void execute(Void result) {
								if (currentPuzzle == puzzle && findViewById(R.id.train_me_button_next).isEnabled()) {
									slideInNashChart();
								}
							}
						});
					}
				});
			}
		}.start();
	}

	/**
	 * Clears any running animation before making the container visible and starting the slide-in,
	 * so a half-finished slide-out does not carry on.
	 */
	private void slideInNashChart() {
		View nash_chart_animation_container = findViewById(R.id.slidingLayer1Container);

		Animation slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.train_me_nash_chart_slide_in);
		nash_chart_animation_container.clearAnimation();

		nash_chart_animation_container.setVisibility(View.VISIBLE);
		nash_chart_animation_container.startAnimation(slideInAnimation);
	}

	/**
	 * Shows the Elo before the answer and the signed change, then picks the icon by sign: -8 gives
	 * the lose icon, +8 the win icon, and 0 hides it. The ResultFeedbackThread it starts is kept
	 * in a field so a tap on the result box or the next button can stop it.
	 */
	private void startResultFeedback(int originalElo, long eloChange) {
		final View resultBox = findViewById(R.id.trainMe_result_box);
		//Clicking the box stops the result feedback
		resultBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopResultThreadSafely();
			}
		});

		final View resultBoxCard = findViewById(R.id.trainMe_result_box_card);
		Animation slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.training_puzzle_feedback_slide_in);
		resultBoxCard.clearAnimation();
		resultBoxCard.startAnimation(slideInAnimation);

		resultBox.setVisibility(View.VISIBLE);

		TextView resultScoreNum = (TextView) findViewById(R.id.trainMe_result_box_elo_primary);
		resultScoreNum.setText(String.valueOf(originalElo));

		//Postscript is the +/- value
		TextView resultScorePostscript = (TextView) findViewById(R.id.trainMe_result_elo_change);
		resultScorePostscript.setText(String.valueOf(eloChange));
		ImageView elo_change_icon = (ImageView) findViewById(R.id.elo_change_icon);

		if (eloChange > 0) {
			elo_change_icon.setVisibility(View.VISIBLE);
			elo_change_icon.setImageResource(R.drawable.ic_card_session_ic_win);
			elo_change_icon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_win));
		} else if (eloChange < 0) {
			elo_change_icon.setVisibility(View.VISIBLE);
			elo_change_icon.setImageResource(R.drawable.ic_card_session_ic_lose);
			elo_change_icon.setImageTintList(getResources().getColorStateList(R.color.bankroll_card_pokersession_icon_lose));
		} else {
			elo_change_icon.setVisibility(View.GONE);
		}

		resultFeedbackThread = new ResultFeedbackThread(this, originalElo, eloChange, resultScorePostscript, resultScoreNum);
		resultFeedbackThread.start();
	}

	/**
	 * Reached on every render, which re-enables the next button that its own click disabled.
	 */
	private void initializeNextButton() {
		findViewById(R.id.train_me_button_finished).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptUserToConfirmFinish();
			}
		});

		final View train_me_button_next = findViewById(R.id.train_me_button_next);
		train_me_button_next.setEnabled(true);
		train_me_button_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the button and dropping its listener before anything else means a
				// double tap cannot start two puzzle loads.
				train_me_button_next.setEnabled(false);
				train_me_button_next.setOnClickListener(null);

				slideOutNashChart();
				// The feedback thread is stopped before the next puzzle is requested so it cannot
				// go on updating the result views.
				stopResultThreadSafely();
				newPuzzleWithLicenseProtection();
			}
		});
	}


	/**
	 * Synchronized on the activity, and the field is nulled, so a tap on the result box followed
	 * by the next button stops the thread only once.
	 */
	private void stopResultThreadSafely() {
		synchronized (this) {
			if (resultFeedbackThread != null) {
				resultFeedbackThread.stopSafely();
				resultFeedbackThread = null;
			}
		}
	}


	private void slideOutNashChart() {
		final View nash_chart_animation_container = findViewById(R.id.slidingLayer1Container);
		Animation slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.train_me_nash_chart_slide_out);
		nash_chart_animation_container.clearAnimation();
		nash_chart_animation_container.startAnimation(slideOutAnimation);

		// Removes the container from the layout 300 ms after starting the slide-out, so the
		// animation has time to run before the view disappears.
		preflopAsyncExecutor.executeAfter(300L, new ForegroundCommand<Void>() {
			@Override
			public void execute(Void result) {
				nash_chart_animation_container.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * The empty listener makes the chart clickable so taps on it are consumed and do nothing. The
	 * answer buttons stay hidden until initializeCallFoldButtons shows them.
	 */
	private void disableActionsOnScreen() {
		nash_chart_chart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		train_me_button_good.setVisibility(View.GONE);
		train_me_button_fold.setVisibility(View.GONE);
	}

	/**
	 * Yes moves to the finish screen; No has a null listener, so it only dismisses the dialog and
	 * the session continues.
	 */
	private void promptUserToConfirmFinish() {
		new AlertDialog.Builder(this).setTitle(R.string.ranges_training_finished_confirmation_title).setMessage(R.string.ranges_training_finished_confirmation_blurb).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				moveToFinishScreen();
			}
		}).setNegativeButton(android.R.string.no, null).show();
	}

	/**
	 * Hands the whole session history to the finish screen, then finish() removes this activity so
	 * Back does not return to the session.
	 */
	private void moveToFinishScreen() {
		Intent intent = new Intent(this, FinishedRangesTrainingActivity.class);
		intent.putExtra(FinishedRangesTrainingActivity.BUNDLE_KEY_SESSION_HISTORY, sessionHistory);
		startActivity(intent);
		finish();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ranges_training;
	}

	@Override
	protected int getScreenTitleResource() {
		return R.string.ranges_training_title;
	}

	@Override
	protected boolean isHamburgerEnabledScreen() {
		return false;
	}

}
