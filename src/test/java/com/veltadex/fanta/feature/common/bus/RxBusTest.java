/*
 * Checks that RxBus hands a subscriber only events of the class it asked for. It also checks that
 * events posted through EventBus reach the same subscriber, and that nothing arrives after
 * unsubscribing.
 */
package com.veltadex.fanta.feature.common.bus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.veltadex.fanta.feature.common.event.CountEvent;
import com.veltadex.fanta.feature.common.event.EventBus;
import com.veltadex.fanta.feature.common.event.LogoutEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    @Test
    public void deliversEventsOfTheSubscribedTypeOnly() {
        final List<Integer> counts = new ArrayList<>();
        Subscription subscription = RxBus.toObservable(CountEvent.class)
                .subscribe(new Action1<CountEvent>() {
                    @Override
                    public void call(CountEvent event) {
                        counts.add(event.getCount());
                    }
                });
        RxBus.post(new CountEvent(3));
        RxBus.post(new LogoutEvent());
        // The alias buses share the same subject.
        EventBus.post(new CountEvent(5));
        // The queued events reach the action only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        subscription.unsubscribe();
        RxBus.post(new CountEvent(7));
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly 3 and 5 arrive: the LogoutEvent is filtered out by its type, and the 7 was
        // posted after unsubscribing.
        assertEquals(2, counts.size());
        assertEquals(3, (int) counts.get(0));
        assertEquals(5, (int) counts.get(1));
    }
}
