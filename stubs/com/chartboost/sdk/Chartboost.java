// Stand-in for the Chartboost ad SDK: no ad is fetched. An interstitial is a plain placeholder view
// laid over the activity, which the next back press closes.
package com.chartboost.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

public class Chartboost {

    private static final String TAG = "Chartboost";
    private static final Chartboost instance = new Chartboost();

    private Activity activity;
    private TextView interstitial;

    public static Chartboost sharedChartboost() {
        return instance;
    }

    public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
        this.activity = activity;
        interstitial = null;
        Log.d(TAG, "onCreate appId=" + appId + " signature=" + appSignature);
    }

    public void onStart(Activity activity) {
        this.activity = activity;
    }

    public void startSession() {
        Log.d(TAG, "startSession");
    }

    /**
     * Shows one interstitial at a time.
     */
    public void showInterstitial() {
        if (activity == null || interstitial != null) {
            return;
        }
        interstitial = new TextView(activity);
        interstitial.setText("Interstitial");
        interstitial.setTextColor(Color.WHITE);
        interstitial.setBackgroundColor(Color.DKGRAY);
        activity.addContentView(interstitial, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Log.d(TAG, "showInterstitial");
    }

    /**
     * True only when an interstitial was open and is now closed.
     */
    public boolean onBackPressed() {
        if (interstitial == null) {
            return false;
        }
        ((ViewGroup) interstitial.getParent()).removeView(interstitial);
        interstitial = null;
        return true;
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
            interstitial = null;
        }
    }
}
