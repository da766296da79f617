/*
 * Common view that lets a bullet's add-ons, breaks, expenses and cashouts sit in one actions list,
 * each exposing a note and a timestamp.
 */
package com.calnenia.preflopplus.bankroll.session;

import java.io.Serializable;
import java.util.Date;

public interface BulletAction extends Serializable {

    String getNote();

    Date getTimestamp();

}
