/**
 * The emoticons: the one picked is added to the text of the input line.
 */
public final class EmoticonMenu extends Popup implements ActionListener {

    /**
     * Each entry's index becomes the id of its soft key, which onAction uses to pick the text to
     * append.
     */
    private static final String[] EMOTICONS = {":)", ":(", ":D", ";)", ":P", ":O", ":'(", "<3", "(y)", ":*", "8)", ":@"};
    private final InputField field;

    public EmoticonMenu(InputField field) {
        super(10, MainCanvas.centerY - 50, MainCanvas.width - 20, 100);
        this.field = field;
        columns = 4;
        wrapAround = true;
        for (int i = 0; i < EMOTICONS.length; i++) {
            ToggleItem item = new ToggleItem(new SoftKey(i, EMOTICONS[i], this), Font.boldFont);
            item.alignment = 17;
            // Each cell is a quarter of the popup width less 10; on a 240-wide screen the popup is
            // 220 wide and each cell (220 - 10) / 4 = 52.
            item.setBounds(0, 0, (width - 10) / 4, 28);
            addChild(item, false);
        }
        setLayoutMode(2);
        // Written again after setLayoutMode(2), so the popup ends with these bounds.
        width = MainCanvas.width - 20;
        height = 100;
        rightCommand = Alerts.cancelCmd;
    }

    public void onAction(Object event) {
        // The event is an array whose first element is the chosen soft key.
        SoftKey command = (SoftKey) ((Object[]) event)[0];
        close();
        if (field != null) {
            // A null field only closes the popup; otherwise the emoticon goes at the end, so "hi"
            // becomes "hi:)".
            field.setText(field.getText() + EMOTICONS[command.id]);
        }
    }
}
