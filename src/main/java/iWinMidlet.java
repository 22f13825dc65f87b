/*
 * MIDlet whose lifecycle hooks hand off to Alerts. If init throws an IOException, the stack trace
 * is printed and construction goes on. startApp begins the app when the display has nothing
 * current, and otherwise clears the paused flag and resumes the main canvas.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class iWinMidlet extends MIDlet {
    public iWinMidlet() {
        try {
            Alerts.init(this);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    protected void destroyApp(boolean unconditional) {
        Alerts.destroy();
    }

    protected void pauseApp() {
        Alerts.pause();
    }

    protected void startApp() {
        Displayable current;
        if ((current = Display.getDisplay(this).getCurrent()) == null) {
            Alerts.start();
        } else {
            MainCanvas.paused = false;
            MainCanvas.instance.resume();
        }
    }
}
