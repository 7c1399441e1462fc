package com.solberen.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Binds the billing service, fills in missing prices from its SKU details, then sends each log
 * that has a complete price.
 */
public class PaymentLogsAsyncTask extends AsyncTask<Void, Void, List<PaymentLog>> {

	protected List<PaymentLog> logs;
	IInAppBillingService paymentLogsInAppService = null;

	public PaymentLogsAsyncTask setPaymentLogs(List<PaymentLog> logs) {
		this.logs = logs;
		return this;
	}

	@Override
	protected List<PaymentLog> doInBackground(Void... voids) {
		// Only the first task installs a connection; while one is set, later tasks bind that
		// existing connection again.
		SolberenSession.serviceConn.compareAndSet(null, new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName componentname) {
                paymentLogsInAppService = null;
            }

            /**
             * Maps the Android service callback. As soon as the service is attached to the process successfully,
             * kick off processing the logs in a separate thread.
             */
            @Override
            public void onServiceConnected(ComponentName serviceName, IBinder binder) {
                paymentLogsInAppService = IInAppBillingService.Stub.asInterface(binder);

                // kick off the log processing in a separate thread
                processLogs();
            }
        });

		// attach the service to the Android process; a service intent must name its package
        if (SolberenSession.getActiveSession().getActivity().bindService(
            new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
            SolberenSession.serviceConn.get(), Context.BIND_AUTO_CREATE)) {
            // Returns at once; the logs are processed later, in onServiceConnected.
            return null;
        }
        return logs;
	}

	/**
	 * Ends the task: stores the logs and unbinds the service. With null, the bound service still
	 * processes the logs, and processLogs ends the task when they are done.
	 */
	@Override
	protected void onPostExecute(List<PaymentLog> logs) {
		if (logs == null) {
			return;
		}
		SolberenSession.getActiveSession().postPaymentLogsAsyncTaskResult(logs);

		// disconnect the internal service from the Android OS
        ServiceConnection sc = SolberenSession.serviceConn.getAndSet(null);
        if (sc != null) {
        	SolberenSession.getActiveSession().getActivity().unbindService(sc);
        }
	}

	/**
	 * Grabs the product details for each item, then submits the payment logs
	 */
	protected synchronized void processLogs() {
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... voids) {
				for (PaymentLog log : logs) {
					if (log.getPriceAmountCents() == 0
							|| log.getPriceCurrencyCode().isEmpty()
							|| log.getFreeFormatPrice().isEmpty()) {
						JSONObject jobj = getProductDetails(
								log.getProductId(), log.getPackageName());
						if (jobj != null) {
							String price = jobj.optString("price", "");
							Long priceAmountMicros = jobj.optLong(
									"price_amount_micros", 0);
							// Micros to cents: 4,990,000 micros / 10,000 = 499 cents.
							Long priceAmountCents = priceAmountMicros > 0 ? priceAmountMicros / 10000 : 0;
							String priceCurrencyCode = jobj.optString("price_currency_code", "");

							log.setFreeFormatPrice(price);
							log.setPriceAmountCents(priceAmountCents);
							log.setPriceCurrencyCode(priceCurrencyCode);
						}
					}

					// A log still missing any price field is not sent.
					if (log.getPriceAmountCents() != 0
							&& !log.getPriceCurrencyCode().isEmpty()
							&& !log.getFreeFormatPrice().isEmpty()) {
						new PaymentLogHttp().send(log, SolberenSession.getActiveSession());
					}
				}

				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// The session stores the list and clears paymentLogsInTransit; then the service is
				// unbound.
				PaymentLogsAsyncTask.this.onPostExecute(logs);
			}
		}.execute();
	}

	/**
	 * Requests the details of a product from the billing service.
	 */
	private synchronized JSONObject getProductDetails(String productId, String packageName) {
        // Returns null when not connected or on any error, which leaves the log's price unchanged.
        if (paymentLogsInAppService == null) {
            return null;
        }

        ArrayList<String> skuList = new ArrayList<String>();
        skuList.add(productId);

        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

        try {
            // Requests a list of sku details from the billing service
            Bundle skuDetails =
                paymentLogsInAppService.getSkuDetails(3, packageName, "inapp", querySkus);

            int response = skuDetails.getInt("RESPONSE");
            if (response == 0) {
                ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

                Iterator<String> iterator = responseList.iterator();
                while (iterator.hasNext()) {
                    String thisResponse = iterator.next();
                    return new JSONObject(thisResponse);
                }
            }

        } catch(Exception e) {
        }

    	return null;
	}

}
