/*
 * Models one buy-in within a session, together with its add-ons, expenses, cashouts and breaks.
 * Each add method appends to its own typed list and to the shared actions list, so actions holds
 * every entry in the order it was added. getSignedTotalInCents nets the money entries into one
 * signed result, with breaks taking no part.
 */
package com.calnenia.preflopplus.bankroll.session;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Bullet implements Serializable {

    private static final long serialVersionUID = 1492780208538177174L;
    private List<BulletAddOn> addOns = new ArrayList<BulletAddOn>();
    /**
     * Holds the same objects as the typed lists. Entries must go through the add methods, or the
     * two views fall out of step.
     */
    private List<BulletAction> actions = new ArrayList<BulletAction>();
    private List<BulletBreak> breaks = new ArrayList<BulletBreak>();
    private List<BulletCashout> cashouts = new ArrayList<BulletCashout>();
    private List<BulletExpense> expenses = new ArrayList<BulletExpense>();
    private Date createdOn;
    private Long id;
    private Long sessionId;
    private Long buyInInCents;

    /**
     * Package-private; all lists start empty and are filled afterwards through the add methods.
     */
    Bullet(Long id, Long sessionId, Long buyInInCents, Date createdOn) {
        this.createdOn = createdOn;
        this.id = id;
        this.sessionId = sessionId;
        this.buyInInCents = buyInInCents;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public List<BulletAddOn> getAddOns() {
        return addOns;
    }

    /**
     * Returns a copy, so changes to it leave the bullet untouched, unlike getAddOns and
     * getActions, which hand out the live lists.
     */
    public List<BulletBreak> getBreaks() {
        return new ArrayList<BulletBreak>(breaks);
    }

    public List<BulletAction> getActions() {
        return actions;
    }

    public void addExpenses(List<BulletExpense> expenses) {
        this.expenses.addAll(expenses);
        this.actions.addAll(expenses);
    }

    public void addExpense(BulletExpense expense) {
        // Wraps the single item in a one-element list so the bulk method keeps both lists in step.
        addExpenses(Arrays.asList(expense));
    }

    public void addCashouts(List<BulletCashout> cashouts) {
        this.cashouts.addAll(cashouts);
        this.actions.addAll(cashouts);
    }

    public void addCashout(BulletCashout cashout) {
        addCashouts(Arrays.asList(cashout));
    }

    public void addBreaks(List<BulletBreak> breaks) {
        this.breaks.addAll(breaks);
        this.actions.addAll(breaks);
    }

    public void addBreak(BulletBreak bb) {
        addBreaks(Arrays.asList(bb));
    }

    public void addAddOns(List<BulletAddOn> addOns) {
        this.addOns.addAll(addOns);
        this.actions.addAll(addOns);
    }

    public void addAddOn(BulletAddOn addOn) {
        addAddOns(Arrays.asList(addOn));
    }

    public Long getId() {
        return id;
    }

    public Long getSessionId() {
        return sessionId;
    }

    public Long getBuyInInCents() {
        return buyInInCents;
    }

    public Long getSignedBuyInInCents() {
        // Money paid in is negative in the signed view: 10000 becomes -10000.
        return buyInInCents * -1;
    }

    public void setBuyInInCents(Long buyInInCents) {
        this.buyInInCents = buyInInCents;
    }

    /**
     * Starts from the negated buy-in, subtracts add-ons and expenses, then adds cashouts. For
     * example, buy-in 10000, add-on 5000, expense 500 and cashout 30000 give -10000 - 5000 - 500 +
     * 30000 = 14500.
     */
    public Long getSignedTotalInCents() {
        Long total = getSignedBuyInInCents();
        for (BulletAddOn addOn : addOns) {
            total -= addOn.getAmountInCents();
        }
        for (BulletExpense expense : expenses) {
            total -= expense.getTotalInCents();
        }
        for (BulletCashout cashout : cashouts) {
            total += cashout.getTotalInCents();
        }
        return total;
    }
}
