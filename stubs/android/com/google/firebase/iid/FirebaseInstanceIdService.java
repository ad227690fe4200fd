// Stand-in for Firebase's FirebaseInstanceIdService (Firebase is not served here): a Service that
// is told, by an intent with the action com.google.firebase.INSTANCE_ID_EVENT, that the instance's
// push token was made anew, and reports it to onTokenRefresh.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class FirebaseInstanceIdService extends Service {

    private static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Called when the token changed; subclasses send the new token on. */
    public void onTokenRefresh() {
        Log.d("FirebaseInstanceId", "token refreshed: " + FirebaseInstanceId.getInstance().getToken());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }
}
