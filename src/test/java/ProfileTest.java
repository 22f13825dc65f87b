/*
 * Drives one emulated client through the main menu and the profile, with every job sharing one
 * Emulator that job1 starts. JUnit runs the jobs in name order, and each job starts from the
 * screen the one before it left. Job3 edits the profile that job2 opened, and job4 and job5 act on
 * that same profile screen. The helpers reach the client by class and member names given as
 * strings, press keys, and poll with waitFor until a condition holds. Assertions on e.server then
 * check what the StandInServer account received.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The main menu and the profile against the stand-in: the nine icons, one's own profile, editing
 * and saving it, the password, the statistics of a game and another player's card.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProfileTest {

    /**
     * Only job1 assigns this, so a later job run on its own finds it null.
     */
    private static Emulator e;

    private static void perform(Object command) throws Exception {
        // The (Object) cast passes the array of the command and a null as one argument, rather
        // than letting the varargs call spread it into two.
        e.call(command, "perform", (Object) new Object[] {command, null});
    }

    private static boolean screen(final String id) throws Exception {
        // Polls until the shown screen id matches and returns waitFor's result for the caller to
        // assert; id.equals also copes with a null screen id.
        return e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return id.equals(em.screenId());
            }
        });
    }

    private static Object profile() throws Exception {
        // Reads the profile held by the current screen, so this is only meaningful while the
        // profile screen is shown.
        return e.call("ProfileScreen", "getProfile", e.get("MainCanvas", "currentScreen"));
    }

    private static void openOwnProfile() throws Exception {
        Object[] icons = (Object[]) e.get("Alerts", "menuItems");
        // Icon 0 opens the profile, as job1's areas table maps it.
        perform(e.field(icons[0], "selectCommand"));
        assertTrue(screen("PROFILE"));
    }

    @Test
    public void job1TheNineIconsOpenTheirAreas() throws Exception {
        e = Emulator.start();
        assertTrue(e.waitForScreen("LOGIN"));
        SessionTest.registerAndLogIn(e, "dave", "secret");
        Object[] icons = (Object[]) e.get("Alerts", "menuItems");
        assertEquals(9, icons.length);
        // The entries line up with the icons by index; the null ninth entry means that icon shows
        // a dialog instead of a screen.
        String[] areas = {"PROFILE", "LISTSCREEN", "GAMEMENU", "MESSAGE", "MONEY", "SHOPMENU", "SETTING", "RANKING", null};
        for (int i = 0; i < icons.length; i++) {
            // Each icon leaves its own area, so the main menu is shown again before every press.
            e.call("Alerts", "showMainMenu");
            assertTrue(screen("MAINMENU"));
            perform(e.field(icons[i], "selectCommand"));
            if (areas[i] != null) {
                assertTrue("icon " + i, screen(areas[i]));
            } else {
                assertTrue(e.waitForDialog("No event is running now."));
            }
        }
        // Closes the ninth icon's dialog and returns to the main menu, which job2's openOwnProfile
        // needs.
        e.call("Alerts", "dismiss");
        e.call("Alerts", "showMainMenu");
    }

    @Test
    public void job2OwnProfileShowsWhatTheServerHolds() throws Exception {
        // These are set on the server account before the profile is opened, so the profile the
        // client fetches must carry them.
        StandInServer.Account dave = e.server.account("dave");
        dave.fullName = "Dave Tran";
        dave.gender = 1;
        dave.birthYear = 1990;
        dave.address = "1 Le Loi";
        dave.idNo = "012345";
        dave.phone = "0901234567";
        dave.location = 23;
        openOwnProfile();
        Object p = profile();
        assertEquals("dave", e.field(p, "nick"));
        assertEquals(100000L, e.field(p, "money"));
        assertEquals("Dave Tran", e.field(p, "fullName"));
        assertEquals((byte) 1, e.field(p, "gender"));
        assertEquals(1990, e.field(p, "birthYear"));
        assertEquals("1 Le Loi", e.field(p, "address"));
        assertEquals("012345", e.field(p, "idNumber"));
        assertEquals("0901234567", e.field(p, "phone"));
        // The location code 23 is checked by its display name through NameEntry rather than on the
        // profile object.
        assertEquals("Hà Nội", e.call("NameEntry", "nameOf", 23));

        // The first Right shows the next tab; Left comes back.
        Object screen = e.get("MainCanvas", "currentScreen");
        Object tabs = e.field(screen, "tabs");
        // -4 is Right and -3 is Left; after Right the tab index must be 1, and Left returns to
        // section 0 for the row walk below.
        e.key(-4);
        assertEquals(1, e.call(tabs, "selectedSection"));
        e.key(-3);
        // Down through the rows to the last, the location: the focused row is always in view.
        Object panel = e.call(tabs, "getSection", 0);
        Object location = e.field(screen, "locationRow");
        // At most 12 Down presses, stopping once the location row has focus; the bound ends the
        // loop if focus never gets there, and the check after the loop then fails.
        for (int i = 0; i < 12 && !((Boolean) e.field(location, "focused")).booleanValue(); i++) {
            e.key(-2);
            Object row = e.call(e.field(screen, "root"), "getDeepSelected");
            // The row's top inside the panel is its y less the panel's scroll offset; for example
            // y 180 with offsetY 60 gives 120, and 120 plus the row height must not pass the panel
            // height.
            int top = (Integer) e.field(row, "y") - (Integer) e.field(panel, "offsetY");
            assertTrue(top >= 0 && top + (Integer) e.field(row, "height") <= (Integer) e.field(panel, "height"));
        }
        assertEquals(Boolean.TRUE, e.field(location, "focused"));
    }

    @Test
    public void job3EditPickGenderAndLocationThenSave() throws Exception {
        Object screen = e.get("MainCanvas", "currentScreen");
        e.call(e.field(screen, "fullNameInput"), "setText", "Dave Nguyen");
        e.call(e.field(screen, "phoneInput"), "setText", "0911111111");
        perform(e.field(screen, "femaleCommand"));
        // List 3 opens a popup; Down then the left soft key picks the entry after the current one,
        // which the server must then hold as location 24.
        e.call("Network", "requestList", 3);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return em.get("Screen", "activePopup") != null;
            }
        }));
        e.key(-2);
        e.key(-6);
        perform(e.field(screen, "saveCommand"));
        StandInServer.Account dave = e.server.account("dave");
        // Saving reaches the server asynchronously, so this waits on the full name; phone, gender
        // and location come in the same save, so they are checked directly once it matches.
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return "Dave Nguyen".equals(em.server.account("dave").fullName);
            }
        }));
        assertEquals("0911111111", dave.phone);
        // The female command is stored on the server as gender 2.
        assertEquals(2, dave.gender);
        assertEquals(24, dave.location);
        e.call("Alerts", "dismiss");
        e.call("Alerts", "showMainMenu");
        // Opening the profile again fetches it anew, so these reads show what was saved.
        openOwnProfile();
        assertEquals("Dave Nguyen", e.field(profile(), "fullName"));
        assertEquals((byte) 24, e.field(profile(), "location"));
    }

    /** Opens the profile menu's password form and types the three passwords into it. */
    private static void passwordForm(String old, String fresh, String repeat) throws Exception {
        // From the profile screen, the left soft key opens its menu, Down moves to the second
        // entry, and the left soft key opens the password form.
        e.key(-6);
        e.key(-2);
        e.key(-6);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                Object d = em.get("Screen", "activeDialog");
                return d != null && "InputDialog".equals(d.getClass().getName());
            }
        }));
        Object form = e.get("Screen", "activeDialog"); // its labels stand inside the border
        int inside = (Integer) e.field(form, "x") + (Integer) e.field(form, "padding");
        // The form's child 1 must start at the form's x plus its padding.
        assertEquals(inside, e.call(e.call(form, "getChild", 1), "getScreenX"));
        // The three fields are filled in order with Down between them, and the left soft key
        // submits.
        e.type(old);
        e.key(-2);
        e.type(fresh);
        e.key(-2);
        e.type(repeat);
        e.key(-6);
    }

    @Test
    public void job4ChangePassword() throws Exception {
        e.call("Alerts", "dismiss");
        // A repeat that differs from the new password must be refused with typeWrongPass.
        passwordForm("secret", "newpass", "other");
        assertTrue(e.waitForDialog(e.text("typeWrongPass")));
        e.call("Alerts", "dismiss");
        passwordForm("secret", "newpass", "newpass");
        assertTrue(e.waitForDialog(e.text("success")));
        assertEquals("newpass", e.server.account("dave").password);
        assertEquals("newpass", e.call("RecordStoreUtil", "readUtfString", "pass")); // what the next start logs in with
        e.call("Alerts", "dismiss");
    }

    @Test
    public void job5StatisticsOfAGame() throws Exception {
        // The record for game 7 is seeded before the statistics are opened, so its first entry, 3,
        // shows as the won count.
        e.server.account("dave").record(7)[0] = 3;
        Object screen = e.get("MainCanvas", "currentScreen");
        Object tabs = e.field(screen, "tabs");
        e.call(tabs, "selectSection", 2);
        Object row = e.call(e.call(tabs, "getSection", 2), "getChild", 1);
        assertEquals(e.text("phom"), e.field(row, "text"));
        // Picking the game row adds a fourth tab holding that game's statistics.
        perform(e.field(row, "selectCommand"));
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return ((Integer) em.call(em.field(em.get("MainCanvas", "currentScreen"), "tabs"), "sectionCount")).intValue() == 4;
            }
        }));
        Object stats = e.call(tabs, "getSection", 3);
        assertEquals(e.text("won") + "3", e.field(e.call(stats, "getChild", 1), "text"));
        // The four tab labels stand apart, and the one shown is in view.
        Object menu = e.field(tabs, "tabRow");
        // end holds the previous tab's right edge; each tab must start at or after it and be wider
        // than its label in its normal font.
        int end = 0;
        for (int i = 0; i < 4; i++) {
            Object tab = e.call(menu, "getChild", i);
            int x = (Integer) e.field(tab, "x"), width = (Integer) e.field(tab, "width");
            assertTrue(x >= end && width > (Integer) e.call(e.field(tab, "normalFont"), "stringWidth", e.field(tab, "text")));
            end = x + width;
        }
        Object shown = e.call(menu, "getChild", 3);
        // The shown tab's left edge inside the row is its x less the row's scroll offset, and the
        // whole tab must fit in the row's width.
        int left = (Integer) e.field(shown, "x") - (Integer) e.field(menu, "offsetX");
        assertTrue(left >= 0 && left + (Integer) e.field(shown, "width") <= (Integer) e.field(menu, "width"));
        // Closed, it leaves three tabs that fit: the row stands unscrolled, every label whole.
        e.key(-7);
        assertEquals(3, e.call(tabs, "sectionCount"));
        assertEquals(0, e.field(menu, "offsetX"));
    }

    @Test
    public void job6AnotherPlayersCard() throws Exception {
        // The account is put straight into the server's accounts so that the ranking can list
        // erin.
        StandInServer.Account erin = new StandInServer.Account(5000, "erin", "pw");
        erin.exp = 900;
        e.server.accounts.put("erin", erin);
        e.call("Alerts", "showMainMenu");
        Object[] icons = (Object[]) e.get("Alerts", "menuItems");
        perform(e.field(icons[7], "selectCommand"));
        assertTrue(screen("RANKING"));
        // Down then Fire on the ranking opens a list screen, and the left soft key there must open
        // erin's PlayerInfoScreen dialog.
        e.key(-2);
        e.key(-5);
        assertTrue(screen("LISTSCREEN"));
        e.key(-6);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                Object d = em.get("Screen", "activeDialog");
                return d != null && "PlayerInfoScreen".equals(d.getClass().getName()) && "erin".equals(em.field(d, "nick"));
            }
        }));
    }
}
