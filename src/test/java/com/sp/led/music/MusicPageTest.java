package com.sp.led.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sp.led.Host;
import com.sp.led.activity.MainActivity;
import com.sp.led.command.Command;
import com.sp.led.command.StatusManager;
import com.sp.led.host.LedController;
import com.spled.pzse.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

/**
 * Music page, strip page and screen page. This class runs in its own JVM, so the music page is new
 * to the first test that opens it; the others switch to the page they need.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPageTest {
    /**
     * The app's StatusManager. Tests read the values the app stored in it, and the last test
     * writes into it to set what each page restores.
     */
    private final StatusManager status = StatusManager.getInstance();
    private LedController controller;
    /**
     * Built by openMusic. tearDown uses it, so every test must open the music page first.
     */
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        main.get().finish();
        main.pause().stop().destroy();
    }

    /** Opens the main screen; the controller then reports deviceMode, and the music tab is tapped. */
    private MainActivity openMusic(int deviceMode) {
        Host.cleanStart(true, true);
        controller = LedController.advertise("LED-A", "11:22:33:44:55:01");
        Host.connectFirst(Host.startSetting());
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        // Waits until the app's own set-mode, with value 1, has reached the controller.
        // LedController stores every set-mode it gets, so one arriving after the next line would
        // overwrite deviceMode.
        Host.waitFor(() -> Host.last(controller, Command.CMD_SET_MODE) == 1);
        controller.mode = deviceMode;
        // Sends the status frames, so the app learns deviceMode as a report from the controller.
        controller.pushStatus();
        // The tab is opened only after the app has stored the reported mode, since the page shown
        // first depends on it: the first test expects 225 to open Screen.
        Host.waitFor(() -> status.getInt(activity, "STATUS_MODE", -1) == deviceMode);
        activity.findViewById(R.id.id_tab_music).performClick();
        Host.idle();
        return activity;
    }

    private static String title(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.id_music_nav_title)).getText().toString();
    }

    private static void showPage(MainActivity activity, String page) {
        // With two pages, one switch reaches the other, as the first test shows; a page already
        // shown is left alone.
        if (!title(activity).equals(page)) {
            switchPage(activity);
        }
    }

    private static void switchPage(MainActivity activity) {
        activity.findViewById(R.id.id_music_nav_indicator).performClick();
        // Advances the main looper's clock by a second so the delayed work of the page change runs
        // before the title is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void firstPageFollowsTheModeAndTheIndicatorSwitches() {
        MainActivity activity = openMusic(225);
        assertEquals("Screen", title(activity));
        assertNotNull(activity.findViewById(R.id.id_screen_mode_list));
        switchPage(activity);
        assertEquals("Strip", title(activity));
        assertNotNull(activity.findViewById(R.id.id_strip_mode_list));
        // Only the shown page's mode list is in the view tree.
        assertNull(activity.findViewById(R.id.id_screen_mode_list));
        switchPage(activity);
        assertEquals("Screen", title(activity));
    }

    private int lastMode() {
        return Host.last(controller, Command.CMD_SET_MODE);
    }

    private static int color(byte[] frame) {
        // Masking with 0xFF turns each signed byte into 0..255, so (byte) 0xFF counts as 255, not
        // -1.
        return Color.rgb(frame[0] & 0xFF, frame[1] & 0xFF, frame[2] & 0xFF);
    }

    private int lastColor(Command command) {
        List<byte[]> frames = Host.frames(controller, command);
        // Gives 0 when the controller got no frame of that command.
        return frames.isEmpty() ? 0 : color(frames.get(frames.size() - 1));
    }

    /** Drags the cards by whole pages (positive: on to later cards), lets go and lets them settle. */
    private static void swipe(MainActivity activity, int listId, int pages) {
        RecyclerView cards = cards(activity, listId);
        // With a width W, pages 5 starts at 5.5W and ends at 0.5W, five widths to the left; pages
        // -4 starts at 0.5W and ends at 4.5W.
        float x = cards.getWidth() * (pages > 0 ? pages + 0.5f : 0.5f);
        float to = x - pages * cards.getWidth();
        Host.touch(cards, MotionEvent.ACTION_DOWN, x, 10);
        // Twenty even steps, so the list sees a steady drag.
        for (int i = 1; i <= 20; i++) {
            Host.touch(cards, MotionEvent.ACTION_MOVE, x + (to - x) * i / 20, 10);
        }
        // Under Robolectric this advances the clock half a second with the finger still down, so
        // the release carries little speed and the cards stop by the pages dragged.
        SystemClock.sleep(500);
        Host.touch(cards, MotionEvent.ACTION_UP, to, 10);
        // Two seconds of looper time let the cards settle and the mode be sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void touchMiddle(View view, float fraction) {
        // fraction picks the spot across the view; the tests expect 1/3 of a colour pane to give
        // green and 2/3 to give blue.
        Host.touch(view, MotionEvent.ACTION_DOWN, view.getWidth() * fraction, view.getHeight() / 2f);
        Host.touch(view, MotionEvent.ACTION_UP, view.getWidth() * fraction, view.getHeight() / 2f);
    }

    @Test
    public void stripCardsColourAutoAndGain() {
        MainActivity activity = openMusic(190);
        showPage(activity, "Strip");
        View pane = activity.findViewById(R.id.id_strip_color);
        // Strip card n sends mode 190 + n: card 5 gives 195, and four back, card 1, gives 191.
        swipe(activity, R.id.id_strip_mode_list, 5);
        Host.waitFor(() -> lastMode() == 195);
        assertEquals(5, (int) status.getInt(activity, "STATUS_STRIP_MODE", -1));
        assertFalse(pane.isEnabled());
        swipe(activity, R.id.id_strip_mode_list, -4);
        Host.waitFor(() -> lastMode() == 191);
        assertTrue(pane.isEnabled());
        touchMiddle(pane, 1 / 3f);
        Host.waitFor(() -> controller.stripColor == Color.GREEN);
        assertEquals(Color.GREEN, (int) status.getInt(activity, "STATUS_STRIP_COLOR", -1));

        View gain = activity.findViewById(R.id.id_music_gain);
        // A press at the right edge of the gain bar sends the top gain, 255.
        Host.touch(gain, MotionEvent.ACTION_DOWN, gain.getWidth(), 5);
        Host.waitFor(() -> controller.gain == 255);

        activity.findViewById(R.id.id_auto_lo).performClick();
        Host.waitFor(() -> controller.stripAuto);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_strip_shield).getVisibility());
        assertTrue(status.getBoolean(activity, "STATUS_STRIP_AUTO", false));
    }

    @Test
    public void screenCardsPanesBoxesAutoAndGain() {
        MainActivity activity = openMusic(220);
        showPage(activity, "Screen");
        View colBox = activity.findViewById(R.id.id_screen_col_cb);
        View dotBox = activity.findViewById(R.id.id_screen_dot_cb);
        assertFalse(colBox.isEnabled());
        // Screen card n sends 220 + n: 18 gives 238, six more give 244, three more give 247. The
        // column box is disabled at the start and on card 24, and enabled on cards 18 and 27.
        swipe(activity, R.id.id_screen_mode_list, 18);
        Host.waitFor(() -> lastMode() == 238);
        assertEquals(18, (int) status.getInt(activity, "STATUS_SCREEN_MODE", -1));
        assertTrue(colBox.isEnabled());

        touchMiddle(activity.findViewById(R.id.id_col_color_pane), 2 / 3f);
        Host.waitFor(() -> controller.colColor == Color.BLUE);
        touchMiddle(activity.findViewById(R.id.id_dot_color_pane), 1 / 3f);
        Host.waitFor(() -> controller.dotColor == Color.GREEN);
        // Clearing the dot box sends black and disables its pane.
        dotBox.performClick();
        Host.waitFor(() -> controller.dotColor == Color.BLACK);
        assertFalse(activity.findViewById(R.id.id_dot_color_pane).isEnabled());
        // Checked again after it was cleared, the box starts from red, as after a report of it off.
        dotBox.performClick();
        Host.waitFor(() -> controller.dotColor == Color.RED);
        colBox.performClick();
        Host.waitFor(() -> controller.colColor == Color.BLACK);
        // The cleared column box must stay cleared, with its pane disabled, through a pause and
        // resume.
        main.pause().resume();
        Host.idle();
        // Looked up again, so the checks read the box that is in the view tree after the resume.
        colBox = activity.findViewById(R.id.id_screen_col_cb);
        assertFalse(colBox.isSelected());
        assertFalse(activity.findViewById(R.id.id_col_color_pane).isEnabled());

        swipe(activity, R.id.id_screen_mode_list, 6);
        Host.waitFor(() -> lastMode() == 244);
        assertFalse(colBox.isEnabled());
        swipe(activity, R.id.id_screen_mode_list, 3);
        Host.waitFor(() -> lastMode() == 247);
        assertTrue(colBox.isEnabled());

        View gain = activity.findViewById(R.id.id_music_gain);
        // A press at the left edge sends gain 0, read from the last gain frame the controller got.
        Host.touch(gain, MotionEvent.ACTION_DOWN, 0, 5);
        Host.waitFor(() -> Host.last(controller, Command.CMD_SET_MUSIC_GAIN) == 0);
        activity.findViewById(R.id.id_auto_lo).performClick();
        Host.waitFor(() -> controller.screenAuto);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_screen_shield).getVisibility());
    }

    @Test
    public void eachPageShownAgainRestoresItsControlsAndResendsTheMode() {
        // Starts at mode 190 and moves to the Screen page, where the dot box is cleared.
        MainActivity activity = openMusic(190);
        showPage(activity, "Screen");
        activity.findViewById(R.id.id_screen_dot_cb).performClick();
        Host.waitFor(() -> controller.dotColor == Color.BLACK);
        main.pause().resume();
        Host.idle();
        assertFalse(activity.findViewById(R.id.id_screen_dot_cb).isSelected());
        assertFalse(activity.findViewById(R.id.id_dot_color_pane).isEnabled());
        // A strip colour reported by the controller, which the strip card image must show later.
        controller.stripColor = Color.BLUE;
        controller.pushStatus();

        // Stored values that the tabs use when shown: the control tab sends 42 as the mode, the
        // strip page sends 190 + 13 = 203 and the screen page sends 220 + 20 = 240.
        status.putInt(activity, "STATUS_NOT_MUSIC_MODE", 42);
        status.putInt(activity, "STATUS_STRIP_MODE", 13);
        status.putInt(activity, "STATUS_SCREEN_MODE", 20);
        activity.findViewById(R.id.id_tab_control).performClick();
        Host.waitFor(() -> lastMode() == 42);
        activity.findViewById(R.id.id_tab_music).performClick();
        Host.idle();
        showPage(activity, "Strip");
        Host.waitFor(() -> lastMode() == 203);
        assertTrue(activity.findViewById(R.id.id_strip_color).isEnabled());
        // The card list is scrolled to the stored strip mode, 13.
        assertEquals(13, firstCard(activity, R.id.id_strip_mode_list));
        ImageView card = cards(activity, R.id.id_strip_mode_list).getLayoutManager().findViewByPosition(13)
                .findViewById(R.id.id_strip_mode_img);
        // The card image is tinted with the reported strip colour using SRC_ATOP.
        assertEquals(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP), card.getColorFilter());
        switchPage(activity);
        Host.waitFor(() -> lastMode() == 240);
        assertEquals(20, firstCard(activity, R.id.id_screen_mode_list));
        assertFalse(activity.findViewById(R.id.id_screen_dot_cb).isSelected());
        assertFalse(activity.findViewById(R.id.id_dot_color_pane).isEnabled());
        // Unlike the dot box, the column box was never cleared in this test, so it stays checked.
        assertTrue(activity.findViewById(R.id.id_screen_col_cb).isSelected());
    }

    private static RecyclerView cards(MainActivity activity, int listId) {
        // The mode list's first child is the RecyclerView of cards.
        return (RecyclerView) ((ViewGroup) activity.findViewById(listId)).getChildAt(0);
    }

    private static int firstCard(MainActivity activity, int listId) {
        RecyclerView cards = cards(activity, listId);
        // Laid out first, since the first visible position comes from the laid-out children.
        Host.layout(cards);
        return ((LinearLayoutManager) cards.getLayoutManager()).findFirstVisibleItemPosition();
    }
}
