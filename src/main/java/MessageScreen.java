/*
 * Inbox screen that lists the static messages Vector as MessageItem rows inside a scrollable
 * container built in show. The list's left key opens a menu of delete, delete all, add friend and
 * send commands, built anew on each press. Its center key opens the focused message in a confirm
 * popup whose answer key leads to confirmSend and an input dialog for a reply. The cooldown field
 * drops by one each update, and while it is above zero a reply is refused with an alert. With no
 * messages, paint draws three help lines instead of the widgets.
 */
import java.util.Vector;

public final class MessageScreen extends Screen implements ActionListener {
    /**
     * Row n of the list is built from element n, so list indexes and message indexes match; the
     * delete branches keep both in step.
     */
    public static Vector messages = new Vector();
    private ContainerWidget list;

    /**
     * update lowers it by one per frame until it reaches zero, and confirmSend refuses to open a
     * reply while it is above zero.
     */
    int cooldown;

    private SoftKey deleteCommand;

    private SoftKey deleteAllCommand;

    private SoftKey addCommand;

    private SoftKey sendCommand;

    private SoftKey answerCommand;

    public MessageScreen() {
        super(true);
        title = Strings.get("message");
        screenId = "MESSAGE";
        rightCommand = Alerts.closeCmd;
        Alerts.markMessagesSeen();
    }

    public final void show(int index, boolean reset) {
        super.show(index, reset);
        int size;
        // Nothing is rebuilt when there are no messages; paint then shows the help text.
        if ((size = messages.size()) != 0) {
            // The list is taken off the root first so that adding it again below does not leave it
            // there twice.
            this.root.removeChild(this.list);
            // The container and its two soft keys are made once and reused, so the key objects
            // that onAction compares against stay the same across calls.
            if (this.list == null) {
                this.list = new ContainerWidget(0, Theme.marginMedium, MainCanvas.width, MainCanvas.height - 2 * Theme.marginMedium);
                this.list.leftCommand = new SoftKey(Strings.get("menu"), this);
                this.list.scrollable = true;
                this.list.centerCommand = new SoftKey(Strings.get("view"), this);
            }
            this.list.clearChildren();
            for (int n = 0; n < size; ++n) {
                InboxMessage message = (InboxMessage) messages.elementAt(n);
                MessageItem item;
                (item = new MessageItem(message, 0, 0, MainCanvas.width, 40)).centerCommand = this.list.centerCommand;
                this.list.addChild(item, false);
            }

            this.root.addChild(this.list, false);
            this.list.setLayoutMode(1);
            // Focus starts on the first message each time the screen is shown.
            this.list.getChild(0).activate();
        }
    }

    private void answerMessage() {
        int index;
        // The focused index is -1 when no message is focused.
        if ((index = list.lastFocusedIndex()) >= 0 && index < messages.size()) {
            InboxMessage message;
            (message = (InboxMessage) messages.elementAt(index)).read = true;
            AnswerListener listener = new AnswerListener(this);
            // Kept in the field that onAction compares against, where it leads to confirmSend.
            answerCommand = new SoftKey(Strings.get("answer"), listener);
            Popup.confirm(message.text, answerCommand, new SoftKey("", listener), Alerts.cancelCmd);
        }
    }

    protected final void confirmSend() {
        int index;
        if ((index = this.list.lastFocusedIndex()) >= 0 && index < this.messages.size()) {
            if (this.cooldown > 0) {
                Alerts.showAlert(Strings.get("addMsg"));
                return;
            }

            InboxMessage message = (InboxMessage) this.messages.elementAt(index);
            // The OK key carries the message index to SendConfirmListener, and the prompt names
            // the message's sender.
            Alerts.showInputDialog(Strings.get("sendTo") + message.senderName + ":", new SoftKey(Strings.get("OK"), new SendConfirmListener(this, index)), Alerts.cancelCmd, 0);
        }
    }

    public final void paint() {
        if (this.messages.isEmpty()) {
            // Shifts the origin down by the top margin, so the three centered lines at 50, 75 and
            // 90 sit below it.
            MainCanvas.graphics.translate(0, Theme.marginMedium);
            Font.defaultFont.drawString(MainCanvas.graphics, Strings.get("notMsg"), MainCanvas.centerX, 50, 17);
            Font.defaultFont.drawString(MainCanvas.graphics, Strings.get("pleaseMsg"), MainCanvas.centerX, 75, 17);
            Font.defaultFont.drawString(MainCanvas.graphics, Strings.get("optionFriend"), MainCanvas.centerX, 90, 17);
        } else {
            super.paint();
        }
    }

    public final void update() {
        super.update();
        if (this.cooldown > 0) {
            // For example, a cooldown of 3 reaches 0 after three updates, and replies are allowed
            // again.
            --this.cooldown;
        }
    }

    public final void onAction(Object event) {
        SoftKey command;
        // The event is an Object[] whose first element is the SoftKey that fired; each branch
        // below matches it by identity.
        if ((command = (SoftKey) ((Object[]) event)[0]) == this.deleteCommand) {
            int index = this.list.lastFocusedIndex();
            if (index >= 0 && index < this.messages.size()) {
                // The row goes with the message, and the focus moves to the row now at its place.
                this.messages.removeElementAt(index);
                this.list.removeChild(this.list.getChild(index));
                // Deleting the last of three rows, index 2, leaves two rows, so focus goes to
                // min(2, 1) = 1. If the deleted row was the only one, the value passed is -1.
                this.list.selectItem(Math.min(index, this.list.getChildCount() - 1));
            }
            return;
        } else
            if (command == this.deleteAllCommand) {
                // Both the data and the rows are cleared, so the two stay in step.
                this.messages.removeAllElements();
                this.list.clearChildren();
                return;
            } else
                if (command == this.addCommand) {
                    int index;
                    InboxMessage message;
                    if ((index = this.list.lastFocusedIndex()) >= 0 && index < this.messages.size()) {
                        // No friend request is sent for a message the current player sent.
                        if ((message = (InboxMessage) this.messages.elementAt(index)).senderId != Alerts.currentPlayer.id) {
                            Network.addFriend(message.senderId);
                            Alerts.showProgress(Strings.get("addWait"), true);
                        }
                    }
                    return;
                } else
                    if (command == this.sendCommand) {
                        Alerts.showWaiting();
                        Network.requestFriends();
                        FriendListScreen.onlineOnly = false; // a table's invite list set it
                        return;
                    } else {
                        if (command == answerCommand) {
                            confirmSend();
                        } else
                            if (command == this.list.leftCommand) {
                                // The three message commands are offered only when there are
                                // messages, and the send command is always offered. Because the
                                // keys are made anew on each press, only keys from the latest menu
                                // match in the branches above.
                                Vector vector = new Vector();
                                if (this.messages.size() > 0) {
                                    this.deleteCommand = new SoftKey(Strings.get("delete"), this);
                                    this.deleteAllCommand = new SoftKey(Strings.get("deleteAll"), this);
                                    this.addCommand = new SoftKey(Strings.get("add"), this);
                                    vector.addElement(this.deleteCommand);
                                    vector.addElement(this.deleteAllCommand);
                                    vector.addElement(this.addCommand);
                                }
                                this.sendCommand = new SoftKey(Strings.get("sendMessage"), this);
                                vector.addElement(this.sendCommand);
                                this.showMenu(vector, 0);
                                return;
                            } else
                                if (command == this.list.centerCommand) {
                                    this.answerMessage();
                                    return;
                                }

                    }
    }
}
