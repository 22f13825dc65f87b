/**
 * Shows either one input field under a wrapped message or a titled form with one labeled field per
 * constraint; singleField decides which layout paint draws.
 */
public final class InputDialog extends Dialog {
    private String[] lines;
    public InputField field;
    private InputField[] fields;
    private Label[] labels;
    private Label caption;
    private int count = 0;
    private boolean singleField = false;

    public InputDialog(String message, SoftKey leftKey, SoftKey rightKey, int constraints) {
        // Default height is 69, placed just above the soft-key bar.
        super(8, Screen.height - Theme.barHeight - 69 - Theme.padding, Screen.width - 16, 69);
        padding = Theme.padding;
        singleField = true;
        this.field = new InputField();
        this.field.color = Resources.fieldColor;
        // The field sits at the bottom of the client area, inset by padding and border on both
        // sides.
        this.field.setBounds(0, height - Theme.barHeight - 2 * (padding + border), width - 2 * (padding + border), Theme.barHeight);
        add(this.field, false);
        this.leftKey = leftKey;
        this.rightKey = rightKey;
        this.field.constraints = constraints;
        this.field.setText("");
        this.lines = Resources.font.wrap(message, width - 2 * (padding + border));
        // grow the dialog when the wrapped message does not fit
        this.preferred.height = this.lines.length * Resources.font.getHeight() + this.field.height + 2 * (padding + border);
        // The dialog only grows; a short message keeps the default height of 69.
        if (this.preferred.height >= 70) {
            height = this.preferred.height;
        }
        focused = this.field;
    }

    /**
     * In single-field mode index is ignored; otherwise it must be below the field count.
     */
    public final String getText(int index) {
        if (field != null) {
            return field.getText();
        }
        return fields[index].getText();
    }

    public InputDialog(String title, String[] labelTexts, int[] constraints, SoftKey leftKey, SoftKey rightKey) {
        // Two bar heights per field, e.g. three fields with a bar of 20 give 120 plus padding and
        // margin.
        super(Screen.width / 10, 100, 4 * Screen.width / 5, 2 * Theme.barHeight * labelTexts.length + Theme.padding + Theme.margin);
        padding = Theme.padding;
        count = constraints.length;
        fields = new InputField[count];
        labels = new Label[count];
        singleField = false;
        modal = true;
        if (title != null) {
            this.caption = new Label(title, Resources.font);
            this.caption.padding = 0;
            this.caption.setBounds(0, 0, width, Theme.barHeight);
            this.caption.anchor = 17;
            add(this.caption, false);
        }
        for (int i = 0; i < count; i++) {
            fields[i] = new InputField(0, Theme.barHeight + padding, width - (padding + border << 1), Theme.barHeight);
            fields[i].constraints = constraints[i];
            fields[i].color = Resources.fieldColor;
            labels[i] = new Label(labelTexts[i]);
            labels[i].padding = 0;
            labels[i].setBounds(0, padding << 1, width - (padding << 1), labels[i].font.getHeight());
            add(labels[i], false);
            add(fields[i], false);
        }
        this.leftKey = leftKey;
        this.rightKey = rightKey;
        selectItem(1);
        focused = fields[0];
        // Centers the form vertically, replacing the initial top of 100.
        top = (Screen.height - height) / 2;
    }

    public final void paint() {
        super.paint();
        if (!singleField) {
            // Two gradients meet at mid-width to draw a rule under the caption that scrolls with
            // the content.
            Painter.drawGradient(Screen.graphics, Theme.lineColor, -1, padding, -scrollY + Theme.barHeight - 6, (width >> 1) - padding, 1, true);
            Painter.drawGradient(Screen.graphics, -1, Theme.lineColor, (width >> 1) - padding, -scrollY + Theme.barHeight - 6, (width >> 1) - padding, 1, true);
            return;
        }
        // message lines are centered vertically above the input field
        int lineY = (field.y >> 1) - (lines.length * Resources.font.getHeight() >> 1);
        for (int i = 0; i < lines.length; i++) {
            Resources.font.drawString(Screen.graphics, lines[i], (width >> 1) - padding - border, lineY, 17);
            lineY += Resources.font.getHeight();
        }
    }
}
