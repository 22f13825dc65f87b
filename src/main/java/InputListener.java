/**
 * Callbacks for packets, single-byte keys and updates; onKey returns a boolean.
 */
public interface InputListener {
    public void onCommand(Packet packet);

    public boolean onKey(byte key);

    public void onUpdate();
}
