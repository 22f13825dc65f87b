import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator's headless host, with its JAD and a record store in memory,
 * and reads the program's static fields through the MIDlet's own class loader.
 */
public final class Emulator {

    public interface Condition {
        boolean holds(Emulator emulator) throws Exception;
    }

    private static Emulator running;
    private final ClassLoader loader;

    private Emulator(ClassLoader loader) {
        this.loader = loader;
    }

    /** Starts the MIDlet once for the test run and waits until it exists. */
    public static synchronized Emulator start() throws Exception {
        if (running != null) {
            return running;
        }
        System.setProperty("java.awt.headless", "true");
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
        running = new Emulator(MIDletBridge.getCurrentMIDlet().getClass().getClassLoader());
        return running;
    }

    public Object get(String className, String field) throws Exception {
        return Class.forName(className, true, loader).getField(field).get(null);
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
}
