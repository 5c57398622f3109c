/*
 * Argument-less callback CountryListTask fires when its request ends, except on -1000.
 */
package com.elvalio.itelmobiledialer.api;

public interface OnCompleteListener2{
    void onComplete();
}
