import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * The text of an SMS the device could not send, shown on a device screen so it can be copied.
 * Its back command returns to the canvas.
 */
public final class SmsFallbackScreen extends Form implements CommandListener {

    private final ActionListener owner;
    private final Display display;

    public SmsFallbackScreen(String title, String text, Alerts owner, Display display) {
        super(title);
        this.owner = owner;
        this.display = display;
        append(text);
        addCommand(new Command(Strings.get("back"), Command.BACK, 1));
        setCommandListener(this);
    }

    public void commandAction(Command command, Displayable screen) {
        display.setCurrent(MainCanvas.instance);
        owner.onAction(new Object[] {new SoftKey(-1, null, null), this});
    }
}
