package com.solberen.sdk;

import android.util.Log;

import java.io.IOException;

/**
 * Sends one payment log, signed, to the payment-log resource. A 2xx answer marks it sent.
 */
public class PaymentLogHttp {

    public static final String TAG = PaymentLogHttp.class.getSimpleName();

    public void send(PaymentLog log, SolberenSession session) {
        try {
            int code = Utility.postSigned(session, session.getSettings().getPaymentLogResource(), log.toJson().toString());
            log.setSent(code >= 200 && code <= 299);
        } catch (IOException e) {
            Log.w(TAG, "Payment log not sent: " + e);
        }
    }
}
