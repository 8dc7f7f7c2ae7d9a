/*
 * Checks that state set through the manager reaches the service registered with the service
 * manager under "touchframe". It also checks that a touch event sent by that service reaches the
 * thumb and screenshot listeners on the thread that added them, and only after that thread's
 * looper runs. The service's getters are read straight from the object so each setter can be
 * matched to the value it stored. Listeners removed later get no more events.
 */
package com.pelrivex.touchframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TouchFrameTest {
    @Test
    public void stateReachesServiceAndTouchEventsReachListenersOnAddingThread() throws Exception {
        TouchFrameService service = new TouchFrameService();
        // The manager built on the next line is expected to reach this object through the name
        // given here, so registration has to come first.
        ShadowServiceManager.addBinderService("touchframe", ITouchFrameService.class, service);
        TouchFrameManager manager = new TouchFrameManager(RuntimeEnvironment.getApplication());
        manager.setLocked(true);
        manager.disable(TouchFrameManager.DISABLE_CLICK);
        manager.setKeyMode(TouchFrameManager.KEY_MODE_RECENT_BACK);
        manager.setOpenPaymentMenuSwith(true);
        assertTrue(service.isLocked() && service.isPaymentMenuOpen());
        assertEquals(TouchFrameManager.DISABLE_CLICK, service.getDisabled());
        assertEquals(TouchFrameManager.KEY_MODE_RECENT_BACK, service.getKeyMode());

        List<Object> thumbs = new ArrayList<>();
        List<Object> shots = new ArrayList<>();
        PendingIntent.OnFinished thumb = (pi, intent, code, data, extras) -> {
            thumbs.add(extras.getParcelable("event"));
            thumbs.add(Thread.currentThread());
        };
        TouchFrameManager.ScreenshotListener shot = e -> {
            shots.add(e);
            shots.add(Thread.currentThread());
        };
        manager.addThumbListener(thumb);
        manager.addScreenshotListener(shot);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0);
        // The event is sent from a separate thread so the test can prove that delivery is posted
        // to the adding thread rather than run on the caller.
        Thread sender = new Thread(() -> {
            try {
                service.sendTouchEvent(down);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        sender.start();
        sender.join();
        // The sender has finished, yet both lists are still empty because delivery waits in the
        // main looper's queue.
        assertTrue(thumbs.isEmpty() && shots.isEmpty());
        // Idling runs the posted callbacks; the test runs on Robolectric's main thread, so the
        // recorded thread equals the current one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(down, Thread.currentThread()), thumbs);
        assertEquals(List.of(down, Thread.currentThread()), shots);

        manager.removeThumbListener(thumb);
        manager.removeScreenshotListener(shot);
        // Events sent after removal must leave each list at the two entries from the first
        // delivery.
        service.sendTouchEvent(down);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, thumbs.size());
        assertEquals(2, shots.size());
    }
}
