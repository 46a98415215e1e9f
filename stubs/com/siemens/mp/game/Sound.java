// Stand-in for the Siemens phone API's com.siemens.mp.game.Sound, which no registry serves: only
// what the stopwatch calls. It hands each tone on to MIDP 2.0's Manager.playTone. Not in the JAR.
package com.siemens.mp.game;

import javax.microedition.media.Manager;

public class Sound {

    /** Plays a tone of frequency hz for ms milliseconds; a failure to play stays silent. */
    public void playTone(int hz, int ms) {
        try {
            // MIDP note numbers: 69 is A4 (440 Hz), one step a semitone.
            int note = (int) Math.round(69 + 12 * Math.log(hz / 440.0) / Math.log(2));
            Manager.playTone(note, ms, 100);
        } catch (Exception e) {
        }
    }
}
