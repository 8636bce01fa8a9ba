// Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceIdService): told through
// onTokenRefresh when FirebaseInstanceId has a new token, while the service exists.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public FirebaseInstanceIdService() {
        FirebaseInstanceId.getInstance().services.add(this);
    }

    public void onTokenRefresh() {
    }

    @Override
    public void onDestroy() {
        FirebaseInstanceId.getInstance().services.remove(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
