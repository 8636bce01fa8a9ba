/*
 * Checks ConnectivityChecker.isConnected against the active network that Robolectric's shadow
 * connectivity manager reports. One checker gives four answers as the network changes, so it must
 * read the network on each call instead of keeping its first answer.
 */
package app.connectivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The connectivity answer that the view models are handed. */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityCheckerTest {
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * The checker is given the same application, so the shadow's network is the one it sees.
     */
    private final ConnectivityManager manager =
            (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);

    private void setNetwork(NetworkInfo.DetailedState detailed, NetworkInfo.State state) {
        // Wi-Fi, subtype 0 and available each time; only the state differs between steps.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                detailed, ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    @Test
    public void isConnectedFollowsTheActiveNetwork() {
        ConnectivityChecker checker = new ConnectivityChecker(application);

        shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(checker.isConnected());

        setNetwork(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
        assertTrue(checker.isConnected());

        setNetwork(NetworkInfo.DetailedState.CONNECTING, NetworkInfo.State.CONNECTING);
        // Connecting already counts as connected.
        assertTrue(checker.isConnected());

        setNetwork(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
        assertFalse(checker.isConnected());
    }
}
