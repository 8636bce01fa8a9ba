/*
 * Checks SingleLiveEvent on owners that are resumed from the start. A value reaches the observers
 * present when it is set, and an observer added later gets no replay of it. Each later value is
 * delivered once in all, and a removed observer gets nothing.
 */
package app.util.ext;

import static org.junit.Assert.assertEquals;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingleLiveEventTest {
    private static class Owner implements LifecycleOwner {
        private final LifecycleRegistry registry = new LifecycleRegistry(this);

        /**
         * Resumed at once, so observers are active without driving the lifecycle.
         */
        Owner() {
            registry.setCurrentState(Lifecycle.State.RESUMED);
        }

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }

    @Test
    public void deliversEachValueOnce() {
        SingleLiveEvent<String> event = new SingleLiveEvent<String>() {};
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();

        event.observe(new Owner(), first::add);
        event.setValue("a");
        event.observe(new Owner(), second::add);
        assertEquals(Arrays.asList("a"), first);
        // Plain LiveData would replay "a" to an observer added after it was set.
        assertEquals(new ArrayList<String>(), second);

        event.setValue("b");
        List<String> all = new ArrayList<>(first);
        all.addAll(second);
        // Together the lists hold "b" once, so only one of the two observers got it; which one is
        // not checked.
        assertEquals(Arrays.asList("a", "b"), all);
    }

    @Test
    public void aRemovedObserverGetsNothing() {
        SingleLiveEvent<String> event = new SingleLiveEvent<String>() {};
        List<String> got = new ArrayList<>();
        Observer<String> observer = got::add;
        event.observe(new Owner(), observer);
        event.removeObserver(observer);
        event.setValue("a");
        assertEquals(new ArrayList<String>(), got);
    }
}
