import java.util.Vector;

/**
 * Lists the shared static message vector. The menu offers delete, delete all, add sender and send
 * message; the centre key opens the focused message.
 */
public final class MessageScreen extends Screen implements ActionListener {
    public static Vector messages = new Vector();
    private ContainerWidget list;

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
        // Opening this screen counts as having seen the messages.
        Alerts.markMessagesSeen();
    }

    public final void show(int index, boolean reset) {
        super.show(index, reset);
        MessageScreen self = this;
        int size;
        // With no messages nothing is rebuilt, and paint shows placeholder text instead of the
        // list.
        if ((size = messages.size()) != 0) {
            // Detached first so the add at the end does not attach it a second time on a repeated
            // show.
            self.root.removeChild(self.list);
            // The list and its commands are created once and reused. onAction compares commands by
            // identity, so they must stay the same objects.
            if (self.list == null) {
                self.list = new ContainerWidget(0, Theme.marginMedium, MainCanvas.width, MainCanvas.height - 2 * Theme.marginMedium);
                self.list.leftCommand = new SoftKey(Strings.get("menu"), self);
                self.list.scrollable = true;
                self.list.centerCommand = new SoftKey(Strings.get("view"), self);
            }
            self.list.clearChildren();
            for (int n = 0; n < size; ++n) {
                Announcement message = (Announcement) messages.elementAt(n);
                MessageItem item;
                (item = new MessageItem(message, 0, 0, MainCanvas.width, 40)).centerCommand = self.list.centerCommand;
                self.list.addChild(item, false);
            }

            ContainerWidget content = self.root;
            ContainerWidget list = self.list;
            content.addChild(list, false);
            self.list.setLayoutMode(1);
            // size is non-zero here, so child 0 exists.
            self.list.getChild(0).activate();
        }
    }

    private void answerMessage() {
        int index;
        // The focused index is -1 when no message is focused.
        if ((index = list.lastFocusedIndex()) >= 0 && index < messages.size()) {
            Announcement message;
            (message = (Announcement) messages.elementAt(index)).read = true;
            AnswerListener listener = new AnswerListener(this);
            // A fresh answer command is made per popup, and onAction compares against the most
            // recent one.
            answerCommand = new SoftKey(Strings.get("answer"), listener);
            Popup.confirm(message.message, answerCommand, new SoftKey("", listener), Alerts.cancelCmd);
        }
    }

    protected final void confirmSend() {
        MessageScreen self = this;
        int index;
        if ((index = self.list.lastFocusedIndex()) >= 0 && index < self.messages.size()) {
            // While the cooldown is positive, sending is refused with a message. update() lowers
            // it by one per call.
            if (self.cooldown > 0) {
                Alerts.showAlert(Strings.get("addMsg"));
                return;
            }

            Announcement message = (Announcement) self.messages.elementAt(index);
            // The index is captured now, so the confirmation acts on the message focused at this
            // moment.
            Alerts.showInputDialog(Strings.get("sendTo") + message.title + ":", new SoftKey(Strings.get("OK"), new SendConfirmListener(self, index)), Alerts.cancelCmd, 0);
        }
    }

    public final void paint() {
        if (this.messages.isEmpty()) {
            MainCanvas.graphics.translate(0, Theme.marginMedium);
            // Anchor 17 is HCENTER | TOP, so each line is centred on centerX.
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
            --this.cooldown;
        }
    }

    public final void onAction(Object event) {
        SoftKey command;
        if ((command = (SoftKey) ((Object[]) event)[0]) == this.deleteCommand) {
            MessageScreen self = this;
            int index = self.list.lastFocusedIndex();
            if (index >= 0 && index < self.messages.size()) {
                // The row goes with the message, and the focus moves to the row now at its place.
                self.messages.removeElementAt(index);
                self.list.removeChild(self.list.getChild(index));
                self.list.selectItem(Math.min(index, self.list.getChildCount() - 1));
            }
            return;
        } else
            if (command == this.deleteAllCommand) {
                MessageScreen self;
                self = this;
                self.messages.removeAllElements();
                self.list.clearChildren();
                return;
            } else
                if (command == this.addCommand) {
                    MessageScreen messageScreen = this;
                    int index;
                    Announcement message;
                    if ((index = messageScreen.list.lastFocusedIndex()) >= 0 && index < messageScreen.messages.size()) {
                        // No add request is sent for a message from the current user's own id.
                        if ((message = (Announcement) messageScreen.messages.elementAt(index)).id != Alerts.currentPlayer.seat) {
                            Network.addFriend(message.id);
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
                                MessageScreen self = this;
                                Vector vector = new Vector();
                                // Delete and add are offered only when messages exist; send
                                // message is always offered.
                                if (self.messages.size() > 0) {
                                    self.deleteCommand = new SoftKey(Strings.get("delete"), self);
                                    self.deleteAllCommand = new SoftKey(Strings.get("deleteAll"), self);
                                    self.addCommand = new SoftKey(Strings.get("add"), self);
                                    vector.addElement(self.deleteCommand);
                                    vector.addElement(self.deleteAllCommand);
                                    vector.addElement(self.addCommand);
                                }
                                self.sendCommand = new SoftKey(Strings.get("sendMessage"), self);
                                vector.addElement(self.sendCommand);
                                self.showMenu(vector, 0);
                                return;
                            } else
                                if (command == this.list.centerCommand) {
                                    this.answerMessage();
                                    return;
                                }

                    }
    }
}
