/*
 * Common view of bankroll entries, letting sessions and adjustments be summed and time-sorted
 * together.
 */
package com.calnenia.preflopplus.bankroll;

import java.io.Serializable;
import java.util.Date;

public interface BankrollEvent extends Serializable {

    BankrollEventType getType();

    long getTotalInCents();

    Date getTimestamp();

    Long getForeignTypeId();

    Long getId();

}
