/*
 * Sends the current Firebase instance ID token to the app's repository module, once when the
 * service is created and again whenever Firebase reports a refreshed token.
 */
package pl.weldevo.pianos.messaging;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import pl.weldevo.pianos.PianoApplication;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onCreate() {
        refreshToken();
    }

    public void refreshToken()
    {
        String token = FirebaseInstanceId.getInstance().getToken();
        // Skips a null or empty token, so only a real value reaches the repository.
        if (token != null && token.length() > 0)
            sendTokenToServer(token);
    }

    private void sendTokenToServer(String token) {
        PianoApplication.getPianoApplication().getRepositoryModule().updateUserToken(token);

    }

    @Override
    public void onTokenRefresh() {

        String token = FirebaseInstanceId.getInstance().getToken();
        sendTokenToServer(token);
    }

}
