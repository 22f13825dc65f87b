/**
 * Sets the Tetris keys: each action in turn waits for the key that is to do it.
 */
public final class KeySetupDialog extends Popup {

    private static final String[] ACTIONS = {"keyRotateRight", "keyRotateLeft", "keyLeft", "keyRight", "keyDown", "keyDrop"};
    private int step;
    private final ScrollLabel prompt;

    public KeySetupDialog() {
        super(10, MainCanvas.centerY - 30, MainCanvas.width - 20, 60);
        prompt = new ScrollLabel(Strings.get(ACTIONS[0]));
        prompt.setBounds(6, 20, width - 12, 20);
        addChild(prompt, false);
        rightCommand = Alerts.cancelCmd;
    }

    /**
     * Every key is swallowed; only presses with a positive code are stored, in the order of
     * ACTIONS.
     */
    public boolean handleKey(int type, int keyCode) {
        if (type == 0 && keyCode > 0) {
            // step moves on after each stored key; at the sixth the map is saved and the dialog
            // closes, so the next key never passes the end of keys.
            KeyMap.getInstance().keys[step++] = keyCode;
            if (step == ACTIONS.length) {
                KeyMap.getInstance().save();
                close();
            } else {
                prompt.setText(Strings.get(ACTIONS[step]));
            }
        }
        return true;
    }
}
