/*
 * Checks push handling and token storage under Robolectric. deliver starts the messaging service
 * with an intent and returns all notifications the shadow NotificationManager holds. One test
 * expects a single notification with the message text, the default channel and a content intent
 * opening PianoActivity, and another expects none when the text is missing. The token test starts
 * the instance-ID service and checks that the repository's user token is empty until the main
 * looper has run, then equals the current token.
 */
package pl.weldevo.pianos.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import com.google.firebase.iid.FirebaseInstanceId;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import pl.weldevo.pianolessonsbeethoven.R;
import pl.weldevo.pianos.PianoActivity;
import pl.weldevo.pianos.PianoApplication;
import pl.weldevo.pianos.repository.RepositoryModule;

/** Push messages and the messaging token, on the Firebase stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private List<Notification> deliver(Intent message) {
        // create() and then startCommand(0, 1) run the service the way the system would deliver a
        // start, with 1 as the start id.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        // The shadow manager keeps every notification posted in this test's application, so the
        // list reflects what this one message produced.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    @Test
    public void messageWithTextPostsANotificationOpeningThePiano() {
        List<Notification> posted = deliver(new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("message", "New songs to play").putExtra("id", "7"));

        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("New songs to play", shadowOf(notification).getContentText());
        assertEquals(context.getString(R.string.default_notification_channel_id), notification.getChannelId());
        // getSavedIntent reads the intent wrapped by the PendingIntent, whose component must be
        // PianoActivity.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PianoActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void messageWithoutTextPostsNothing() {
        assertTrue(deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("id", "7")).isEmpty());
    }

    @Test
    public void refreshedTokenIsStoredAndNoEmptyOneIsSent() {
        RepositoryModule repository = PianoApplication.getPianoApplication().getRepositoryModule();

        Robolectric.setupService(MyFirebaseInstanceIDService.class);
        // Right after setup the token is still empty, because the storing work waits on the main
        // looper.
        assertNull(repository.getUserData(repository.getRealm()).getUserToken());
        // Two seconds of looper time let the posted work store the token before it is compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        String token = FirebaseInstanceId.getInstance().getToken();
        assertNotNull(token);
        assertEquals(token, repository.getUserData(repository.getRealm()).getUserToken());
    }
}
