// Stand-in for the wallet library's payments client (not served by any registry here): not ready and unpaid unless a test sets it.
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PaymentsClient {
    // Status code of a payment that the service could not complete.
    private static final int STATUS_NOT_PAID = 8;

    private static boolean readyToPay;
    private static PaymentData paymentData;

    PaymentsClient() {
    }

    public static void setReadyToPayForTest(boolean ready) {
        readyToPay = ready;
    }

    /** A non-null value makes loadPaymentData succeed with it; null makes it fail again. */
    public static void setPaymentDataForTest(PaymentData data) {
        paymentData = data;
    }

    /**
     * Ignores the request and never asks the service; the answer is the static test flag, false by
     * default.
     */
    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        return Tasks.forResult(readyToPay);
    }

    public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
        if (paymentData != null) {
            return Tasks.forResult(paymentData);
        }
        return Tasks.forException(new ApiException(new Status(STATUS_NOT_PAID)));
    }
}
