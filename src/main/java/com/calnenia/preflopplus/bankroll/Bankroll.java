/*
 * Serializable in-memory model of one bankroll: its id, creation date, currency and a mixed list
 * of session and adjustment events. Every total is recomputed from the events on each call, so it
 * never goes stale. The sorted getters return fresh copies, which leaves the internal list in
 * insertion order. The session flag is set only by addEvents.
 */
package com.calnenia.preflopplus.bankroll;

import com.calnenia.preflopplus.bankroll.session.PokerSession;
import com.calnenia.preflopplus.util.TimeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Represents the total bankroll.
 */
public class Bankroll implements Serializable {

    private static final long serialVersionUID = -3588463923829356927L;

    // Set to true once at least one poker session has been added
    private boolean hasAtLeastOneSession = false;

    private Long id;

    private Date createdOn;

    private Currency currency;

    /**
     * Kept in insertion order and grown only by addEvents; no method removes entries.
     */
    private List<BankrollEvent> events;

    public Bankroll(Long id, Date createdOn, Currency currency) {
        this.id = id;
        this.createdOn = createdOn;
        this.currency = currency;
        this.events = new ArrayList<>();
    }

    public boolean isHasAtLeastOneSession() {
        return hasAtLeastOneSession;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public Long getId() {
        return id;
    }

    public List<BankrollEvent> getEventsInReverseChronologicalOrder() {

        // Newer dates bias towards the top
        ArrayList<BankrollEvent> result = new ArrayList<>(events);
        // The sort runs on a copy, newest timestamp first. Collections.sort is stable, so events
        // with equal timestamps keep their insertion order. A null timestamp would throw here.
        Collections.sort(result, new Comparator<BankrollEvent>() {
            @Override
            public int compare(BankrollEvent lhs, BankrollEvent rhs) {
                return rhs.getTimestamp().compareTo(lhs.getTimestamp());
            }
        });

        return result;
    }


    public List<BankrollEvent> getEventsInChronologicalOrder() {

        // Newer dates bias towards the bottom
        ArrayList<BankrollEvent> result = new ArrayList<>(events);
        Collections.sort(result, new Comparator<BankrollEvent>() {
            @Override
            public int compare(BankrollEvent lhs, BankrollEvent rhs) {
                return lhs.getTimestamp().compareTo(rhs.getTimestamp());
            }
        });

        return result;
    }


    /**
     * Filters by runtime type rather than by getType(), so the sessions keep their insertion
     * order.
     */
    public List<PokerSession> getPokerSessions() {

        List<PokerSession> sessions = new ArrayList<>();

        for (BankrollEvent event : events) {

            if (event instanceof PokerSession) {
                sessions.add((PokerSession) event);
            }
        }

        return sessions;
    }


    /**
     * Sums each event's signed cents as given, e.g. events of 2500 and -1000 give 1500. Cents are
     * held in a long to avoid rounding.
     */
    public long getTotalInCents() {

        long total = 0;
        for (BankrollEvent event : events) {
            total += event.getTotalInCents();
        }
        return total;
    }


    /**
     * Events are appended without a duplicate check, so adding the same list twice doubles the
     * totals. Once set, the session flag is never cleared.
     */
    public void addEvents(List<? extends BankrollEvent> events) {
        for (BankrollEvent event : events) {

            this.events.add(event);

            if(event instanceof PokerSession) {
                hasAtLeastOneSession = true;
            }

        }
    }


    /**
     * Only poker sessions count toward playing time; adjustments have no duration.
     */
    public long getTotalDurationInMilliseconds() {

        long total = 0;
        for (PokerSession pokerSession : getPokerSessions()) {
            total += pokerSession.getDurationInMilliseconds();
        }

        return total;
    }


    public double getTotalDurationInHours() {
        return TimeUtil.convertMillisecondsToHours(getTotalDurationInMilliseconds());
    }

}
