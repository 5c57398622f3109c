/*
 * Receives either the mode number or a parsed result object from TopUpApiTask.
 */
package com.elvalio.itelmobiledialer.api;

public interface TopUpListener {
    void onTopUpResult(Object o);
}
