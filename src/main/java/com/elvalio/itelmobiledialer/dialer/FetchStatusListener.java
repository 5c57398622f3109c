/*
 * Callback through which RechargeReportLoader reports each step of its request as a numeric code.
 */
package com.elvalio.itelmobiledialer.dialer;

/**
 * Told by RechargeReportLoader how its request went: 1 and 2 are the first and second failed
 * request, 3 is a reply that could not be parsed and 4 means the list is ready.
 */
public interface FetchStatusListener {
    void onRequestResult(int resultCode);
}
