// Stand-in for Google Play services' GoogleApiClient: no Play services needed; connect() just reports onConnected on the main thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean connected;

    GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        for (final ConnectionCallbacks c : callbacks) {
            main.post(() -> {
                connected = true;
                c.onConnected(null);
            });
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /** Drops a pending onConnected that connect() has not delivered yet. */
    public void disconnect() {
        main.removeCallbacksAndMessages(null);
        connected = false;
    }

    public static class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks c) {
            callbacks.add(c);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener l) {
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, callbacks);
        }
    }
}
