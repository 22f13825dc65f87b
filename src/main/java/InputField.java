/*
 * Edits a text string two ways: handleKey changes it in place, a character at a time, while
 * openEditor hands it to a full-screen TextBox and commandAction takes the result back. Both paths
 * end in changed(), which tells changeListener. While the TextBox is shown, MainCanvas.modalOpen
 * stops the frame loop, so the canvas is neither updated nor repainted until commandAction clears
 * the flag. drawChildren draws the text, or a row of stars for a password, and moves it left once
 * it is too wide for the field.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * A one-line text entry. Typed characters are added at the end and the clear key removes the
 * last one; the fire key opens the device's text editor on the text. With constraints 1 only
 * digits are taken; with 2 it is a password, shown as a * a character and hidden in the editor.
 */
public class InputField extends Component implements CommandListener {

    public String text = "";
    public String hint;
    public int constraints;
    /** 1 draws the field as a framed box. */
    public int inputStyle;
    public int color = 0xffffff;
    public TextFace font = Font.defaultFont;
    /** Told of every change of the text, with the field. */
    public ActionListener changeListener;
    /**
     * When false, both key edits and the editor are refused.
     */
    private boolean editable = true;
    private TextBox editor;
    private Command editorOk, editorCancel;

    public InputField() {
        this(0, 0, 0, Font.defaultFont.getHeight() + 4);
    }

    public InputField(int x, int y, int width, int height) {
        super(x, y, width, height);
        focusable = true;
        // The select key on a focused field opens the editor rather than typing.
        selectCommand = new SoftKey(Strings.get("edit"), new ActionListener() {
            public void onAction(Object event) {
                openEditor();
            }
        });
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // A null becomes the empty string, so the length checks and drawing never meet null.
        this.text = text == null ? "" : text;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        // A field that cannot be edited also stops taking the focus, so moving between fields
        // passes over it.
        focusable = editable;
    }

    public void layout() {
        // The height only grows to fit the font plus 2 pixels above and below; a taller field is
        // left as it is.
        height = Math.max(height, font.getHeight() + 4);
    }

    /** Puts the field on the line above the soft-key bar, lowered by TextFace.topOffset. */
    static void relayout(InputField field) {
        field.y = MainCanvas.height - Theme.marginMedium - field.height + TextFace.topOffset;
        field.layout();
    }

    private void changed() {
        if (changeListener != null) {
            // The field goes in slot 1 of the event array; slot 0, which holds the command in
            // soft-key events, is null here.
            changeListener.onAction(new Object[] {null, this});
        }
    }

    public boolean handleKey(int type, int keyCode) {
        // Only presses (type 0) edit; releases and a read-only field return false so the key goes
        // elsewhere.
        if (!editable || type != 0) {
            return false;
        }
        // Either code counts as clear; on an empty text it still returns true, so the key is used
        // up.
        if (keyCode == -8 || keyCode == 8) {
            if (text.length() > 0) {
                text = text.substring(0, text.length() - 1);
                changed();
            }
            return true;
        }
        // Negative codes such as the arrow keys fail the range check and return false, so focus
        // can still move; with constraints 1 a letter is refused the same way.
        if (keyCode >= 32 && keyCode < 0xffff && (constraints != 1 || (keyCode >= '0' && keyCode <= '9'))) {
            text += (char) keyCode;
            changed();
            return true;
        }
        return false;
    }

    void openEditor() {
        if (!editable) {
            return;
        }
        // The editor holds at most 255 characters, and its constraint follows the field's: 1
        // numeric, 2 password, else any.
        editor = new TextBox(hint != null ? hint : "", text, 255, constraints == 1 ? TextField.NUMERIC : constraints == 2 ? TextField.PASSWORD : TextField.ANY);
        editorOk = new Command(Strings.get("OK"), Command.OK, 1);
        editorCancel = new Command(Strings.get("cancel"), Command.BACK, 2);
        editor.addCommand(editorOk);
        editor.addCommand(editorCancel);
        editor.setCommandListener(this);
        // Set before the editor is shown, so the frame loop pauses before the canvas loses the
        // display.
        MainCanvas.modalOpen = true;
        Display.getDisplay(MainCanvas.instance.midlet).setCurrent(editor);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == editorOk) {
            // Only OK keeps the edit; any other command drops it, and both paths give the display
            // back to the canvas.
            setText(editor.getString());
            changed();
        }
        editor = null;
        MainCanvas.modalOpen = false;
        Display.getDisplay(MainCanvas.instance.midlet).setCurrent(MainCanvas.instance);
    }

    public void paintBackground() {
        MainCanvas.graphics.setColor(focused ? Theme.colorSurface : Theme.colorDim);
        MainCanvas.graphics.fillRect(0, 0, width, height);
        if (inputStyle == 1 || focused) {
            MainCanvas.graphics.setColor(color);
            // The frame is drawn one pixel in from width and height, so it stays inside the
            // field's bounds.
            MainCanvas.graphics.drawRect(0, 0, width - 1, height - 1);
        }
    }

    public void drawChildren() {
        String shown = text;
        if (constraints == 2) {
            shown = "";
            for (int i = 0; i < text.length(); i++) {
                shown += "*";
            }
        }
        // The text is centred up and down: a 24-pixel field with a 14-pixel font gives ty 5.
        int ty = (height - font.getHeight()) >> 1;
        if (shown.length() == 0 && hint != null && !focused) {
            Font.small.drawString(MainCanvas.graphics, hint, 3, ty, 20);
        } else {
            // over is how far the text and its 3-pixel margins pass the width: text 100 wide in an
            // 80-pixel field gives 26, so drawing starts at -23 and the end of the text stays in
            // view.
            int over = font.stringWidth(shown) + 6 - width;
            // At about 20 frames a second the cursor shows for 5 frames and hides for 5.
            font.drawString(MainCanvas.graphics, shown + (focused && MainCanvas.frameCount % 10 < 5 ? "|" : ""), 3 - Math.max(over, 0), ty, 20);
        }
    }
}
