// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId): the app's messaging
// token. As on a fresh install, the first getToken() answers null and starts the registration; a
// second later it completes on the main thread with a new random token, and the
// FirebaseInstanceIdService instances are told through onTokenRefresh.
package com.google.firebase.iid;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseInstanceId {
    private static final long REGISTRATION_MS = 1000;
    private static FirebaseInstanceId instance;

    final List<FirebaseInstanceIdService> services = new CopyOnWriteArrayList<>();
    private String token;
    private boolean registering;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        if (token == null && !registering) {
            registering = true;
            new Handler(Looper.getMainLooper()).postDelayed(this::register, REGISTRATION_MS);
        }
        return token;
    }

    private void register() {
        synchronized (this) {
            token = UUID.randomUUID().toString();
        }
        for (FirebaseInstanceIdService service : services) {
            service.onTokenRefresh();
        }
    }
}
