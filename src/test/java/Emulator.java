import java.lang.reflect.Method;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's headless host, with its JAD and a record store in memory,
 * against a stand-in server started here, whose HTTP port is the client's proxy. The program's
 * classes are reached through the MIDlet's own class loader.
 */
public final class Emulator {

    public interface Condition {
        boolean holds(Emulator emulator) throws Exception;
    }

    private static Emulator running;
    public StandInServer server;
    private final ClassLoader loader;

    private Emulator(StandInServer server, ClassLoader loader) {
        this.server = server;
        this.loader = loader;
    }

    /** Starts the stand-in and the MIDlet once for the test class and waits until it exists. */
    public static synchronized Emulator start() throws Exception {
        if (running != null) {
            return running;
        }
        StandInServer server = new StandInServer(0, 0);
        System.setProperty("java.awt.headless", "true");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.httpPort()));
        Thread host = new Thread() {
            public void run() {
                Headless.main(new String[] {"--rms", "memory", "--appclasspath", "target/classes",
                        "--propertiesjad", "src/main/resources/Program.jad", "iWinMidlet"});
            }
        };
        host.setDaemon(true);
        host.start();
        for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == null; i++) {
            Thread.sleep(50);
        }
        running = new Emulator(server, MIDletBridge.getCurrentMIDlet().getClass().getClassLoader());
        return running;
    }

    /** Stops the stand-in, as if the server went down. */
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Starts the stand-in again on the same ports, with the accounts it held. */
    public void restartServer() throws Exception {
        StandInServer old = server;
        server = new StandInServer(old.gamePort(), old.httpPort());
        server.accounts.putAll(old.accounts);
    }

    public Object get(String className, String field) throws Exception {
        return Class.forName(className, true, loader).getField(field).get(null);
    }

    /** A field of the object, private ones included. */
    public Object field(Object target, String field) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(field);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(field);
    }

    /** The text of the newest dialog when it is a message, else null. */
    public String dialogText() throws Exception {
        Object dialog = get("Screen", "activeDialog");
        if (dialog == null || !"MessageDialog".equals(dialog.getClass().getName())) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (String line : (String[]) field(dialog, "lines")) {
            text.append(text.length() > 0 ? " " : "").append(line);
        }
        return text.toString();
    }

    public boolean waitForDialog(final String text) throws Exception {
        boolean shown = waitFor(new Condition() {
            public boolean holds(Emulator e) throws Exception {
                return text.equals(e.dialogText());
            }
        });
        if (!shown) {
            System.err.println("expected dialog [" + text + "] but the dialog says [" + dialogText() + "] on " + screenId());
        }
        return shown;
    }

    /** Calls a method of the program by name, static when target is a class name. */
    public Object call(Object target, String method, Object... args) throws Exception {
        Class<?> type = target instanceof String ? Class.forName((String) target, true, loader) : target.getClass();
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(target instanceof String ? null : target, args);
                }
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** A new object of the program's class, through its constructor without arguments. */
    public Object create(String className) throws Exception {
        java.lang.reflect.Constructor<?> c = Class.forName(className, true, loader).getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    public String screenId() throws Exception {
        Object screen = get("MainCanvas", "currentScreen");
        return screen == null ? null : (String) field(screen, "screenId");
    }

    /** Presses and releases a key on the current screen, as the canvas hands it on. */
    public void key(int code) throws Exception {
        Object screen = get("MainCanvas", "currentScreen");
        call(screen, "handleKey", 0, code);
        call(screen, "handleKey", 1, code);
    }

    public void type(String text) throws Exception {
        for (int i = 0; i < text.length(); i++) {
            key(text.charAt(i));
        }
    }

    /** The text of a string table key in the language loaded. */
    public String text(String key) throws Exception {
        return (String) call("Strings", "get", key);
    }

    /** The current screen painted into an image, the frame loop held meanwhile: its pixels, row by row. */
    public int[] frame() throws Exception {
        Class<?> display = Class.forName("MainCanvas", true, loader);
        display.getField("paused").setBoolean(null, true);
        try {
            Thread.sleep(150);
            int w = display.getField("width").getInt(null), h = display.getField("height").getInt(null);
            javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(w, h);
            display.getField("graphics").set(null, image.getGraphics());
            call(get("MainCanvas", "currentScreen"), "paintFrame");
            int[] pixels = new int[w * h];
            image.getRGB(pixels, 0, w, 0, 0, w, h);
            return pixels;
        } finally {
            display.getField("paused").setBoolean(null, false);
        }
    }

    /** Polls the condition for up to ten seconds. */
    public boolean waitFor(Condition condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (condition.holds(this)) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    public boolean waitForScreen(final String id) throws Exception {
        return waitFor(new Condition() {
            public boolean holds(Emulator e) throws Exception {
                return id.equals(e.screenId()) && e.get("Screen", "activeDialog") == null;
            }
        });
    }
}
