/*
 * Drives the control page of MainActivity against one simulated controller, then checks the frames
 * that controller received and the values StatusManager stored. Every test first calls openMain,
 * which starts from a clean host with Bluetooth on and location granted, connects the controller
 * through the setting screen and only then builds the main screen. Commands reach the controller
 * asynchronously, so results are awaited with Host.waitFor or a polling loop rather than asserted
 * at once. The mode picker's children are reached by index: 1 the number list, 4 the auto/solid
 * label, 5 the button that unmarks the current mode, 6 and 7 the left and right arrows.
 */
package com.sp.led.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sp.led.Host;
import com.sp.led.activity.MainActivity;
import com.sp.led.command.Command;
import com.sp.led.command.StatusManager;
import com.sp.led.host.LedController;
import com.sp.led.view.ModePickerView;
import com.spled.pzse.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControlPageTest {
    private final StatusManager status = StatusManager.getInstance();
    private LedController controller;
    private ActivityController<MainActivity> main;

    private MainActivity openMain() {
        Host.cleanStart(true, true);
        controller = LedController.advertise("LED-A", "11:22:33:44:55:01");
        Host.connectFirst(Host.startSetting());
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets tasks posted while the activity was created run before the test touches its views.
        Host.idle();
        return main.get();
    }

    @After
    public void tearDown() {
        // main is only set by openMain, so every test must call it or this line fails.
        main.get().finish();
        main.pause().stop().destroy();
    }

    /**
     * Value of the newest CMD_SET_MODE frame the controller received.
     */
    private int lastMode() {
        return Host.last(controller, Command.CMD_SET_MODE);
    }

    /**
     * The screen opens on mode 1: the left arrow wraps down to 180, the highest mode, and the
     * right arrow wraps back up to 1.
     */
    @Test
    public void arrowsStepAndWrapAndASwipeSettlesOnAMode() {
        MainActivity activity = openMain();
        ModePickerView picker = activity.findViewById(R.id.id_mode_picker);
        View left = picker.getChildAt(6);
        View right = picker.getChildAt(7);
        left.performClick();
        Host.waitFor(() -> lastMode() == 180);
        assertEquals(180, (int) status.getInt(activity, "STATUS_NOT_MUSIC_MODE", -1));
        right.performClick();
        Host.waitFor(() -> lastMode() == 1);
        right.performClick();
        Host.waitFor(() -> lastMode() == 2);

        RecyclerView numbers = (RecyclerView) picker.getChildAt(1);
        Host.touch(numbers, MotionEvent.ACTION_DOWN, 150, 100);
        // Drags 420 pixels leftward in 10-pixel steps, from x 150 to -270.
        for (int x = 140; x >= -270; x -= 10) {
            Host.touch(numbers, MotionEvent.ACTION_MOVE, x, 100);
        }
        // The pause separates the release from the last move, so the finger lifts while still; the
        // test expects the list to settle two modes on, from 2 to 4.
        SystemClock.sleep(500);
        Host.touch(numbers, MotionEvent.ACTION_UP, -270, 100);
        Host.waitFor(() -> lastMode() == 4);
        assertEquals(4, (int) status.getInt(activity, "STATUS_NOT_MUSIC_MODE", -1));
    }

    /**
     * Tapping AUTO sends the auto flag and sets the numbers rotating; a second tap sends mode 1,
     * restores the AUTO label and clears the stored flag.
     */
    @Test
    public void autoCyclesTheNumbersUntilTappedAgain() throws InterruptedException {
        MainActivity activity = openMain();
        ModePickerView picker = activity.findViewById(R.id.id_mode_picker);
        RecyclerView numbers = (RecyclerView) picker.getChildAt(1);
        TextView auto = (TextView) picker.getChildAt(4);
        auto.performClick();
        // Waits up to ten seconds of wall time for the auto frame; if none arrives, the get(0)
        // below fails.
        long end = System.currentTimeMillis() + 10_000;
        while (Host.frames(controller, Command.CMD_SET_NO_MUSIC_AUTO_MODE).isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(1, Host.frames(controller, Command.CMD_SET_NO_MUSIC_AUTO_MODE).get(0)[0]);
        View first = numbers.getChildAt(0);
        float before = first.getRotation();
        // Runs twenty queued main-looper tasks so the cycling can advance the first number's
        // rotation.
        for (int i = 0; i < 20; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
        assertTrue(first.getRotation() != before);
        assertTrue(status.getBoolean(activity, "STATUS_NO_MUSIC_AUTO", false));
        // Counts mode frames first, so the wait below needs a new frame rather than an old one
        // that already held 1.
        int modes = Host.frames(controller, Command.CMD_SET_MODE).size();
        auto.performClick();
        Host.waitFor(() -> Host.frames(controller, Command.CMD_SET_MODE).size() > modes);
        assertEquals(1, lastMode());
        assertEquals("AUTO", auto.getText().toString());
        Host.waitFor(() -> !status.getBoolean(activity, "STATUS_NO_MUSIC_AUTO", true));
    }

    /**
     * Rebuilds an opaque colour from the newest static-colour frame's first three bytes as red,
     * green and blue; 0, 0, 255 gives 0xFF0000FF, Color.BLUE. With no frame yet, the four zero
     * bytes give opaque black.
     */
    private int lastColor() {
        List<byte[]> frames = Host.frames(controller, Command.CMD_SET_NO_MUSIC_STATIC_COLOR);
        byte[] f = frames.isEmpty() ? new byte[4] : frames.get(frames.size() - 1);
        return 0xFF000000 | (f[0] & 0xFF) << 16 | (f[1] & 0xFF) << 8 | (f[2] & 0xFF);
    }

    /**
     * Three taps on the pane make blue the most often sent colour, ahead of one each for yellow
     * and orange later.
     */
    @Test
    public void solidColourFromThePaneAndRowsAndTheMostUsedLead() {
        MainActivity activity = openMain();
        ModePickerView picker = activity.findViewById(R.id.id_mode_picker);
        TextView label = (TextView) picker.getChildAt(4);
        View pane = activity.findViewById(R.id.id_ctrl_color_pane);
        for (int i = 0; i < 3; i++) {
            Host.touch(pane, MotionEvent.ACTION_DOWN, pane.getWidth() * 2 / 3f, 5);
            Host.touch(pane, MotionEvent.ACTION_UP, pane.getWidth() * 2 / 3f, 5);
        }
        Host.waitFor(() -> lastColor() == Color.BLUE);
        assertEquals("SOLID", label.getText().toString());
        assertEquals(Color.BLUE, label.getCurrentTextColor());
        // Choosing a solid colour also switches to mode 181, both in the store and on the
        // controller.
        assertEquals(181, (int) status.getInt(activity, "STATUS_MODE", -1));
        assertEquals(Color.BLUE, (int) status.getInt(activity, "STATUS_NO_MUSIC_COLOR", -1));
        assertEquals(181, controller.mode);

        ViewGroup staticRow = activity.findViewById(R.id.id_ctrl_static_color);
        // Child 3 of the static row sends yellow; child 1 of the frequent row sends orange, hue 30
        // at full saturation and value.
        staticRow.getChildAt(3).performClick();
        Host.waitFor(() -> lastColor() == Color.YELLOW);
        ViewGroup freqRow = activity.findViewById(R.id.id_ctrl_freq_use_color);
        freqRow.getChildAt(1).performClick();
        Host.waitFor(() -> lastColor() == Color.HSVToColor(new float[]{30, 1, 1}));

        activity.findViewById(R.id.id_tab_music).performClick();
        Host.idle();
        activity.findViewById(R.id.id_tab_control).performClick();
        Host.idle();
        // After switching tabs away and back, the row is looked up afresh; its first entry, the
        // most used colour, is blue from the three pane taps.
        freqRow = activity.findViewById(R.id.id_ctrl_freq_use_color);
        freqRow.getChildAt(0).performClick();
        Host.waitFor(() -> lastColor() == Color.BLUE);
    }

    /**
     * Tapping a centred number marks it (180, then 2 and 5). After a long-click, the right arrow
     * visits only marked modes, in the order 5, 180, 2. The mark button then unmarks the current
     * mode, 2.
     */
    @Test
    public void favouritesAreMarkedSteppedThroughAndUnmarked() throws ReflectiveOperationException {
        MainActivity activity = openMain();
        ModePickerView picker = activity.findViewById(R.id.id_mode_picker);
        RecyclerView numbers = (RecyclerView) picker.getChildAt(1);
        View right = picker.getChildAt(7);
        picker.getChildAt(6).performClick();
        Host.waitFor(() -> lastMode() == 180);
        // Host.layout makes the list lay out its children so centre can find the number among
        // them.
        Host.layout(numbers);
        centre(numbers, 180).performClick();
        right.performClick();
        Host.waitFor(() -> lastMode() == 1);
        for (int mode = 1; mode <= 5; mode++) {
            // Only 2 and 5 are marked on the way up from 1 to 6.
            if (mode == 2 || mode == 5) {
                Host.layout(numbers);
                TextView number = centre(numbers, mode);
                number.performClick();
                // A marked number is drawn in mark_color.
                assertEquals(ContextCompat.getColor(activity, R.color.mark_color), number.getCurrentTextColor());
            }
            right.performClick();
            int next = mode + 1;
            // The service keeps only the newest pending command, so wait for one before the next.
            Host.waitFor(() -> lastMode() == next);
        }
        Host.layout(numbers);
        centre(numbers, 6).performLongClick();
        // Counting frames makes sure exactly one step is sent and that it lands on 5 instead of 7,
        // the next mode in order.
        int before = Host.frames(controller, Command.CMD_SET_MODE).size();
        right.performClick();
        Host.waitFor(() -> Host.frames(controller, Command.CMD_SET_MODE).size() == before + 1);
        assertEquals(5, lastMode());
        right.performClick();
        Host.waitFor(() -> lastMode() == 180);
        right.performClick();
        Host.waitFor(() -> lastMode() == 2);
        picker.getChildAt(5).performClick();
        // As on a restart, the marks are loaded afresh from the preferences.
        Field marked = StatusManager.class.getDeclaredField("markedModes");
        marked.setAccessible(true);
        marked.set(status, null);
        assertTrue(status.isMarked(activity, 5));
        assertTrue(status.isMarked(activity, 180));
        assertFalse(status.isMarked(activity, 2));
    }

    /**
     * Adapter positions are mode minus one, so detached positions 4 and 175 are modes 5 and 176.
     */
    @Test
    public void numbersOnTheArcStayWhileInRangeAcrossTheWrap() {
        MainActivity activity = openMain();
        RecyclerView numbers = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.id_mode_picker)).getChildAt(1);
        Host.layout(numbers);
        List<Integer> detached = new ArrayList<>();
        numbers.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Records the adapter position of each number that leaves the window.
                detached.add(numbers.getChildAdapterPosition(view));
            }
        });
        // Mode 1 is in the middle, 180 to 177 sit to its left; one degree on, only the numbers
        // pushed past +-120 degrees (5 and 176) leave.
        numbers.scrollBy(-7, 0);
        // Sorted so the check does not depend on the order the two numbers leave in.
        Collections.sort(detached);
        assertEquals(Arrays.asList(4, 175), detached);
    }

    /**
     * Searches only the laid-out children, so a mode off the arc throws instead of being found.
     */
    private static TextView centre(RecyclerView numbers, int mode) {
        for (int i = 0; i < numbers.getChildCount(); i++) {
            TextView text = numbers.getChildAt(i).findViewById(R.id.item_text);
            if (text.getText().toString().equals(String.valueOf(mode))) {
                return text;
            }
        }
        throw new AssertionError("no number " + mode);
    }

    /**
     * Touch position across a slider maps onto 0 to 255: the right edge gives speed 255 and the
     * middle gives brightness 127. The white slider stays disabled and sends nothing until the
     * controller reports IC 0x17.
     */
    @Test
    public void slidersSendZeroTo255AndWhiteOnlyForWhiteIcs() {
        MainActivity activity = openMain();
        View speed = activity.findViewById(R.id.id_gp_speed);
        View brightness = activity.findViewById(R.id.id_gp_brightness);
        View white = activity.findViewById(R.id.id_gp_white);
        // The control page asks for the sliders' labels.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_gp_white_label).getVisibility());
        Host.touch(speed, MotionEvent.ACTION_DOWN, speed.getWidth(), 5);
        Host.waitFor(() -> controller.speed == 255);
        Host.touch(brightness, MotionEvent.ACTION_DOWN, brightness.getWidth() / 2f, 5);
        Host.waitFor(() -> controller.brightness == 127);
        Host.touch(white, MotionEvent.ACTION_DOWN, 0, 5);
        assertEquals(255, (int) status.getInt(activity, "STATUS_SPEED", -1));
        assertFalse(white.isEnabled());
        // No white-brightness frame was sent while the slider was disabled.
        assertEquals(0, Host.frames(controller, Command.CMD_SET_NO_MUSIC_WHITE_BRIGHTNESS).size());

        // The controller reports a white IC; the main screen's sync callback refreshes the sliders.
        controller.ic = 0x17;
        controller.pushStatus();
        // Waits for the pushed status to reach the page and enable the slider.
        Host.waitFor(white::isEnabled);
        Host.touch(white, MotionEvent.ACTION_DOWN, white.getWidth(), 5);
        Host.waitFor(() -> controller.white == 255);
    }

}
