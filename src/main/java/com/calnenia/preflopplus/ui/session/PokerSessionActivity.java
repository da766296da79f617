/*
 * Shows one poker session as a vertical stack of cards and keeps its running timers ticking. The
 * session is loaded in performFirstInit and reloaded in the background by
 * forceRefreshPokerSession. That reload happens when the activity resumes after onPause has
 * cleared the session, or after a pause or resume action. reRenderScreenData then empties the
 * container and inflates every card from top to bottom: the in-progress card, the finished card,
 * each bullet's actions (newest first) followed by its buy-in, and finally the start card. Cards
 * with live durations register cycle and cleanup listeners, which go to a single
 * PokerSessionCounterThread that shares POKER_SESSION_LOCK.
 */
package com.calnenia.preflopplus.ui.session;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.bankroll.session.Bullet;
import com.calnenia.preflopplus.bankroll.session.BulletAction;
import com.calnenia.preflopplus.bankroll.session.BulletAddOn;
import com.calnenia.preflopplus.bankroll.session.BulletBreak;
import com.calnenia.preflopplus.bankroll.session.BulletCashout;
import com.calnenia.preflopplus.bankroll.session.BulletExpense;
import com.calnenia.preflopplus.bankroll.session.PokerSession;
import com.calnenia.preflopplus.bankroll.session.PokerSessionService;
import com.calnenia.preflopplus.bankroll.session.PokerSessionType;
import com.calnenia.preflopplus.ui.AbstractPreFlopActivity;
import com.calnenia.preflopplus.ui.util.layouts.FabMenuStringAllUppercasedStaticSource;
import com.calnenia.preflopplus.ui.util.layouts.FloatingActionButtonMenuIconStaticSource;
import com.calnenia.preflopplus.ui.util.layouts.FloatingActionButtonMenuManager;
import com.calnenia.preflopplus.ui.views.BackgroundInPrintIcon;
import com.calnenia.preflopplus.util.BackgroundCommand;
import com.calnenia.preflopplus.util.ForegroundCommand;
import com.calnenia.preflopplus.util.PreflopAsyncExecutor;
import com.calnenia.preflopplus.util.PreflopFormatter;
import com.calnenia.preflopplus.util.PreflopGeneralListener;
import com.calnenia.preflopplus.util.logger.PreFlopPlusLogger;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Renders the cards for a poker session.
 *
 * The logic for this class is pretty complicated, essentially it is a card swiper of live data.
 *
 * reRenderScreenData() rebuilds all cards from the current poker session and, when any card needs
 * live updates, starts a single Counter Thread.
 * 
 * The counter thread loops and calls the registered listeners so each can individually handle
 * its rendering logic.
 */
public class PokerSessionActivity extends AbstractPreFlopActivity {

	/**
	 * This is a static lock intended to enforce there is only one poker session 
	 * being updated at a time. Changes far outside the intent here will probably
	 * introduce concurrency errors.
	 */
	public static final Object POKER_SESSION_LOCK = new Object(); 
	
	/**
	 * Intent extra read by performFirstInit as a long; when the key is absent, -1 is used as the
	 * id.
	 */
	public static final String BUNDLE_KEY_SESSION_ID 						= "PokerSessionActivity.BUNDLE_KEY_SESSION_ID";
	
	/**
	 * Used from the background thread for get, and from the UI thread for finishBreak, pause and
	 * delete.
	 */
	private final PokerSessionService pokerSessionService = new PokerSessionService(this);
	/**
	 * Runs a BackgroundCommand off the UI thread, then hands its result to a ForegroundCommand.
	 */
	private PreflopAsyncExecutor asyncExecutor = new PreflopAsyncExecutor(this);
	/**
	 * The only counter thread this activity runs, or null when none is needed; each render stops
	 * and replaces it.
	 */
	private PokerSessionCounterThread counterThread;
	
	/**
	 * Looked up again on every render and switched between the cash and tournament styles.
	 */
	private BackgroundInPrintIcon session_background_inprint_icon;
			
	/**
	 * Null after onPause; onResume uses that null as the signal to reload from the service instead
	 * of re-rendering stale data.
	 */
	private PokerSession pokerSession; // NO NO NO NO NO ... never ever ever ever reference this directly.. UNLESS you are holding POKER_SESSION_LOCK, OR in the UI thread.

