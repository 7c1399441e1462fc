/*
 * Each call makes a fresh task, because an AsyncTask instance can be executed only once.
 */
package com.solberen.sdk;

public class AsyncTaskServiceImpl implements AsyncTaskService {

    @Override
    public MobileAccountAsyncTask getMobileAccountAsyncTask() {
        return new MobileAccountAsyncTask();
    }

    @Override
    public BIEventAsyncTask getBIEventAsyncTask() {
        return new BIEventAsyncTask();
    }

    @Override
    public PaymentLogsAsyncTask getPaymentLogsAsyncTask() {
        return new PaymentLogsAsyncTask();
    }
}
