import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Starts the MIDlet headless in MicroEmulator, as the README's start command does but without a
 * window, and watches the program through the class loader the emulator gave it.
 */
public class StartTest {

    @Test
    public void startShowsTheSplashThenRunsTheLoginStarter() throws Exception {
        Emulator emulator = Emulator.start();
        assertTrue("the splash is painted", emulator.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator e) throws Exception {
                Object screen = e.get("MainCanvas", "currentScreen");
                return screen != null && "SplashScreen".equals(screen.getClass().getName())
                        && e.get("MainCanvas", "graphics") != null;
            }
        }));
        assertTrue("the login starter asks for the server list", emulator.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator e) throws Exception {
                Object dialog = e.get("Screen", "activeDialog");
                return dialog != null && "MessageDialog".equals(dialog.getClass().getName())
                        || "LOGIN".equals(e.screenId());
            }
        }));
        assertNotNull(emulator.get("Alerts", "instance"));
        assertEquals(78, ((Byte) emulator.get("Network", "clientKind")).intValue());
    }
}
