import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The settings screen's jobs, reached from the main menu: vibrate is saved and honoured, and the
 * language choice reloads the labels and is what the next start loads.
 */
public class SettingsTest {

    private static final int DOWN = -2, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6;

    @Test
    public void vibrateAndLanguageAreSavedAndTakeEffect() throws Exception {
        Emulator e = Emulator.start();
        assertTrue(e.waitForScreen("LOGIN"));
        SessionTest.registerAndLogIn(e, "carol", "secret");
        Object setting = e.field(((Object[]) e.get("Alerts", "menuItems"))[6], "selectCommand");
        e.call(setting, "perform", (Object) new Object[] {setting, null});
        assertTrue(e.waitForScreen("SETTING"));
        assertEquals("Cài đặt", e.field(e.get("MainCanvas", "currentScreen"), "title"));

        e.key(RIGHT);
        e.key(RIGHT);
        e.key(DOWN);
        e.key(FIRE);
        e.key(DOWN);
        e.key(LEFT_SOFT);
        assertEquals("Settings", e.field(e.get("MainCanvas", "currentScreen"), "title"));
        assertEquals("Settings", e.text("setting"));
        e.key(LEFT_SOFT);

        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return "MAINMENU".equals(em.screenId());
            }
        }));
        // The main menu and the help address are in the language chosen.
        Object shown = e.get("MainCanvas", "currentScreen");
        assertEquals("Me", e.field(e.call(e.call(e.field(shown, "root"), "getChild", 0), "getChild", 0), "label"));
        assertEquals("Menu", e.field(e.field(shown, "leftCommand"), "label"));
        assertTrue(((String) e.get("Network", "helpUrl")).endsWith("help_en.txt"));
        assertEquals(4, ((Integer) e.call("RecordStoreUtil", "readIntRecord", "vibrate")).intValue());
        assertEquals(4, ((int[]) e.get("SettingScreen", "settings"))[1]);
        assertEquals("L_EN", e.call("RecordStoreUtil", "readRawString", "lang"));

        // The next start loads the saved language before anything is shown.
        e.call("Strings", "load", e.get("ImageCache", "languageKey"), 14);
        e.call("Alerts", "loadLanguage");
        e.call("Strings", "load", e.get("ImageCache", "languageKey"), e.get("Alerts", "langId"));
        assertEquals("Settings", e.text("setting"));
    }
}
