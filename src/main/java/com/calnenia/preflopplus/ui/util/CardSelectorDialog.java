/*
 * Shows a dialog with one panel of card images per suit, with only one panel visible at a time,
 * and reports the card the user taps. The constructor builds every panel up front. It dims the
 * cards in the passed set and gives them no click handler, and it wires each other card to call
 * the listener and then dismiss the dialog. Four suit buttons switch which panel is visible and
 * move the selected background to that suit's container. The two static id tables tie ranks and
 * suits to views in the layouts.
 */
package com.calnenia.preflopplus.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.calnenia.preflopplus.R;
import com.calnenia.preflopplus.card.PreflopCard;
import com.calnenia.preflopplus.card.PreflopDigit;
import com.calnenia.preflopplus.card.PreflopSuit;
import com.calnenia.preflopplus.ui.renderer.CardRenderer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Allows the user to pick a card from a list
 *
 */
public class CardSelectorDialog extends Dialog {
	/**
	 * Opacity for cards the user can still pick.
	 */
	public final static float AVAILABLE_CARD_ALPHA_AVAILABLE = 1;
	/**
	 * Opacity for cards already in the selected set; the dimming is only visual, and those views
	 * are kept from being picked by never getting a click listener.
	 */
	public final static float AVAILABLE_CARD_ALPHA_DISABLED = .3f;
	
	private final ViewGroup card_selection_dialog_cards_container; 
	private final PreflopCardSelectedListener cardSelectedListener;
	private final CardRenderer cardRenderer;
	
	/**
	 * One inflated panel per suit, filled in the constructor; the suit buttons walk this map to
	 * show one panel and hide the rest.
	 */
	private Map<PreflopSuit, View>  availableButtonsView = new HashMap<PreflopSuit, View> (); 
	/**
	 * Holds every card built in the constructor, across all suits, mapped to the image view that
	 * shows it.
	 */
	private Map<PreflopCard, ImageView> availableButtonImageViews = new HashMap<PreflopCard, ImageView>();
	
