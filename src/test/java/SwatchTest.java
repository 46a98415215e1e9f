/*
 * Drives the stopwatch MIDlet through MicroEmulator's headless host, sending key presses and
 * commands through the DisplayAccess, then reads its state by calling SwatchCanvas.paint on a
 * recording Graphics. Each test starts the MIDlet afresh in the @Before method and keeps the
 * canvas it shows. The paint helpers rely on draw order: the fill comes first, the clock is the
 * last text, and the line above it is second last. The key and command helpers sleep after each
 * event so the MIDlet has handled it before the next paint is read.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.device.ui.CommandUI;

/**
 * Each job through swatchMIDlet as MicroEmulator's headless host starts it, read off what
 * SwatchCanvas.paint draws.
 */
public class SwatchTest {

    private DisplayAccess display;
    private SwatchCanvas canvas;

    /** Records the texts that paint draws in black, and "fill" with the colour and area. */
    static class Recorder extends Graphics {
        /**
         * Entries in the order paint issued them, so tests can index by position.
         */
        List<String> drawn = new ArrayList<>();
        /**
         * Last colour set; 0 is black, which keeps plain texts free of a colour prefix.
         */
        int color;

        public void setColor(int rgb) {
            color = rgb;
        }

        public void setFont(Font font) {
        }

        public void fillRect(int x, int y, int width, int height) {
            // A white full-screen fill on a 240 by 320 canvas records "fill ffffff 0 0 240 320".
            drawn.add("fill " + Integer.toHexString(color) + " " + x + " " + y + " " + width + " " + height);
        }

        public void drawString(String text, int x, int y, int anchor) {
            // Blank texts are dropped so that list positions count only visible text.
            if (!text.trim().isEmpty()) {
                drawn.add(color == 0 ? text : "colour " + color + ": " + text);
            }
        }
    }

