// Stand-in for the Facebook SDK's WebDialog: a requests dialog that shows nothing and completes
// at once.
package com.facebook.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.UUID;

/** A requests dialog. {@link #show} shows no UI; it only reports a result on the main looper. */
public class WebDialog {

    private final Session session;
    private final Bundle parameters;
    private final OnCompleteListener listener;

    /** Told how the dialog ended: values on success, an error otherwise. */
    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    /** Builds a requests dialog for {@code session} with the given parameters. */
    public static class RequestsDialogBuilder {
        private final Session session;
        private final Bundle parameters;
        private OnCompleteListener listener;

        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            this.session = session;
            this.parameters = parameters;
        }

        public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(session, parameters, listener);
        }
    }

    private WebDialog(Session session, Bundle parameters, OnCompleteListener listener) {
        this.session = session;
        this.parameters = parameters;
        this.listener = listener;
    }

    /**
     * Completes on the main looper. With an open session the values hold a new "request" id and
     * the "to" parameter when given; otherwise the error says the session is not open.
     */
    public void show() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (session == null || !session.isOpened()) {
                    listener.onComplete(null, new FacebookException("Session is not open"));
                    return;
                }
                Bundle values = new Bundle();
                values.putString("request", UUID.randomUUID().toString());
                if (parameters != null && parameters.containsKey("to")) {
                    values.putString("to", parameters.getString("to"));
                }
                listener.onComplete(values, null);
            }
        });
    }
}
