import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The shop against the stand-in and its catalogue: the avatar shop, the cart, the depot, item
 * details and gifts.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest {

    private static final int FIRE = -5, LEFT_SOFT = -6;
    private static Emulator e;

    private static void perform(Object command) throws Exception {
        e.call(command, "perform", (Object) new Object[] {command, null});
    }

    /** Waits for the screen or dialog, then gives it a moment on screen, as a user looks first. */
    private static boolean shows(final String condition) throws Exception {
        boolean shown = e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                Object d = em.get("Screen", "activeDialog");
                return condition.equals(em.screenId()) || d != null && condition.equals(d.getClass().getName());
            }
        });
        Thread.sleep(200);
        return shown;
    }

    private static void openShop() throws Exception {
        e.call("Alerts", "dismiss");
        e.call("Alerts", "showMainMenu");
        perform(e.field(((Object[]) e.get("Alerts", "menuItems"))[5], "selectCommand"));
        assertTrue(shows("SHOPMENU"));
    }

    private static Object screen() throws Exception {
        return e.get("MainCanvas", "currentScreen");
    }

    /** The category rows of the avatar shop's menu. */
    private static Object category(final int index) throws Exception {
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return ((Integer) em.call(em.field(screen(), "menuPanel"), "getChildCount")).intValue() > index;
            }
        }));
        return e.call(e.field(screen(), "menuPanel"), "getChild", index);
    }

    private static Vector items() throws Exception {
        return (Vector) e.field(screen(), "items");
    }

    @Test
    public void job1AvatarShopCategoriesGenderAndPages() throws Exception {
        e = Emulator.start();
        assertTrue(e.waitForScreen("LOGIN"));
        SessionTest.registerAndLogIn(e, "dave", "secret");
        openShop();
        e.key(FIRE);
        assertTrue(shows("AVSHOP"));
        perform(e.field(category(0), "selectCommand"));
        assertTrue(e.waitForDialog(e.text("selectGender")));
        e.call("Alerts", "dismiss");
        perform(e.field(screen(), "femaleButton"));
        perform(e.field(category(0), "selectCommand"));
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return items() != null && items().size() == 2;
            }
        }));
        assertEquals("Straw hat", e.field(items().elementAt(0), "name"));
        assertEquals("Wool hat", e.field(items().elementAt(1), "name"));
        // The categories and the item grid are on the screen.
        int width = (Integer) e.get("MainCanvas", "width"), height = (Integer) e.get("MainCanvas", "height");
        Object menu = e.field(screen(), "menuPanel"), grid = e.field(screen(), "itemList");
        assertTrue((Integer) e.field(menu, "x") + (Integer) e.field(menu, "width") <= width);
        assertTrue((Integer) e.field(grid, "y") + (Integer) e.field(grid, "height") <= height);
    }

    @Test
    public void job2CartAndBuy() throws Exception {
        final Object shop = screen();
        // Down goes to the grid, whose first item is tried on and offers Select with the cart empty.
        e.key(-2);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return em.field(shop, "centerCommand") == em.field(shop, "selectButton");
            }
        }));
        e.key(FIRE);
        assertTrue(e.waitForDialog(e.text("g5") + "Straw hat" + e.text("g6")));
        e.call("Alerts", "dismiss");
        e.call(e.get("Alerts", "currentPlayer"), "setMoney", 100L);
        perform(e.field(shop, "checkoutButton"));
        assertTrue(e.waitForDialog(e.text("youHave") + "100" + e.text("youCannotMoney")));
        e.call("Alerts", "dismiss");
        e.call(e.get("Alerts", "currentPlayer"), "setMoney", 100000L);
        perform(e.field(shop, "checkoutButton"));
        perform(e.field(shop, "yesButton"));
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return ((Long) em.call(em.get("Alerts", "currentPlayer"), "getMoney")).longValue() == 97500;
            }
        }));
        assertEquals(1, e.server.account("dave").items.size());
        assertEquals("Straw hat", e.server.account("dave").items.get(0).item.name);
        // The other gender's grid is empty until a category is asked for, and offers no Select.
        perform(e.field(shop, "maleButton"));
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return items().isEmpty() && em.field(shop, "centerCommand") == null;
            }
        }));
    }

    private static void openDepot() throws Exception {
        e.call("Alerts", "dismiss");
        e.call("Alerts", "showMainMenu");
        perform(e.field(((Object[]) e.get("Alerts", "menuItems"))[0], "selectCommand"));
        assertTrue(shows("PROFILE"));
        // The assets tab lists its rows once the items have come; the second opens the depot.
        final Object tabs = e.field(screen(), "tabs");
        e.call(tabs, "selectSection", 1);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return ((Integer) em.call(em.call(tabs, "getSection", 1), "getChildCount")).intValue() == 3;
            }
        }));
        e.call(e.call(e.call(tabs, "getSection", 1), "getChild", 1), "activate");
        e.key(FIRE);
        assertTrue(shows("DEPOT"));
    }

    /** Waits until the depot's list holds these rows, as it shows them. */
    private static void rows(final String... texts) throws Exception {
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                Object list = em.field(screen(), "list");
                String shown = "";
                for (int i = 0; i < (Integer) em.call(list, "getChildCount"); i++) {
                    shown += (i > 0 ? "," : "") + em.field(em.call(list, "getChild", i), "text");
                }
                return shown.equals(String.join(",", texts));
            }
        }));
    }

    /** The depot's rows show at once an item used, no longer used and deleted. */
    @Test
    public void job3DepotUseStopUsingDelete() throws Exception {
        openDepot();
        e.key(FIRE);
        assertTrue(shows("ItemDetailPanel"));
        e.key(LEFT_SOFT);
        rows("Straw hat *");
        assertTrue(e.server.account("dave").items.get(0).inUse);
        e.call("Alerts", "dismiss");
        e.key(FIRE);
        assertTrue(shows("ItemDetailPanel"));
        // The panel offers "stop using" for an item in use.
        assertEquals(e.text("notused"), e.field(e.field(e.get("Screen", "activeDialog"), "leftCommand"), "label"));
        e.key(LEFT_SOFT);
        rows("Straw hat");
        e.call("Alerts", "dismiss");
        e.key(FIRE);
        assertTrue(shows("ItemDetailPanel"));
        e.key(FIRE);
        rows();
        assertTrue(e.server.account("dave").items.isEmpty());
    }

    @Test
    public void job4ItemDetails() throws Exception {
        openShop();
        perform(e.field(screen(), "itemShopButton"));
        assertTrue(shows("SHOP"));
        assertEquals(e.text("view"), e.field(e.field(e.call(e.field(screen(), "list"), "getChild", 0), "selectCommand"), "label"));
        e.key(FIRE);
        assertTrue(shows("ItemDetailPanel"));
        Object item = e.field(e.get("Screen", "activeDialog"), "item");
        assertEquals("Lucky charm", e.field(item, "title"));
        assertEquals(5000, e.field(item, "cost"));
        assertEquals("0", "" + e.field(item, "gender")); // its catalogue gender: for both
        e.key(LEFT_SOFT);
        assertTrue(e.waitForDialog(e.text("success"))); // over the list: one OK closes it
        e.key(FIRE);
        assertEquals(null, e.get("Screen", "activeDialog"));
        assertEquals(1, e.server.account("dave").items.size());
        openDepot();
        e.key(FIRE);
        assertTrue(shows("ItemDetailPanel"));
        assertEquals("Lucky charm", e.field(e.field(e.get("Screen", "activeDialog"), "item"), "title"));
        assertEquals("0", "" + e.field(e.field(e.get("Screen", "activeDialog"), "item"), "gender"));
    }

    /** Waits until the avatar screen's centre and right keys are these. */
    private static void keys(final Object center, final Object right) throws Exception {
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return em.field(screen(), "centerCommand") == center && em.field(screen(), "rightCommand") == right;
            }
        }));
    }

    /**
     * Tôi, the avatar depot, the male shirts: the shirt focused in the grid. The store had the
     * other's grid focused when it closed: the depot starts on its categories, which View.
     */
    private static Object shirtInAvatarDepot() throws Exception {
        e.call("Alerts", "dismiss");
        e.call("Alerts", "showMainMenu");
        perform(e.field(((Object[]) e.get("Alerts", "menuItems"))[0], "selectCommand"));
        assertTrue(shows("PROFILE"));
        e.key(-4);
        Thread.sleep(500);
        e.key(FIRE);
        assertTrue(shows("AVSHOP"));
        Object depot = screen();
        assertEquals(e.text("view"), e.field(e.call(depot, "currentCenter"), "label"));
        perform(e.field(depot, "maleButton"));
        perform(e.field(category(1), "selectCommand"));
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return items().size() == 1;
            }
        }));
        e.call(e.field(depot, "itemList"), "activate");
        return depot;
    }

    @Test
    public void job4bAvatarDepotThenShopKeysFollowTheScreen() throws Exception {
        StandInServer.Owned shirt = new StandInServer.Owned();
        shirt.slot = 7;
        shirt.item = e.server.catalogue.get(6);
        e.server.account("dave").items.add(shirt);
        final Object depot = shirtInAvatarDepot();
        Object use = e.field(depot, "useButton"), close = e.get("Alerts", "closeCmd");
        keys(use, e.field(depot, "deleteButton"));
        // Used: the grid shows it in use at once, and the depot can still be closed.
        e.key(FIRE);
        assertTrue(e.waitForDialog(e.text("success")));
        assertTrue(e.server.account("dave").items.get(1).inUse);
        e.call("Alerts", "dismiss");
        keys(use, close);
        assertEquals(e.text("nouse"), e.field(use, "label"));
        e.key(FIRE); // stopped using, it can be deleted again
        assertTrue(e.waitForDialog(e.text("success")));
        e.call("Alerts", "dismiss");
        keys(use, e.field(depot, "deleteButton"));
        e.key(-1); // the focus leaves the grid for the categories
        keys(null, close);
        // The shop that the same screen shows next has the shop's keys; Down stays on its categories, as in a new one.
        openShop();
        e.key(FIRE);
        assertTrue(shows("AVSHOP"));
        assertTrue(items().isEmpty());
        e.key(-2);
        assertEquals(e.text("view"), e.field(e.call(screen(), "currentCenter"), "label"));
        perform(e.field(screen(), "femaleButton"));
        perform(e.field(category(0), "selectCommand"));
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return items().size() == 2;
            }
        }));
        e.call(e.field(screen(), "itemList"), "activate");
        keys(e.field(screen(), "selectButton"), close);
        // The depot again: the part looked at before gets its keys again.
        shirtInAvatarDepot();
        keys(use, e.field(depot, "deleteButton"));
    }

    @Test
    public void job5GiftFromATable() throws Exception {
        TestClient erin = new TestClient(e.server, "erin", "pw");
        erin.send(61, (byte) 11);
        erin.send(8, (byte) 1, (byte) 1, "");
        erin.receive(8);
        LobbyTest.openGame(e, 2);
        LobbyTest.joinTable(e, 0);
        assertTrue(LobbyTest.table(e, "BaiCaoTable"));
        Object table = screen();
        final Object root = e.field(table, "root");
        final java.util.List<Object> held = java.util.Arrays.asList((Object[]) e.field(root, "children"));
        final long before = (Long) e.call(e.get("Alerts", "currentPlayer"), "getMoney");
        perform(e.field(table, "giftButton")); // the gift menu lists erin, who is picked
        assertEquals("erin", e.field(((Object[]) e.field(e.get("Screen", "activePopup"), "children"))[0], "text"));
        e.key(FIRE);
        assertTrue(shows("QUATANG"));
        e.key(FIRE);
        assertTrue(shows("ItemDetailPanel"));
        e.key(LEFT_SOFT);
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return em.server.account("erin").items.size() == 1;
            }
        }));
        assertEquals("Rose", e.server.account("erin").items.get(0).item.name);
        // The rose shown on its way to erin leaves all that the table held in place.
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                return ((Object[]) em.field(root, "children")).length > held.size();
            }
        }));
        assertTrue(java.util.Arrays.asList((Object[]) e.field(root, "children")).containsAll(held));
        // The giver's money on screen goes down by the price of the rose.
        assertTrue(e.waitFor(new Emulator.Condition() {
            public boolean holds(Emulator em) throws Exception {
                Object me = em.get("Alerts", "currentPlayer");
                return ((Long) em.call(me, "getMoney")).longValue() == before - 1000;
            }
        }));
        erin.close();
    }
}
