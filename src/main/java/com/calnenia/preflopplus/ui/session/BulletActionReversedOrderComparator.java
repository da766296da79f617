/*
 * Orders BulletActions newest first by comparing rhs's timestamp against lhs's, reversing their
 * natural order.
 */
package com.calnenia.preflopplus.ui.session;

import com.calnenia.preflopplus.bankroll.session.BulletAction;

import java.util.Comparator;

class BulletActionReversedOrderComparator implements Comparator<BulletAction> {
    @Override
    public int compare(final BulletAction lhs, final BulletAction rhs) {
        return rhs.getTimestamp().compareTo(lhs.getTimestamp());
    }
}
