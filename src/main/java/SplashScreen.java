import javax.microedition.lcdui.Graphics;

/**
 * The first screen: the program's name and version for two seconds, then the next step runs.
 */
public final class SplashScreen extends Screen {

    private final ActionListener next;
    private int frames;

    public SplashScreen(LoginStarter next) {
        super(false);
        this.next = next;
        screenId = "SPLASH";
    }

    /** After 40 frames the next step runs, on a thread of its own since it may wait on the network. */
    public void tick() {
        if (++frames == 40) {
            new Thread() {
                public void run() {
                    next.onAction(null);
                }
            }.start();
        }
    }

    public void paint() {
        Graphics g = MainCanvas.graphics;
        g.setColor(Theme.colorMaroon);
        g.fillRect(0, 0, MainCanvas.width, MainCanvas.height);
        String name = Alerts.getAppName();
        Font.boldFont.drawString(g, name != null ? name : "", MainCanvas.centerX, MainCanvas.centerY - 30, Graphics.HCENTER | Graphics.TOP);
        Font.defaultFont.drawString(g, LoginScreen.statusText, MainCanvas.centerX, MainCanvas.centerY, Graphics.HCENTER | Graphics.TOP);
        Font.small.drawString(g, Strings.get("loading") + "...".substring(0, frames / 5 % 4),
                MainCanvas.centerX, MainCanvas.centerY + 30, Graphics.HCENTER | Graphics.TOP);
    }
}
