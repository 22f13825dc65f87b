/**
 * Modal popup that gathers text either through one input field under a wrapped message, or through
 * a form of labelled fields under an optional caption. The first constructor builds the
 * single-field variant near the bottom of the screen and grows it upwards when the message needs
 * more room. The second constructor builds the form variant, stacks the labels and fields in a
 * vertical layout and centres it. The singleField flag, set by each constructor, decides what
 * paint draws after the inherited popup painting: the centred message lines or a bevelled rule
 * under the caption. getText reads the single field whenever it exists and otherwise the indexed
 * form field.
 */
public final class InputDialog extends Popup {
    /**
     * Message wrapped to the inner width; set only by the single-field constructor and read only
     * by paint in that mode.
     */
    private String[] lines;
    /**
     * Public so callers can read the single field directly; it stays null in the form variant.
     */
    public InputField field;
    private InputField[] fields;
    private ScrollLabel[] labels;
    private ScrollLabel caption;
    private int count = 0;
    private boolean singleField = false;

    public InputDialog(String message, SoftKey leftKey, SoftKey rightKey, int constraints) {
        // Bottom edge sits at MainCanvas.height - marginMedium - paddingSmall; with a screen
        // height of 320, marginMedium 20 and paddingSmall 4, y = 320 - 20 - 69 - 4 = 227.
        super(8, MainCanvas.height - Theme.marginMedium - 69 - Theme.paddingSmall, MainCanvas.width - 16, 69);
        padding = Theme.paddingSmall;
        // The children stand inside the border, padding in from its left.
        offsetX = -padding;
        singleField = true;
        this.field = new InputField();
        this.field.color = ImageCache.fieldColor;
        // The field spans the inner width, and its y puts its bottom edge on the inner bottom edge
        // of the popup.
        this.field.setBounds(0, height - Theme.marginMedium - 2 * (padding + border), width - 2 * (padding + border), Theme.marginMedium);
        addChild(this.field, false);
        this.leftCommand = leftKey;
        this.rightCommand = rightKey;
        this.field.constraints = constraints;
        this.field.setText("");
        this.lines = Font.defaultFont.wrap(message, width - 2 * (padding + border));
        // grow the dialog when the wrapped message does not fit
        this.contentSize.second = this.lines.length * Font.defaultFont.getHeight() + this.field.height + 2 * (padding + border);
        // The popup starts at 69 high, so it grows only when the content needs more; 3 lines of 16
        // plus a 20-high field plus 2*(4+1) gives 78.
        if (this.contentSize.second >= 70) {
            height = this.contentSize.second;
            // It grows upwards, still above the soft-key bar, with the field at its bottom.
            setBounds(x, MainCanvas.height - Theme.marginMedium - height - Theme.paddingSmall, width, height);
            // The field's y was worked out from the old height, so it must be moved down again or
            // it would float above the new bottom.
            this.field.setBounds(0, height - Theme.marginMedium - 2 * (padding + border), this.field.width, this.field.height);
        }
        selectedChild = this.field;
    }

    /**
     * In single-field mode the index is ignored.
     */
    public final String getText(int index) {
        if (field != null) {
            return field.getText();
        }
        return fields[index].getText();
    }

    public InputDialog(String title, String[] labelTexts, int[] constraints, SoftKey leftKey, SoftKey rightKey) {
        // Two marginMedium rows per label, one for the label and one for its field; the y of 100
        // is only provisional.
        super(MainCanvas.width / 10, 100, 4 * MainCanvas.width / 5, 2 * Theme.marginMedium * labelTexts.length + Theme.paddingSmall + Theme.marginLarge);
        padding = Theme.paddingSmall;
        count = constraints.length;
        fields = new InputField[count];
        labels = new ScrollLabel[count];
        singleField = false;
        closable = false;
        if (title != null) {
            this.caption = new ScrollLabel(title, Font.defaultFont);
            this.caption.padding = 0;
            this.caption.setBounds(0, 0, width, Theme.marginMedium);
            this.caption.anchor = 17;
            addChild(this.caption, false);
        }
        for (int i = 0; i < count; i++) {
            // Shift binds looser than +, so this is width - 2*(padding + border), the same inner
            // width as the single-field variant.
            fields[i] = new InputField(0, Theme.marginMedium + padding, width - (padding + border << 1), Theme.marginMedium);
            fields[i].constraints = constraints[i];
            fields[i].color = ImageCache.fieldColor;
            labels[i] = new ScrollLabel(labelTexts[i]);
            labels[i].padding = 0;
            labels[i].setBounds(0, padding << 1, width - (padding << 1), labels[i].normalFont.getHeight());
            addChild(labels[i], false);
            addChild(fields[i], false);
        }
        // The caption, then each label over its field, one under the other, padding in from
        // both borders.
        offsetX = -padding;
        marginX = padding;
        setLayoutMode(1);
        this.leftCommand = leftKey;
        this.rightCommand = rightKey;
        selectItem(1);
        selectedChild = fields[0];
        // Re-centred once the height is known, replacing the provisional y.
        y = (MainCanvas.height - height) / 2;
    }

    public final void paint() {
        super.paint();
        if (!singleField) {
            // Two one-pixel strips, each half the width, meet at the centre with their colour
            // arguments mirrored; subtracting scrollY makes them scroll with the content.
            ImageUtil.fillBevel(MainCanvas.graphics, Theme.colorAmber, -1, padding, -scrollY + Theme.marginMedium - 6, (width >> 1) - padding, 1, true);
            ImageUtil.fillBevel(MainCanvas.graphics, -1, Theme.colorAmber, (width >> 1) - padding, -scrollY + Theme.marginMedium - 6, (width >> 1) - padding, 1, true);
            return;
        }
        // message lines are centered vertically above the input field
        int lineY = (field.y >> 1) - (lines.length * Font.defaultFont.getHeight() >> 1);
        for (int i = 0; i < lines.length; i++) {
            Font.defaultFont.drawString(MainCanvas.graphics, lines[i], width >> 1, lineY, 17);
            lineY += Font.defaultFont.getHeight();
        }
    }
}
