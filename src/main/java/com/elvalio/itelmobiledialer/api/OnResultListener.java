/*
 * Single-method callback delivering one untyped result object to its implementer.
 */
package com.elvalio.itelmobiledialer.api;

public interface OnResultListener {
    void onResult(Object object);
}
