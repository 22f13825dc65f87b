/*
 * Popup that shows one result row per Delta. Each row has an icon, the name with a draw, lose or
 * win suffix, a money line and a level line, with a gray separator between rows. Each row is 40
 * plus two border widths tall, the width is the screen less a border on each side, and the popup
 * starts with y at -height, fully above the top edge.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ResultList extends Popup {
    private Vector items;

    public ResultList(Vector items) {
        super(Theme.borderWidth, (MainCanvas.height - Theme.marginMedium - (40 + Font.defaultFont.getHeight()) * items.size()) / 2, MainCanvas.width - (Theme.borderWidth << 1), (40 + (Theme.borderWidth << 1)) * items.size());
        centerCommand = Alerts.closeCmd;
        y = -height;
        this.items = items;
    }

    public final void paint() {
        paintBackground();
        paintBorder();
        int rowY = 0;
        for (int index = 0; index < items.size(); index++) {
            Delta delta;
            Image image;
            // The icon is drawn only when the cache returns an image; the text is drawn either
            // way.
            if ((image = ImageCache.getImage((delta = (Delta) items.elementAt(index)).iconId)) != null) {
                MainCanvas.graphics.drawImage(image, padding + 3, rowY + 3, 0);
            }
            String text = delta.name;
            // A type of 0 adds the draw suffix, -1 the lose suffix and 1 the win suffix. Any other
            // type leaves the name bare.
            if (delta.type == 0) {
                text = text + Strings.get("drawH");
            } else if (delta.type == -1) {
                text = text + Strings.get("loseT");
            } else if (delta.type == 1) {
                text = text + Strings.get("wonT");
            }
            Font.defaultFont.drawString(MainCanvas.graphics, text, 40 + padding, rowY + 3, 20);
            String levelText = Strings.get("lv") + ":";
            String moneyLabel = Strings.get("money");
            String levelLine;
            // When levelChanged is 0, the constant label is shown. Otherwise a delta of 0 or more
            // gets an explicit "+", as in "+5", and a negative one keeps its own minus sign.
            if (delta.levelChanged == 0) {
                levelLine = levelText + Strings.get("constant");
            } else if (delta.levelDelta >= 0) {
                levelLine = levelText + "+" + delta.levelDelta;
            } else {
                levelLine = levelText + delta.levelDelta;
            }
            String moneyLine;
            if (delta.amount == 0) {
                moneyLine = moneyLabel + Strings.get("constant");
            } else {
                // The level line gets a "%" only when the money amount is nonzero.
                levelLine = levelLine + "%";
                if (delta.amount > 0) {
                    moneyLine = moneyLabel + "+" + MoneyFormat.format(delta.amount);
                } else {
                    moneyLine = moneyLabel + MoneyFormat.format(delta.amount);
                }
            }
            Font.labelFont.drawString(MainCanvas.graphics, moneyLine, 40 + padding, rowY + 3 + Font.defaultFont.getHeight(), 20);
            Font.defaultFont.drawString(MainCanvas.graphics, levelLine, 40 + padding, rowY + 3 + (Font.defaultFont.getHeight() << 1), 20);
            // With padding 2, the first row starts at 0, rowEnd is 42, the separator is at 45 and
            // the next row starts at 44.
            int rowEnd = rowY + (40 + padding);
            // The last row gets no separator.
            if (index < items.size() - 1) {
                MainCanvas.graphics.setColor(Theme.colorGray);
                MainCanvas.graphics.drawLine(2, rowEnd + 3, this.width - 4, rowEnd + 3);
            }
            rowY = rowEnd + this.padding;
        }

    }

}
