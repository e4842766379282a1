/*
 * Drives StartActivity under Robolectric by sending touch events through its window and moving the
 * main looper's clock forward second by second, then checks what the screen shows. setUp builds a
 * fresh resumed activity for each test and caches its views and vibrator shadow. The tests act on
 * it only through touch, tap and idle, and assertScreen consumes the started intents in order.
 * Together the tests fix the timed sequence of readings, heart, vibrations, dialog and screen
 * changes, and when a run must not start or must stop.
 */
package com.alrinia.homebuttonfingerprintscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private ActivityController<StartActivity> controller;
    private StartActivity activity;
    private View pad;
    private TextView dia;
    private View heart;
    private ShadowVibrator vibrator;

    @Before
    public void setUp() {
        // setup() carries the activity through create, start, resume and first layout, so the
        // views have sizes and window positions before touch aims at their middle.
        controller = Robolectric.buildActivity(StartActivity.class).setup();
        activity = controller.get();
        pad = activity.findViewById(R.id.FINGER);
        dia = activity.findViewById(R.id.DIA);
        heart = activity.findViewById(R.id.HEART);
        // The shadow records what the activity asks the vibrator for; getMilliseconds reads 0
        // while nothing has vibrated.
        vibrator = shadowOf(activity.getSystemService(Vibrator.class));
    }

    /** Sends a finger's touch to the window at the middle of the view. */
    private void touch(View view, int action) {
        // getLocationInWindow gives the top-left corner and half the width and height is added,
        // e.g. a 200x100 view at (40, 300) is touched at (140, 350).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action,
                at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
        // Dispatching to the decor view lets the normal hit test pick the view under the point, as
        // a real finger would, instead of calling a listener directly.
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
        // The event came from the obtain pool, so it is handed back once dispatched.
        event.recycle();
        // Runs what the touch posted to the main looper without moving its clock, so timed work
        // stays pending until idle is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        // A down followed by an up at the same point forms a click, as a quick tap does.
        touch(activity.findViewById(id), MotionEvent.ACTION_DOWN);
        touch(activity.findViewById(id), MotionEvent.ACTION_UP);
    }

    private void idle(int seconds) {
        // Advances the paused looper's clock and runs each message due within that span, so timers
        // the activity posted fire as if that many seconds passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void assertReading(int low) {
        // parseInt throws on non-numeric text such as wait or an empty reading, so this is only
        // called while a number is shown.
        int reading = Integer.parseInt(dia.getText().toString());
        // Accepts low up to low + 9, so low 35 takes any reading from 35 to 44.
        assertTrue(reading + " not in " + low, reading >= low && reading < low + 10);
    }

    /** The screen that the start screen opened last is that one, and it shows that text. */
    private void assertScreen(Class<? extends Activity> screen, int text) {
        // Takes the oldest intent not yet read, so each call checks the next screen opened; with
        // none left the intent is null and the next line throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Builds the target screen from that exact intent and runs it to resumed, so its layout is
        // inflated.
        Activity shown = Robolectric.buildActivity(screen, intent).setup().get();
        ViewGroup content = shown.findViewById(android.R.id.content);
        // Expects the layout's root to be a single TextView directly under the content frame.
        assertEquals(shown.getString(text), ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void heldFingerRunsToTheResultScreen() {
        tap(R.id.start);
        // Starting shows 0 before any finger is on the pad.
        assertEquals("0", dia.getText().toString());
        touch(pad, MotionEvent.ACTION_DOWN);
        // Each second of holding raises the reading into the next band, e.g. 35..44 after one
        // second and 175..184 after five, with the heart hidden and no vibration.
        for (int low : new int[] {35, 75, 115, 155, 175}) {
            idle(1);
            assertReading(low);
            assertEquals(0f, heart.getAlpha(), 0);
            assertEquals(0, vibrator.getMilliseconds());
        }
        // One more second passes unchecked before the readings turn downward.
        idle(1);
        // From the seventh second on the readings fall while the heart is fully shown and the
        // vibrator reports 150 ms.
        for (int low : new int[] {155, 135, 115, 85, 65}) {
            idle(1);
            assertReading(low);
            assertEquals(1f, heart.getAlpha(), 0);
            assertEquals(150, vibrator.getMilliseconds());
        }
        // The heart has an animation attached by this point.
        assertFalse(shadowOf(heart).getAnimations().isEmpty());
        idle(1);
        // After twelve seconds of holding the reading becomes wait, a 550 ms vibration is reported
        // and a dialog is up.
        assertEquals("wait", dia.getText().toString());
        assertEquals(550, vibrator.getMilliseconds());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Two seconds later the dialog is gone and the result screen has been opened.
        idle(2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertScreen(ResultActivity.class, R.string.text_result);

        // Lifting and pressing again after a finished run starts nothing: the text stays wait and
        // no screen opens, even after 20 seconds.
        touch(pad, MotionEvent.ACTION_UP);
        touch(pad, MotionEvent.ACTION_DOWN);
        idle(20);
        assertEquals("wait", dia.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void infoAndInstructionOpenTheirScreens() {
        // A one-element array lets the anonymous listener change a count the test reads
        // afterwards, which a plain local could not.
        int[] shown = new int[1];
        activity.mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                shown[0]++;
                activity.mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        tap(R.id.info);
        assertScreen(InfoActivity.class, R.string.text_info);
        tap(R.id.instruct);
        assertScreen(InstructionActivity.class, R.string.text_instruction);
        // One ad closed per tap, two taps in all.
        assertEquals(2, shown[0]);
    }

    @Test
    public void liftingEarlyCancelsTheRun() {
        tap(R.id.start);
        touch(pad, MotionEvent.ACTION_DOWN);
        // Seven seconds reaches the falling part of the run; lifting there resets the reading to 0
        // and hides the heart.
        idle(7);
        touch(pad, MotionEvent.ACTION_UP);
        assertEquals("0", dia.getText().toString());
        assertEquals(0f, heart.getAlpha(), 0);
        // Twenty more seconds show that no timer from the lifted run is still pending.
        idle(20);
        assertEquals("0", dia.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        tap(R.id.start);
        touch(pad, MotionEvent.ACTION_DOWN);
        idle(3);
        String reading = dia.getText().toString();
        // Pausing, stopping and destroying mid-run leaves the reading frozen at its three-second
        // value and opens no screen.
        controller.pause().stop().destroy();
        idle(20);
        assertEquals(reading, dia.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void padDoesNothingBeforeStart() {
        // Without a tap on start the pad is ignored: the reading stays empty and nothing vibrates
        // or opens.
        touch(pad, MotionEvent.ACTION_DOWN);
        idle(20);
        assertEquals("", dia.getText().toString());
        assertEquals(0, vibrator.getMilliseconds());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void optionsMenuHoldsSettings() {
        // The action bar is the appcompat Toolbar with this id, and its menu holds the inflated
        // options.
        Toolbar bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        MenuItem settings = bar.getMenu().findItem(R.id.action_settings);
        assertEquals("Settings", settings.getTitle());
        // Triggering the item by id must report it as handled.
        assertTrue(bar.getMenu().performIdentifierAction(R.id.action_settings, 0));
    }
}
