package com.solberen.sdk;

/**
 * Makes the session's network tasks, a new one for each call.
 */
public interface AsyncTaskService {
    MobileAccountAsyncTask getMobileAccountAsyncTask();

    BIEventAsyncTask getBIEventAsyncTask();

    PaymentLogsAsyncTask getPaymentLogsAsyncTask();
}
