/*
 * Callback fired after ShortBalanceTask stores a new balance in DialerState.
 */
package com.elvalio.itelmobiledialer.api;

public interface OnBalanceUpdatedListener {
    void onUpdated();
}
