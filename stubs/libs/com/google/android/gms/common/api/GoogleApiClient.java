// Stand-in for Play services' GoogleApiClient: connecting succeeds, on the main thread, when the
// platform services behind the added APIs are there.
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
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {

        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
        private final List<Api> apis = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            if (apis.isEmpty()) {
                throw new IllegalStateException("must call addApi() to add at least one API");
            }
            return new GoogleApiClient(this);
        }
    }

    private final Builder builder;
    private boolean connected;

    private GoogleApiClient(Builder builder) {
        this.builder = builder;
    }

    /**
     * The stub reports a successful connection whenever each added API's platform service exists,
     * while the real client binds to Play services.
     */
    public void connect() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Api api : builder.apis) {
                if (builder.context.getSystemService(api.systemService) == null) {
                    for (OnConnectionFailedListener listener : builder.failedListeners) {
                        listener.onConnectionFailed(new ConnectionResult(ConnectionResult.API_UNAVAILABLE));
                    }
                    return;
                }
            }
            connected = true;
            for (ConnectionCallbacks callback : builder.callbacks) {
                callback.onConnected(null);
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public Context getContext() {
        return builder.context;
    }
}