    @Before
    public void startMIDlet() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "swatchMIDlet"});
        display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // Polls up to 50 times at 100 ms, about five seconds, for the MIDlet to show its canvas.
        for (int i = 0; i < 50 && !(display.getCurrent() instanceof SwatchCanvas); i++) {
            Thread.sleep(100);
        }
        // If the canvas never appeared, this cast fails and the test errors before it starts.
        canvas = (SwatchCanvas) display.getCurrent();
    }

    private void key(int keyCode) throws InterruptedException {
        display.keyPressed(keyCode);
        Thread.sleep(100);
    }

    private void command(String label) throws InterruptedException {
        // Fires every command on the current screen whose label matches, not just the first one.
        for (Object ui : display.getCurrentUI().getCommandsUI()) {
            Command c = ((CommandUI) ui).getCommand();
            if (c.getLabel().equals(label)) {
                display.commandAction(c, display.getCurrent());
            }
        }
        Thread.sleep(200);
    }

    /** What one paint draws, the fill first and the clock last. */
    private List<String> paint() {
        Recorder g = new Recorder();
        canvas.paint(g);
        return g.drawn;
    }

    private String bottomLine() {
        List<String> drawn = paint();
        // Second last entry: the line drawn just above the clock.
        return drawn.get(drawn.size() - 2);
    }

    private long clock() {
        List<String> drawn = paint();
        return ms(drawn.get(drawn.size() - 1));
    }

    private static long ms(String time) {
        String[] part = time.split(":");
        // For "01:02:03:004", ((1*60+2)*60+3)*1000+4 gives 3723004.
        return ((Long.parseLong(part[0]) * 60 + Long.parseLong(part[1])) * 60 + Long.parseLong(part[2])) * 1000
                + Long.parseLong(part[3]);
    }

    @Test
    public void startShowsZeroOnACoveredCanvasAndAResumeKeepsTheClock() throws Exception {
        assertEquals(Arrays.asList("fill ffffff 0 0 " + canvas.getWidth() + " " + canvas.getHeight(), "00:00:00:000"),
                paint());
        key(53);
        // Records a lap while running, so the pause and restart of the MIDlet below can be checked
        // to keep it.
        key(-60);
        String lap = bottomLine();
        long before = clock();
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        Thread.sleep(200);
        assertSame(canvas, display.getCurrent());
        assertEquals(lap, bottomLine());
        assertTrue(clock() > before);
    }

    @Test
    public void pauseHoldsTheClockAndIsNotCountedAfterResuming() throws Exception {
        key(53);
        Thread.sleep(300);
        long running = clock();
        // The lower bound is the sleep; the upper bound allows for slow event handling without
        // accepting a clock that never reset.
        assertTrue(running >= 300 && running < 3000);
        key(53);
        long paused = clock();
        Thread.sleep(1000);
        assertEquals(paused, clock());
        key(53);
        long resumed = clock();
        // The second in which the clock was held must not be added, so the resumed time stays
        // within 800 ms of the paused time.
        assertTrue(resumed >= paused && resumed < paused + 800);
    }

    @Test
    public void resetShowsZeroAndKeepsTheRecords() throws Exception {
        key(53);
        key(-60);
        String lap = bottomLine();
        key(-5);
        // Index 1 is the first text after the fill.
        assertEquals("00:00:00:000", paint().get(1));
        key(-59);
        // subList(1, 3) skips the fill and takes the record title and its stored time.
        assertEquals(Arrays.asList("memory - 1", lap), paint().subList(1, 3));
    }

    @Test
    public void tenLapsAreStoredAndAFurtherPressStoresNothing() throws Exception {
        key(53);
        assertEquals("---", bottomLine());
        long last = 0;
        for (int i = 0; i < 10; i++) {
            long before = clock();
            key(-60);
            long lap = ms(bottomLine());
            assertTrue(lap > last && lap >= before && lap <= clock());
            last = lap;
        }
        String tenth = bottomLine();
        key(-60);
        // An eleventh press must leave the tenth stored lap unchanged.
        assertEquals(tenth, bottomLine());
    }

    @Test
    public void browsingShowsEachRecordHeldBetweenOneAndTen() throws Exception {
        key(53);
        key(-60);
        String first = bottomLine();
        key(-60);
        String second = bottomLine();
        key(53);
        key(-59);
        assertEquals(Arrays.asList("memory - 2", second), paint().subList(1, 3));
        key(-59);
        key(-59);
        assertEquals(Arrays.asList("memory - 1", first), paint().subList(1, 3));
        for (int i = 0; i < 10; i++) {
            key(-60);
        }
        // Ten more presses land on the tenth slot, which was never filled and so shows zero.
        assertEquals(Arrays.asList("memory - 10", "00:00:00:000"), paint().subList(1, 3));
    }

    @Test
    public void aboutShowsTheHelpUntilDismissed() throws Exception {
        command("About");
        Alert about = (Alert) display.getCurrent();
        assertEquals("ABOUT", about.getTitle());
        assertTrue(about.getString().contains("Green - start, pause\nRed - reset\n"));
        assertEquals(Alert.FOREVER, about.getTimeout());
        display.commandAction(Alert.DISMISS_COMMAND, about);
        Thread.sleep(200);
        assertSame(canvas, display.getCurrent());
    }

    @Test
    public void exitEndsTheMIDletAndTheHostTakesTheScreenBack() throws Exception {
        command("Exit");
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }

    @Test
    public void timesShowTwoDigitHoursMinutesAndSecondsAndThreeDigitMilliseconds() throws Exception {
        // getTimeStringEx is private, so it is reached by reflection and made accessible first.
        java.lang.reflect.Method format = SwatchCanvas.class.getDeclaredMethod("getTimeStringEx", long.class);
        format.setAccessible(true);
        assertEquals("01:02:03:004", format.invoke(canvas, 3723004L));
        assertEquals("12:34:56:078", format.invoke(canvas, 45296078L));
    }
}