	public CardSelectorDialog(Context context, final Set<PreflopCard> selectedCards, final PreflopCardSelectedListener cardSelectedListener, PreflopSuit suit) {
		super(context);
		
		// Must run before setContentView, because window features can't be requested once content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.card_selection_dialog);
		this.cardSelectedListener = cardSelectedListener;
		
		// Looked up only after setContentView, because findViewById on the dialog searches the
		// content that was just set.
		card_selection_dialog_cards_container = (ViewGroup) this.findViewById(R.id.card_selection_dialog_cards_container);
		
		cardRenderer = new CardRenderer(context);
		
		for (final PreflopSuit cardSuit : PreflopSuit.values()) {
			// A fresh copy of the same layout for each suit, so each suit's panel holds its own
			// card views under the same ids.
			View availableCardView = getLayoutInflater().inflate(R.layout.card_selection_dialog_all_cards, null);
			availableButtonsView.put(cardSuit, availableCardView);
			
			for (final PreflopDigit digit : PreflopDigit.values()) {
				// The search runs inside this suit's panel, so the repeated ids resolve locally.
				// Each rank the enum yields needs an entry in DIGIT_TO_AVAILALBE_CARD_ID, or the
				// null lookup fails when unboxed to an int.
				ImageView digitView = ((ImageView) availableCardView.findViewById(DIGIT_TO_AVAILALBE_CARD_ID.get(digit))) ;
				final PreflopCard preflopCard = new PreflopCard(digit, cardSuit); 
				
				digitView.setImageBitmap(cardRenderer.createCard(preflopCard));
				
				availableButtonImageViews.put(preflopCard, digitView);
				
				// The set is read only here, while the dialog is built, so changes made to it
				// later don't affect a dialog that is already open.
				if (selectedCards.contains(preflopCard)) {
					digitView.setAlpha(CardSelectorDialog.AVAILABLE_CARD_ALPHA_DISABLED);
				} else {
					digitView.setAlpha(CardSelectorDialog.AVAILABLE_CARD_ALPHA_AVAILABLE);
					digitView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Picking one card ends the dialog: the listener gets the card first,
							// then the dialog closes.
							cardSelectedListener.onSelected(preflopCard);
							CardSelectorDialog.this.dismiss();
						}
					});
				}
			}
			
			// Only the suit passed in starts visible; GONE rather than INVISIBLE keeps hidden
			// panels from taking space in the container.
			if (cardSuit == suit) {
				availableCardView.setVisibility(View.VISIBLE);	
			} else {
				availableCardView.setVisibility(View.GONE);
			}
			
			
			
			card_selection_dialog_cards_container.addView(availableCardView);	
		}
		
		initializeToggleSuitButton(R.id.switch_available_suit_spade, PreflopSuit.SPADE);
		initializeToggleSuitButton(R.id.switch_available_suit_club, PreflopSuit.CLUB);
		initializeToggleSuitButton(R.id.switch_available_suit_heart, PreflopSuit.HEART);
		initializeToggleSuitButton(R.id.switch_available_suit_diamond, PreflopSuit.DIAMOND);
		
		// suit must be one of the four suits in SUIT_TO_CONTAINER_ID; for null or an unmapped suit
		// the lookup yields no id, which fails when unboxed.
		highlightSuit(suit);
	}
	
	private void highlightSuit(PreflopSuit suit) {
		findViewById(SUIT_TO_CONTAINER_ID.get(suit)).setBackgroundResource(R.drawable.card_selection_dialog_suit_bg_selected);
	}

	/**
	 * Clears the background of all four suit containers, so only the one highlighted next stands
	 * out.
	 */
	private void unHighlightAllSuits() {
		for (int id : SUIT_TO_CONTAINER_ID.values()) {
			findViewById(id).setBackgroundResource(android.R.color.transparent);
		}
	}

	private void initializeToggleSuitButton(int buttonResId, final PreflopSuit suitToToggle) {
		findViewById(buttonResId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For each entry the highlight is reset and reapplied, then the panel is shown if
				// its suit was tapped and hidden otherwise. For example, tapping the heart button
				// leaves only the heart panel visible and only its container highlighted.
				Iterator<Map.Entry<PreflopSuit, View>> iterator = availableButtonsView.entrySet().iterator();
				while (iterator.hasNext()) {
					unHighlightAllSuits();
					highlightSuit(suitToToggle);
					Map.Entry<PreflopSuit, View> entry = iterator.next();

					View availableButtonView = entry.getValue();
					
					if (entry.getKey() == suitToToggle) {
						availableButtonView.setVisibility(View.VISIBLE);
					} else {
						availableButtonView.setVisibility(View.GONE);
					}
				}
				
			}
		});
			
	};
	
	public interface PreflopCardSelectedListener {
		void onSelected(PreflopCard card);
	}
	
	/**
	 * Ids of the card views inside one suit panel, keyed by rank; the same ids repeat in every
	 * inflated panel.
	 */
	private static final Map<PreflopDigit, Integer> DIGIT_TO_AVAILALBE_CARD_ID = new HashMap<PreflopDigit, Integer>();
	/**
	 * Ids of the container around each suit button, whose background marks the suit currently
	 * shown.
	 */
	private static final Map<PreflopSuit, Integer> SUIT_TO_CONTAINER_ID = new HashMap<PreflopSuit, Integer>();
	
	static {
		DIGIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.DEUCE, R.id.all_cards_2);
		DIGIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.THREE, R.id.all_cards_3);
		DIGIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.FOUR, R.id.all_cards_4);
		DIGIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.FIVE, R.id.all_cards_5);
		DIGIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.SIX, R.id.all_cards_6);
		DIGIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.SEVEN, R.id.all_cards_7);
		DIGIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.EIGHT, R.id.all_cards_8);
		DIGIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.NINE, R.id.all_cards_9);
		DIGIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.TEN, R.id.all_cards_10);
		DIGIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.JACK, R.id.all_cards_j);
		DIGIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.QUEEN, R.id.all_cards_q);
		DIGIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.KING, R.id.all_cards_k);
		DIGIT_TO_AVAILALBE_CARD_ID.put(PreflopDigit.ACE, R.id.all_cards_a);
		
		SUIT_TO_CONTAINER_ID.put(PreflopSuit.CLUB, R.id.switch_available_suit_club_container);
		SUIT_TO_CONTAINER_ID.put(PreflopSuit.SPADE, R.id.switch_available_suit_spade_container);
		SUIT_TO_CONTAINER_ID.put(PreflopSuit.HEART, R.id.switch_available_suit_heart_container);
		SUIT_TO_CONTAINER_ID.put(PreflopSuit.DIAMOND, R.id.switch_available_suit_diamond_container);
		
	}
}