	/**
	 * True between onPause and the next onResume; a reload finishing in that window is dropped.
	 */
	private boolean paused;

	/**
	 * Built once in onCreate, so the set of floating buttons reflects the session type at creation
	 * time.
	 */
	private FloatingActionButtonMenuManager fabManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// initializeFab reads pokerSession to decide whether to add the cash-out button, so the
		// session must already be loaded when this runs.
		initializeFab();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		
		// After onPause the field is null, so the session is reloaded from storage; edit screens
		// started from here may have changed it in the meantime. Otherwise the loaded session is
		// rendered directly.
		if (pokerSession == null) {
			forceRefreshPokerSession();
		} else {
			reRenderScreenData();
		}		
	}
	
	/**
	 * Loads the session off the UI thread, then rebuilds the screen on the foreground side; also
	 * called after a pause or a break finish so the new state is shown.
	 */
	private void forceRefreshPokerSession() {
		// NOTE: very important let some one review this pattern if you write similar threading work.
		asyncExecutor.execute(new BackgroundCommand<PokerSession>() {

			@Override
			public PokerSession execute() {
				// Only loads here; the foreground step assigns the field on the UI thread.
				return pokerSessionService.get(sessionId);
			}
		}, new ForegroundCommand<PokerSession>() {

			@Override
			public void execute(PokerSession toPass) {
				// When paused, the result is dropped; onResume reloads the session again.
				if (paused) {
					return;
				}
				synchronized (POKER_SESSION_LOCK) {
					pokerSession = toPass;
				}
				reRenderScreenData();
			}
		});
	}

	/**
	 * Rebuilds every card from pokerSession, which must be non-null here. Listeners from the
	 * previous render are dropped with their cards, and a new counter thread starts only if some
	 * card needs periodic updates.
	 */
	private void reRenderScreenData() {
		
		// Fresh lists on each render, so listeners tied to removed cards are never handed to the
		// new thread.
		List<PreflopGeneralListener> cycleListeners 	= new ArrayList<PreflopGeneralListener>();
		List<PreflopGeneralListener> cleanupListeners 	= new ArrayList<PreflopGeneralListener>();
				
		refreshTitle();
		
		// Final-duration container in the sticky header: hidden while the session is in progress
		// and shown once it is finished.
		final View view = findViewById(R.id.session_sticky_header_final_duration_container);

		session_background_inprint_icon = (BackgroundInPrintIcon) findViewById(R.id.session_background_inprint_icon);
		if (PokerSessionType.CASH == pokerSession.getPokerSessionType()) {
			session_background_inprint_icon.configureCashGame();
		} else {
			session_background_inprint_icon.configureTournamentGame();
		}
		
		// Stops the old counter thread before the old cards are removed, so its listeners stop
		// updating views that are about to be discarded.
		cleanupCounters();
		
		// refresh the card contents with fresh data
		final ViewGroup session_cards_container = findViewById(R.id.session_cards_container);
		session_cards_container.removeAllViews(); // remove the previously added cards
		
		// Check in Progress
		boolean can_bullet_be_deleted = false;
		// The in-progress card goes first, so it sits at the top of the stack.
		if (pokerSession.isInProgress()) {
			
			view.setVisibility(View.GONE);
			
			final View in_progress_card = getLayoutInflater().inflate(R.layout.session_card_in_progress, null);
			View finished_button = in_progress_card.findViewById(R.id.session_finished_button);
            finished_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(PokerSessionActivity.this)
                            .setTitle(R.string.session_card_finish_confirmation_title)
                            .setMessage(R.string.session_card_finish_confirmation_blurb)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (pokerSession == null) { return; }
                                    Intent in = new Intent(PokerSessionActivity.this, FinishPokerSessionActivity.class);
                                    // The finished button and the finished card both open
                                    // FinishPokerSessionActivity with the session id under this
                                    // key.
                                    in.putExtra("NewPokerSessionActivity.BUNDLE_KEY_SESSION_ID", pokerSession.getId());
                                    startActivity(in);
                                }
                            })
                            .setNegativeButton(android.R.string.no, null).show();
                }
            });
			
			session_cards_container.addView(in_progress_card);
			
			// These views come from the newly inflated card; the listeners below capture them, so
			// each render's listeners touch only its own card.
			final View session_sticky_header_timer_container 	= in_progress_card.findViewById(R.id.session_sticky_header_timer_container);
			final TextView timer 								= in_progress_card.findViewById(R.id.session_sticky_header_timer);			
			final ImageView session_inprogress_indicator		= in_progress_card.findViewById(R.id.session_inprogress_indicator);
			
			// Continue button
			final View continue_button							= in_progress_card.findViewById(R.id.session_continue_button);
			
			// Pause button
			final View pause_button								= in_progress_card.findViewById(R.id.session_pause_button);
			// On a break, the timer area is dimmed to 0.3 alpha and the continue button replaces
			// the pause button; the blink animations are not started in this branch.
			if (pokerSession.isOnBreak()) {
				session_sticky_header_timer_container.setAlpha((float) 0.3);
				
				continue_button.setVisibility(View.VISIBLE);
				pause_button.setVisibility(View.GONE);

				pokerSession.getBreak();

				continue_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// After confirmation, finishBreak runs on the UI thread, a snackbar
						// confirms it, and forceRefreshPokerSession reloads the session so the
						// card switches back to the running layout.
						new AlertDialog.Builder(PokerSessionActivity.this)
							.setTitle(R.string.session_card_resume_confirmation_title)
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									if (pokerSession == null) { return; }
									// finish the break
									pokerSessionService.finishBreak(pokerSession.getId());

									// notify the user
									Snackbar.make(session_cards_container,R.string.session_card_resume_confirmed,Snackbar.LENGTH_SHORT).show();

									// refresh the screen
									forceRefreshPokerSession();
								}
							})
							.setNegativeButton(android.R.string.no, null).show();
					}
				});

			} else {
				// When not on break, the timer is fully opaque and only the pause button is shown.
				session_sticky_header_timer_container.setAlpha((float) 1.0);
				
				continue_button.setVisibility(View.GONE);
				pause_button.setVisibility(View.VISIBLE);

                pause_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
						new AlertDialog.Builder(PokerSessionActivity.this)
							.setTitle(R.string.session_card_pause_confirmation_title)
							.setMessage(R.string.session_card_pause_confirmation_blurb)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (pokerSession == null) { return; }
                                    // Pausing is keyed by the current bullet's id rather than the
                                    // session id; the reload afterwards makes the new break show
                                    // up on screen.
                                    pokerSessionService.pause(pokerSession.getCurrentBullet().getId());
                                    Snackbar.make(session_cards_container,R.string.session_card_pause_confirmed,Snackbar.LENGTH_SHORT).show();
									forceRefreshPokerSession();
                                }
                            })
                            .setNegativeButton(android.R.string.no, null).show();
                    }
                });

				// Session in progress blink indicator
				session_inprogress_indicator.startAnimation(AnimationUtils.loadAnimation(this, R.anim.poker_session_in_progress_indicator));
				// The indicator and timer blink only while play is running; the cleanup listener
				// below clears both either way.
				timer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.poker_session_in_progress_indicator));				
			}
			// add self-updating listener to the cycle thread pool since it needs to refresh the timer
			cycleListeners.add(new PreflopGeneralListener() {

				// Registered whether or not the session is on break, so the session duration keeps
				// refreshing on every cycle of the counter thread.
				@Override
				public void onEvent() {
					if (pokerSession != null) { // the session is cleared in onPause while the counter thread may still be running
						timer.setText(PreflopFormatter.formatTimer(pokerSession.getDurationInMilliseconds()));	
					}					
				}
			});			
			
			// Handed to the counter thread with the cycle listeners; it clears the blink
			// animations started above.
			cleanupListeners.add(new PreflopGeneralListener() {

				@Override
				public void onEvent() {
					// turn off the animations for the in progress images
					timer.clearAnimation();
					session_inprogress_indicator.clearAnimation();
				}
			});
		}

		// Total goes here
		TextView sticky_header_total_text_view = findViewById(R.id.session_sticky_header_total);
		// The sticky header total is the session-wide total in cents, formatted as currency.
		sticky_header_total_text_view.setText(
				PreflopFormatter.formatForCurrency(pokerSession.getTotalInCents())
		);
		
		// Blurb goes here
		String blurb = StringUtils.EMPTY;
		// Builds the subheading suffix. For example, a cash game with label L gives "<game> |
		// <table size> | L"; a blank label leaves the suffix empty, giving "<game> | <table
		// size>".
		if (PokerSessionType.CASH == pokerSession.getPokerSessionType()) {
			// inflate the cash game subheading
			String cashBlurb = pokerSession.getCashFields().getLabel();
			if (StringUtils.isNotBlank(cashBlurb)) {
				blurb = " | " + cashBlurb;
			}
		} else if (PokerSessionType.TOURNAMENT == pokerSession.getPokerSessionType()) {
			// Inflate the tournament Name
			String tourneyBlurb = pokerSession.getTournamentFields().getLabel();
			if (StringUtils.isNotBlank(tourneyBlurb)) {
				blurb = " | " + tourneyBlurb;
			}
		}
		TextView blurbTextView = findViewById(R.id.session_sticky_header_blurb);
		// Game type and table size are always shown; the cash or tournament label is appended only
		// when it is not blank.
		blurbTextView.setText(pokerSession.getGameType().getLabel() + " | " + pokerSession.getTablesizeType().getLabel() + blurb);

		// Finished Card
		if (pokerSession.isFinished()) {
			// The finished card comes after the in-progress card. It shows the SessionFinished
			// total, which can differ from the session total in the sticky header.
			final View finished_card = getLayoutInflater().inflate(R.layout.session_card_finished, null);
			
			// Final Amount
			TextView finished_card_value = finished_card.findViewById(R.id.session_card_finished_value);
			finished_card_value.setText(PreflopFormatter.formatForCurrency(pokerSession.getSessionFinished().getTotalInCents()));
			
			// Date
			TextView finished_card_date_value = finished_card.findViewById(R.id.session_card_finished_date_value);
			final Date endTime = pokerSession.getEndTime();
			finished_card_date_value.setText(
					MessageFormat.format(
						getString(R.string.session_card_date_time_template),
						PreflopFormatter.formatForDate(endTime),
						PreflopFormatter.formatForTime(endTime))
			);
			
			// refresh final duration
			TextView sticky_header_final_duration = findViewById(R.id.session_sticky_header_final_duration);
			// For a finished session the duration is written once here; no cycle listener updates
			// it.
			String writtenDuration = PreflopFormatter.formatTimer(pokerSession.getDurationInMilliseconds());
			sticky_header_final_duration.setText(writtenDuration);

			// Show Final Duration
			view.setVisibility(View.VISIBLE);

			// click handler works from anywhere in the rest of the card not just the total button
			finished_card.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (pokerSession == null) { return; }
					Intent in = new Intent(PokerSessionActivity.this, FinishPokerSessionActivity.class);
					in.putExtra("NewPokerSessionActivity.BUNDLE_KEY_SESSION_ID", pokerSession.getId());
					startActivity(in);
				}
			});

			// Position
			final View position_container = finished_card.findViewById(R.id.session_card_finished_position_container);
			final TextView position = finished_card.findViewById(R.id.session_card_finished_position);
			// The placing row is shown only when a position was recorded; the number is turned
			// into an ordinal string and fed into the position template.
			if (pokerSession.getSessionFinished().hasPosition()) {
				position_container.setVisibility(View.VISIBLE);
				String this_position = PreflopFormatter.convertToOrdinal(pokerSession.getSessionFinished().getPosition());
				position.setText(MessageFormat.format(getString(R.string.session_card_finished_position), this_position));
			} else {
				position_container.setVisibility(View.GONE);
			}

			session_cards_container.addView(finished_card);
		}

		// get the list of all previous bullets
		final List<Bullet> bullets = pokerSession.getBullets();
        // Sorts the session's list in place, newest createdOn first. For example, bullets created
        // at 10:00 and 12:00 render as the 12:00 bullet, then the 10:00 one.
        Collections.sort(bullets, new Comparator<Bullet>() {
            @Override
            public int compare(Bullet bullet, Bullet t1) {
                // sort descending
                return t1.getCreatedOn().compareTo(bullet.getCreatedOn());
            }
        });
        // A lone bullet is never offered for deletion; with two or more, every buy-in card allows
        // it.
        if (bullets.size() > 1) {
            can_bullet_be_deleted = true; // if there is more than 1 bullet then allow deletion of a bullet
        }

		// Each bullet renders its actions first and then its buy-in card. Its history therefore
		// reads bottom-up from the buy-in, matching the newest-at-top order.
		for (Bullet bullet : bullets) {

			// sort all actions on this bullet
			List<BulletAction> actions = bullet.getActions();
			// Actions within a bullet are ordered by BulletActionReversedOrderComparator before
			// rendering.
			Collections.sort(actions, new BulletActionReversedOrderComparator());

			// based on the action type render the associated card
			for (BulletAction action : actions) {

				// Action subclasses not matched by these branches produce no card.
				if (action instanceof BulletAddOn) {
					session_cards_container.addView(createAddOnCard((BulletAddOn) action));
				} else if (action instanceof BulletBreak) {
					// Break cards are the only action cards that can add cycle or cleanup
					// listeners.
					session_cards_container.addView(createBreakCard((BulletBreak)action, cycleListeners, cleanupListeners));
				} else if (action instanceof BulletCashout) {
					session_cards_container.addView(createCashoutCard((BulletCashout)action));
				} else if (action instanceof BulletExpense) {
					session_cards_container.addView(createMiscellaneousExpense((BulletExpense)action));
				}
			} // end of for loop printing the actions for the current bullet
			
			// now print the actual bullet
			session_cards_container.addView(createBuyinCard(bullet , can_bullet_be_deleted));
		}
		
		// now render the on-the-felt card.. do this last since it's at the bottom
		session_cards_container.addView(createBeginCard(pokerSession));
		
		// if nothing needs periodic updates then skip the counter thread
		if (cycleListeners.isEmpty() && cleanupListeners.isEmpty()) {
			// With no listeners, counterThread stays null after cleanupCounters and no thread
			// runs.
			PreFlopPlusLogger.i("No listeners need updating ... counter thread not required");
		} else {
			PreFlopPlusLogger.i("There are ["+cycleListeners.size()+"] cycle listeners and ["+cleanupListeners.size()+"] cleanup listeners... cycle thread needed to be run");			
			// The lock is shared with onPause, which clears pokerSession while holding it.
			counterThread = new PokerSessionCounterThread(this, cycleListeners, cleanupListeners, POKER_SESSION_LOCK);
			counterThread.start();
		}
	}
	
	// Logic to render the style for the cards 

	private View createBreakCard(final BulletBreak bulletBreak,List<PreflopGeneralListener> cycleListeners, List<PreflopGeneralListener> cleanupListeners) {
		// Builds a break card showing its start time and duration; an active break also registers
		// a ticking duration listener and a blink cleanup.
		final View break_card = getLayoutInflater().inflate(R.layout.session_card_break, null);
		// Time is not configurable here
		Date timestamp = bulletBreak.getTimestamp();
		TextView buyin_card_date_value = break_card.findViewById(R.id.session_card_break_date_value);
		buyin_card_date_value.setText(PreflopFormatter.formatForTime(timestamp));

		final TextView break_duration = break_card.findViewById(R.id.break_duration);
		final View break_duration_inprogress_indicator = break_card.findViewById(R.id.break_duration_inprogress_indicator);
		// An active break gets the active timer style and indicator, and is re-timed every cycle
		// by the listener below.
		if (bulletBreak.isOnBreak()) {
			break_duration.setTextAppearance(this, R.style.session_card_break_timer_active);
			break_duration_inprogress_indicator.setVisibility(View.VISIBLE);
			cycleListeners.add(new PreflopGeneralListener() {

				@Override
				public void onEvent() {
					// Reads the captured bulletBreak rather than pokerSession, so this listener
					// does not depend on the session field being set.
					String durationText = PreflopFormatter.formatTimer(bulletBreak.getDurationInMilliseconds());
					break_duration.setText(durationText);
				}
			});

			// animation data
			final View break_duration_container = break_card.findViewById(R.id.break_duration_container);
			// Clears any earlier animation before starting the blink on this newly inflated
			// container.
			break_duration_container.clearAnimation();
			break_duration_container.startAnimation(AnimationUtils.loadAnimation(this, R.anim.poker_session_in_progress_indicator));

			cleanupListeners.add(new PreflopGeneralListener() {

				@Override
				public void onEvent() {
					// turn off the animations for the in progress images
					break_duration_container.clearAnimation();
				}
			});
		} else {
			break_duration.setTextAppearance(this, R.style.session_card_break_timer_inactive);
			break_duration_inprogress_indicator.setVisibility(View.GONE);
		}
		
		// Sets the duration at once, so the card shows a value before the first tick; for a
		// finished break this is the only update.
		break_duration.setText(PreflopFormatter.formatTimer(bulletBreak.getDurationInMilliseconds()));
		
		break_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pokerSession == null) { return; }
                Intent in = new Intent(PokerSessionActivity.this, EditPokerSession_Break_Activity.class);
                in.putExtra("EditPokerSession_Break_Activity.BUNDLE_KEY_BULLET_BREAK", bulletBreak);
                // Tells the edit screen whether it may mark this break as in progress: true only
                // when the session is not already on break.
                in.putExtra("AbstractPokerSession_Break_Activity.BUNDLE_KEY_CAN_MAKE_IN_PROGRESS", !pokerSession.isOnBreak());
                startActivity(in);
            }
        });
		return break_card;
	}

	/**
	 * Builds an add-on card showing the signed amount; tapping it opens the add-on editor with the
	 * add-on object.
	 */
	private View createAddOnCard(final BulletAddOn addOn)
	{
		final View add_on_card = getLayoutInflater().inflate(R.layout.session_card_add_on, null);
		
		// Amount
		TextView add_on_card_value = add_on_card.findViewById(R.id.session_card_add_on_value);
		add_on_card_value.setText(PreflopFormatter.formatForCurrency(addOn.getSignedAmountInCents()));
		
		// click listener
		add_on_card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(PokerSessionActivity.this, EditPokerSession_AddOn_Activity.class);
                in.putExtra("EditPokerSession_AddOn_Activity.BUNDLE_KEY_ADD_ON", addOn);
                startActivity(in);
            }
        });
		return add_on_card;
	}

	/**
	 * Builds a cashout card showing the cashout total; tapping it opens the cashout editor with
	 * that cashout.
	 */
	private View createCashoutCard(final BulletCashout cashout) {
		final View buyin_card = getLayoutInflater().inflate(R.layout.session_card_cashout, null);
		TextView cashout_card_value = buyin_card.findViewById(R.id.session_card_cashout_value);
		cashout_card_value.setText(PreflopFormatter.formatForCurrency(cashout.getTotalInCents()));
		// click listener
		buyin_card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(PokerSessionActivity.this, EditPokerSession_Cashout_Activity.class);
                in.putExtra("EditPokerSession_Cashout_Activity.BUNDLE_KEY_CASHOUT", cashout);
                startActivity(in);
            }
        });
		
		return buyin_card;
	}
	
	/**
	 * Builds an expense card showing the signed amount and the expense type text; tapping it opens
	 * the expense editor.
	 */
	private View createMiscellaneousExpense(final BulletExpense expense) {
		final View misc_expense_card = getLayoutInflater().inflate(R.layout.session_card_expense, null);
		// Amount
		TextView misc_expense_card_value = misc_expense_card.findViewById(R.id.session_card_expense_value);
		misc_expense_card_value.setText(PreflopFormatter.formatForCurrency(expense.getSignedAmountInCents()));
		// Type
		TextView misc_expense_card_type = misc_expense_card.findViewById(R.id.session_card_expense_type);
		misc_expense_card_type.setText((expense.getType()));		
		// click listener
		misc_expense_card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent(PokerSessionActivity.this, EditPokerSession_MiscExpense_Activity.class);
                in.putExtra("EditPokerSession_MiscExpense_Activity.BUNDLE_KEY_MISC_EXPENSE", expense);
                startActivity(in);
            }
        });
		return misc_expense_card;
	}
	
	/**
	 * Builds the start card from the session's start date and time; it is added last, so it sits
	 * at the bottom of the stack.
	 */
	private View createBeginCard(final PokerSession session) {
		final View beginCard = getLayoutInflater().inflate(R.layout.session_card_start, null);
		
		// Date
		final Date startTime = session.getStartTime();
		
		TextView begin_card_date_value = beginCard.findViewById(R.id.session_card_start_date_value);
		
		begin_card_date_value.setText(
				MessageFormat.format(
				getString(R.string.session_card_date_time_template),
					PreflopFormatter.formatForDate(startTime),
					PreflopFormatter.formatForTime(startTime)
				)
		);
		
		beginCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			    // Opens the same edit screen as the toolbar edit action.
			    PokerSessionActivity.this.editPokerSessionClicked();
			}
		});
		
		return beginCard;
	}
	
	/**
	 * Builds a buy-in card with the bullet's signed buy-in. The flag computed in
	 * reRenderScreenData is passed on so the editor knows whether deletion is allowed.
	 */
	private View createBuyinCard(final Bullet bullet, final boolean can_this_bullet_be_deleted) {
		final View buyin_card = getLayoutInflater().inflate(R.layout.session_card_buyin, null);
		TextView buyin_card_value = buyin_card.findViewById(R.id.session_card_buyin_value);
		buyin_card_value.setText(PreflopFormatter.formatForCurrency(bullet.getSignedBuyInInCents()));
		// click listener
		buyin_card.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent in = new Intent(PokerSessionActivity.this, EditPokerSessionCard_BuyIn_Activity.class);
				in.putExtra("EditPokerSessionCard_BuyIn_Activity.BUNDLE_KEY_BULLET", bullet);
				in.putExtra("EditPokerSessionCard_BuyIn_Activity.BUNDLE_KEY_BULLET_CAN_BE_DELETED", can_this_bullet_be_deleted);
				startActivity(in);
			}
		});
		
		return buyin_card;
	}
	
	/***   Lifecycle, toolbar, and info retrevievers ***/

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		// Cleared under the lock shared with the counter thread, so the thread never sees a
		// half-updated session. The null also makes onResume reload the session.
		synchronized (POKER_SESSION_LOCK) {
			pokerSession = null;
		}
		
		// stop the counter thread if it is running
		cleanupCounters();
	}
	
	/**
	 * Safe to call repeatedly: it stops the thread once, then nulls the reference, so a second
	 * call does nothing.
	 */
	private void cleanupCounters() {
		if (counterThread != null) {
			counterThread.stopThisRunning();
			counterThread = null;
		}
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.session_toolbar_menu, menu);
		// Inflates the edit and delete actions handled in onOptionsItemSelected.
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Edit opens EditPokerSessionActivity; returning true marks the item as handled.
		case R.id.action_edit:
			// Edit Poker Session
			editPokerSessionClicked();
		
			return true;
		// Delete asks for confirmation, deletes by session id, shows a toast and closes this
		// screen, since the session no longer exists.
		case R.id.action_delete:
			// DELETE this poker session
			new AlertDialog.Builder(this)
			.setTitle(R.string.session_delete_confirmation_title)
			.setMessage(R.string.session_delete_confirmation_blurb)
			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					// actually delete this poker session
					pokerSessionService.delete(sessionId);
					Toast.makeText(PokerSessionActivity.this, R.string.session_delete_confirmed, Toast.LENGTH_SHORT).show();
					finish(); // close this screen
				}

			}).setNegativeButton(android.R.string.no, null).show();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Reads pokerSession at click time, so it relies on the session being loaded while the screen
	 * is visible.
	 */
	private void editPokerSessionClicked() {
		if (pokerSession == null) { return; }
		// Edit this poker session
		Intent in = new Intent(PokerSessionActivity.this, EditPokerSessionActivity.class);
		
		// Set sessionID as intent data
		in.putExtra("EditPokerSessionActivity.BUNDLE_KEY_SESSION_ID", pokerSession.getId());
		startActivity(in);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.session;
	}

	/**** Intent Information retrievers  ****/
	
	@Override
	protected int getScreenTitleResource() {
		return R.string.session_title_template;
	}
	/**
	 * Set by performFirstInit and used by forceRefreshPokerSession to reload the session; stays 0
	 * when the intent has no extras.
	 */
	private long sessionId;

	@Override
	protected boolean performFirstInit() {
		// Get the session ID
		Intent in = getIntent();
		final Bundle extras = in.getExtras();
		if (extras != null) {
			// Missing key yields -1, which is then passed to the service lookup.
			sessionId = extras.getLong(PokerSessionActivity.BUNDLE_KEY_SESSION_ID, -1);
			pokerSession = pokerSessionService.get(sessionId);
		}
		
		// Returns false when there were no extras or the service returned no session for the id.
		return (pokerSession != null);
	}
	
	@Override
	protected String getScreenTitle() {
		final String result;
		String pokerSessionType;
		// The title fills session_title_template with the localized cash or tournament word and
		// the session location.
		if (PokerSessionType.CASH == pokerSession.getPokerSessionType()) {
			pokerSessionType = getString(R.string.new_session_type_cash);
		} else {
			pokerSessionType = getString(R.string.new_session_type_tournament);
		}
		result = MessageFormat.format(getString(R.string.session_title_template), pokerSessionType, pokerSession.getLocation());
		return result;
	}
	
	@Override
	protected boolean isHamburgerEnabledScreen() {
		// This screen shows no hamburger menu.
		return false;
	}	

    /**
     * Adds a cash-out button for cash games only, then break, misc, add-on and buy-in buttons for
     * every session. Each click handler reads pokerSession when clicked, so ids reflect the latest
     * loaded session.
     */
    private void initializeFab() {

		fabManager = new FloatingActionButtonMenuManager(this);

		// the cash out button is only offered for cash games
		if (PokerSessionType.CASH == pokerSession.getPokerSessionType()) {
			fabManager.addRevealedButton(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (pokerSession == null) { return; }
					// add cashout
					Intent in = new Intent(PokerSessionActivity.this, NewPokerSession_Cashout_Activity.class);
					// The cashout is attached to whichever bullet is current at click time.
					in.putExtra("NewPokerSession_Cashout_Activity.BUNDLE_KEY_BULLET_ID", pokerSession.getCurrentBullet().getId());
					startActivity(in);
				}
			}, new FabMenuStringAllUppercasedStaticSource(R.string.session_fab_add_cash_out_cashgame, this), new FloatingActionButtonMenuIconStaticSource(R.drawable.fab_ic_session_add_cashout));
		}

		fabManager.addRevealedButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (pokerSession == null) { return; }
				// add break
				Intent in = new Intent(PokerSessionActivity.this, NewPokerSession_Break_Activity.class);
				in.putExtra("NewPokerSession_Break_Activity.BUNDLE_KEY_BULLET_ID", pokerSession.getCurrentBullet().getId());
				// The break screen may start an in-progress break only when the session is not
				// already on break.
				in.putExtra("AbstractPokerSession_Break_Activity.BUNDLE_KEY_CAN_MAKE_IN_PROGRESS", !pokerSession.isOnBreak());
				startActivity(in);
			}
		}, new FabMenuStringAllUppercasedStaticSource(R.string.session_fab_add_break, this), new FloatingActionButtonMenuIconStaticSource(R.drawable.ic_break));

		fabManager.addRevealedButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (pokerSession == null) { return; }
				// add misc
				Intent in = new Intent(PokerSessionActivity.this, NewPokerSession_MiscExpense_Activity.class);
				in.putExtra("NewPokerSession_MiscExpense_Activity.BUNDLE_KEY_BULLET_ID", pokerSession.getCurrentBullet().getId());
				startActivity(in);
			}
		}, new FabMenuStringAllUppercasedStaticSource(R.string.session_fab_add_misc, this), new FloatingActionButtonMenuIconStaticSource(R.drawable.fab_ic_session_add_misc));

		fabManager.addRevealedButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (pokerSession == null) { return; }
				// add add on
				Intent in = new Intent(PokerSessionActivity.this, NewPokerSession_AddOn_Activity.class);
				in.putExtra("NewPokerSession_AddOn_Activity.BUNDLE_KEY_BULLET_ID", pokerSession.getCurrentBullet().getId());
				startActivity(in);
			}
		}, new FabMenuStringAllUppercasedStaticSource(R.string.session_fab_add_add_on, this), new FloatingActionButtonMenuIconStaticSource(R.drawable.fab_ic_session_add_add_on));

		fabManager.addRevealedButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (pokerSession == null) { return; }
				// add buy in
				Intent in = new Intent(PokerSessionActivity.this, RebuyPokerSessionActivity.class);
				// A new buy-in is created from the session id rather than a bullet id, since it
				// starts a new bullet.
				in.putExtra("RebuyPokerSessionActivity.BUNDLE_KEY_SESSION_ID", pokerSession.getId());
				startActivity(in);
			}
		}, new FabMenuStringAllUppercasedStaticSource(R.string.session_fab_add_buy_in, this), new FloatingActionButtonMenuIconStaticSource(R.drawable.card_ic_bullet));

	}    
	
}
