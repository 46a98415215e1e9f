/*
 * Implements a stopwatch screen. Key presses drive a small state machine (0 reset, 1 running, 2
 * paused, 3 viewing a stored record), and paint draws whatever that state calls for. keyPressed
 * keeps start_time, pause_time and up to ten lap times in SMem, then requests a repaint. paint
 * formats elapsed or stored milliseconds through getTimeStringEx. Fonts and layout positions are
 * set once, on the first visible paint, and while running each paint schedules the next so the
 * display keeps refreshing.
 */
import com.siemens.mp.game.Sound;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Main Screen
 */
class SwatchCanvas extends Canvas {
    
    /**
     * Centre x of the canvas; every string is drawn horizontally centred on it.
     */
    private int horizMedian;
    private int vertMedian;
    /**
     * Top y of the bottom text line, one small-font height above the bottom edge.
     */
    private int bottomLineYPos;
    private Font smallFont;
    private Font largeFont;
    /**
     * True until paint has run initValues once.
     */
    private boolean init = true;
    private boolean visible = true;
    /**
     * 0 reset, 1 running, 2 paused, 3 viewing a stored record; only keyPressed changes it.
     */
    private int state = 0;
    /**
     * Clock value in ms that counts as zero elapsed; it is moved forward on resume so paused time
     * is not counted.
     */
    private long start_time = 0;
    private long pause_time = 0;
    /**
     * Last lap time taken while running, shown on the bottom line in state 1.
     */
    private String lastMemStr = "";
    /**
     * Kept between paints, so in state 2 the value from the last running paint stays on screen.
     */
    private String timeStr = "xx";
    // memory store
    private long SMem[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    // store index
    private int smemndx = 0;
    /**
     * Store index seen by the last running paint; -1 forces the bottom line to be blanked on the
     * first paint after a start or reset.
     */
    private int lastndx = -1;

    // -----------------------------------------------------------

    private long getTimeinMS() {
        return System.currentTimeMillis();
    }

    // -----------------------------------------------------------

    private void initValues() {
        smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        horizMedian = getWidth() / 2;
        vertMedian = getHeight() / 2;
        bottomLineYPos = getHeight() - smallFont.getHeight();
    }

    // -----------------------------------------------------------

    private String getTimeStringEx(long ms) {
        String hstr = "";
        long mss,s,m,h;

        // Peels off each unit from the bottom. For example, 3723456 gives 456 ms, 3 s, 2 m and 1
        // h, so the result is 01:02:03:456. Hours are not wrapped and can grow past two digits.
        mss = ms%1000; // ms
        ms = ms-mss;
        s = ms%60000; 
        s = s/1000; // s
        ms = ms-(s*1000);
        m = ms%3600000;
        m = m/60000; // m
        ms = ms-(m*60000);
        h = ms/3600000; // h
    
        if (h < 10) {
            hstr += "0";
        }
        hstr += Long.toString(h); 
        hstr += ":"; 
        if (m < 10) {
            hstr += "0";
        }
        hstr += Long.toString(m); 
        hstr += ":"; 
        if (s < 10) {
            hstr += "0";
        }
        hstr += Long.toString(s); 
        hstr += ":"; 
        // Milliseconds are padded to three digits, so 7 becomes 007.
        if (mss < 10) {
            hstr += "0";
        }
        if (mss < 100) {
            hstr += "0";
        }
        hstr += Long.toString(mss); 
        return hstr;
    }

    // -----------------------------------------------------------

    private String getTimeString() {
        // Called only from a state 1 paint, so the value is the current running time.
        return getTimeStringEx(getTimeinMS() - start_time);
    }

    // -----------------------------------------------------------

    public void showNotify() {
        // paint draws only while visible is true.
        visible = true;
    }

    // -----------------------------------------------------------

    public void hideNotify() {
        visible = false;
    }

    // -----------------------------------------------------------

    protected void keyPressed(int keyCode) {
        long curr_time;
        Sound s;

        // One clock read per key press, so pause, resume and lap values all use the same instant.
        curr_time = getTimeinMS();
        if (keyCode == -11 || keyCode == KEY_NUM5) { // pressed "Start" or "5"
            if (state == 1) { // in timer mode
                pause_time = curr_time;
                state = 2;
                repaint();
            } else {
                if (state == 2) { // in pause mode
                    // Moves the start forward by the paused span. Paused at 5000 and resumed at
                    // 8000, start_time moves 3000 later, so elapsed time continues from the paused
                    // value.
                    start_time = start_time + (curr_time - pause_time);
                    state = 1;
                    repaint();
                } else { // start timer
                    // From reset or record view, a fresh run clears all ten records and the store
                    // index.
                    state = 1;
                    start_time = curr_time;
                    s = new Sound();
                    s.playTone(1000,100);
                    lastMemStr = "---";
                    smemndx = 0;
                    lastndx = -1; 
                    SMem[0] = 0;
                    SMem[1] = 0;
                    SMem[2] = 0;
                    SMem[3] = 0;
                    SMem[4] = 0;
                    SMem[5] = 0;
                    SMem[6] = 0;
                    SMem[7] = 0;
                    SMem[8] = 0;
                    SMem[9] = 0;
                    repaint();
                }
            }
        }
        if (keyCode == -12 || keyCode == -5) { // pressed "RESET"
            // Reset keeps SMem, so the records of the last run can still be browsed with Up and
            // Down.
            state = 0;
            smemndx = 0;
            lastndx = -1;
            repaint();
        }
        if (keyCode == -59) { // UP
            if (state == 1) { // running timer
                s = new Sound();
                s.playTone(4000,100);
            } else { // memory mode
                state = 3; // memory mode
                // Index 0 is the lower limit; pressing further only beeps.
                if (smemndx > 0) {
                    smemndx--;
                } else {
                    s = new Sound();
                    s.playTone(4000,100);
                }
                repaint();
            }
        }
        if (keyCode == -60) { // DOWN
            if (state == 1) { // running timer
                // At most ten laps; a full store beeps instead of writing past the end of SMem.
                if (smemndx < 10) { // memory overflow checking
                    SMem[smemndx] = curr_time - start_time; // memorize time
                    lastMemStr = getTimeStringEx(SMem[smemndx]);
                    smemndx++; 
                    repaint(); 
                } else {
                    s = new Sound();
                    s.playTone(2000,100);
                }
            } else { // memory mode
                state = 3; // memory mode
                if (smemndx < 9) {
                    smemndx++;
                } else {
                    // This keeps paint's SMem[smemndx] read within the array.
                    smemndx = 9; // index may be 10 after all records were filled
                    s = new Sound();
                    s.playTone(2000,100);
                }
                repaint();
            }
        }
    }

    // -----------------------------------------------------------

    public void paint(Graphics g) {
        if (visible) {
            g.setColor(0xFFFFFF); // MIDP keeps the last paint's pixels: cover them, then draw in black
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0);
            // Runs once, on the first visible paint, before any font or position is used.
            if (init) {
                initValues();
                init = false;
            }
            g.setFont(smallFont);
            if (state == 0) {
                timeStr = "00:00:00:000";
            } else if (state == 1) { 
                timeStr = getTimeString();
                if (lastndx != smemndx) { // memory store index changed -> repaint memory index
                    g.drawString("                         ", horizMedian, bottomLineYPos, Graphics.HCENTER | Graphics.TOP);
                    lastndx = smemndx;
                }
                g.drawString(lastMemStr, horizMedian, bottomLineYPos, Graphics.HCENTER | Graphics.TOP);
            } else if (state == 3) {
                // smemndx is 0 to 9 here, because Up and Down both leave it in that range when
                // they enter state 3.
                timeStr = getTimeStringEx(SMem[smemndx]);
                g.drawString("                         ", horizMedian, bottomLineYPos, Graphics.HCENTER | Graphics.TOP);
                g.drawString("memory - "+Integer.toString(smemndx+1), horizMedian, bottomLineYPos, Graphics.HCENTER | Graphics.TOP);
            }
    
            g.setFont(largeFont);
            g.drawString(timeStr, horizMedian, vertMedian, Graphics.HCENTER | Graphics.TOP);
        }
    
        // This sits outside the visible check, so while running each paint schedules the next and
        // the time keeps updating.
        if (state == 1) {
            repaint(); 
        }
    }

}
