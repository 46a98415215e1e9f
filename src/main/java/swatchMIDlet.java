/*
 * Starts the stopwatch. The first startApp builds a SwatchCanvas, attaches About and Exit
 * commands, and makes the canvas current with this MIDlet as listener. commandAction dispatches on
 * the command label, either ending the MIDlet or showing a help alert that stays until dismissed.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point class
 *
 */
public class swatchMIDlet extends MIDlet implements CommandListener {

    /**
     * Created once in startApp; non-null marks that setup has already run.
     */
    private SwatchCanvas canvas;

    /*
   -----------------------------------------------------------
            MIDlet code
   -----------------------------------------------------------
    */

    /**
    *   MIDlet Destructor
    */
    protected void destroyApp(boolean unconditional) {
        // Also reached from commandAction when Exit is chosen.
        notifyDestroyed();
    }

    protected void pauseApp() {
    }

    protected void startApp() {
        // A resume after a pause keeps the canvas, so the running time and the records stay.
        if (canvas != null)
            return;
        canvas = new SwatchCanvas();
        Command about = new Command("About", Command.SCREEN, 0);
        Command exit  = new Command("Exit", Command.SCREEN, 1);
        canvas.addCommand(about);
        canvas.addCommand(exit);
        canvas.setCommandListener(this);
        Display.getDisplay(this).setCurrent(canvas);
    }
    
    protected void showAbout() {
        Alert credits = new Alert("ABOUT");
        credits.setString("Stopwatch for M50\n by Dev - dev@mail.example\n\nHelp\nGreen - start, pause\nRed - reset\nUp,Down - in reset mode switches memory records\nUp - in start mode memorize current time in one of 10 records\n");
        credits.setTimeout(Alert.FOREVER);
        // Once dismissed, the alert returns to the screen that was current before it, which is the
        // canvas.
        Display.getDisplay(this).setCurrent(credits);
    }

    public void commandAction(Command c, Displayable d) {
        // The labels compared here must match the ones given to the commands in startApp.
        if (c.getLabel() == "Exit")
            destroyApp(true);
        if (c.getLabel() == "About")
            showAbout();
    }

}
