package com.calnenia.preflopplus.billing;

/**
 * This is method called if the user already owns the item.
 */
public interface ItemAlreadyOwnedListener {
    void onItemOwnedReceived();
}
