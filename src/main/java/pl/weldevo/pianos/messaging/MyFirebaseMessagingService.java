/*
 * Turns incoming Firebase data messages into a system notification. onMessageReceived reads the
 * data map and passes its "message" text to showNotification. showNotification builds a
 * notification whose tap reopens PianoActivity.
 */
package pl.weldevo.pianos.messaging;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import pl.weldevo.pianolessonsbeethoven.R;
import pl.weldevo.pianos.PianoActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // Messages without a "message" key produce no notification, and an absent "id" is passed
        // as null.
        if (data != null && data.containsKey("message"))
            showNotification(data.get("message"),data.containsKey("id")?data.get("id"):null);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param message FCM message body received.
     */
    private void showNotification(String message,String id) {
        Intent intent = new Intent(this, PianoActivity.class);
        // If PianoActivity is already in the task, the activities above it are finished instead of
        // a new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel id comes from resources, and BigTextStyle lets a long message expand beyond
        // the single collapsed line.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                        .setSmallIcon(android.R.drawable.ic_menu_info_details)
                        .setContentTitle(getString(R.string.app_name))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // getSystemService may return null, in which case nothing is shown.
        if (notificationManager != null) {
            // The fixed id 0 makes each new notification replace any earlier one still on screen.
            notificationManager.notify(0, notificationBuilder.build());
        }
    }
}
