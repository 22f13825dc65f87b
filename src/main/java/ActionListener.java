/**
 * Receives a command or a result. From a SoftKey the event is an Object[] holding the command
 * and its source; from a native screen it is the lcdui Command; a network callback passes the
 * data it fetched.
 */
public interface ActionListener {
    void onAction(Object event);
}
