/*
 * Builds a tabbed screen that lists players and hosts private chats with them. populate rebuilds
 * the list tab and drops every chat history, so it must run before any chat method, because those
 * methods use tabs and messageLists. Incoming messages arrive through onChatMessage, which either
 * appends to an open chat or opens a new tab. Outgoing lines from the input bar or sendText are
 * echoed locally before Network.sendMessage. One MessageList is shared by all chat tabs and
 * refilled from the selected chat's history, and targetId holds the partner of the chat last
 * opened or shown.
 */
import java.util.Vector;

/**
 * Friend list plus chat tabs in one TabView. Section 0 holds the friends, and each later section
 * is an open chat whose history lives in messageLists at section index minus one.
 */
public final class FriendListScreen extends Screen implements ActionListener {

    /**
     * Set by populate. Modes 0 and 1 show info on a row, 2 opens chat, and 3 invites; mode 0 also
     * makes refresh use requestRichest instead of requestStrongest.
     */
    public int mode = 0;

    /**
     * Null until populate runs, so selection and chat methods must not be called before it.
     */
    private TabView tabs;

    /**
     * onAction switches on each key's numeric id, not on the object. Ids 1 to 9 are set in the
     * constructor, and ids 10 to 21 belong to other keys.
     */
    private SoftKey cmdAddFriend, cmdRemoveFriend, cmdRefresh, cmdFilter, cmdChat, cmdInfo, cmdSendMessage, cmdInvite;

    /**
     * One Vector of ChatEntry per open chat, kept in step with the tabs so that index i holds the
     * history of section i+1. openChat appends an entry, and closeChat and the close menu item
     * remove the entry at the same index as the tab.
     */
    private Vector messageLists = new Vector();

    /**
     * Passed as the last argument of requestStrongest by the refresh and filter keys; being
     * static, it carries over between screen instances.
     */
    public static byte lastStatus = -1;

    /**
     * When set, populate skips players whose ready flag is false and gives every kept row the
     * invite key, whatever the mode.
     */
    public static boolean onlineOnly = false;

    /**
     * Partner that input-bar lines go to. openChat sets it, and showInputBar restores it from the
     * Integer stored on the selected tab button.
     */
    private int targetId;

    /**
     * Created by the first openChat and shared by every chat section. appendMessage wraps text to
     * its width, so it must exist before any message is appended.
     */
    private MessageList messageList;

    /**
     * searchOkCommand (id 10) confirms the add-friend search dialog, and messageOkCommand (id 21)
     * confirms the one-off message dialog.
     */
    private SoftKey cmdMenu, searchOkCommand, messageOkCommand;

    /**
     * Set from the search dialog before the length check, so it holds the last typed query even
     * when that query was rejected.
     */
    public static String searchText;

    /**
     * Ticks left before the one-off message dialog may open again. Case 21 sets it to 100 and tick
     * lowers it by one per call.
     */
    private int cooldown;

    /**
     * Creates every fixed soft key with its dispatch id; the list itself stays empty until
     * populate.
     */
    public FriendListScreen() {
        super(true);
        screenId = "LISTSCREEN";
        cmdAddFriend = new SoftKey(1, Strings.get("addFriend"), this);
        cmdRefresh = new SoftKey(2, Strings.get("updateList"), this);
        cmdFilter = new SoftKey(3, Strings.get("otherFunction"), this);
        cmdRemoveFriend = new SoftKey(5, Strings.get("deleteFriend"), this);
        cmdInfo = new SoftKey(6, Strings.get("info"), this);
        cmdSendMessage = new SoftKey(7, Strings.get("sendMessage"), this);
        cmdChat = new SoftKey(4, Strings.get("chat"), this);
        cmdInvite = new SoftKey(8, Strings.get("invite"), this);
        cmdMenu = new SoftKey(9, Strings.get("menu"), this);
        // The left soft key closes through the shared Alerts command rather than a key of this
        // screen.
        leftCommand = Alerts.closeCmd;
        searchOkCommand = new SoftKey(10, Strings.get("OK"), this);
        messageOkCommand = new SoftKey(21, Strings.get("OK"), this);
    }

    /**
     * Casts the selected child of section 0 without a check, so that child must be a FriendItem.
     */
    private Player selectedFriend() {
        FriendItem row = (FriendItem) tabs.getSection(0).selectedChild;
        return row.player;
    }

    /**
     * Counts the message cooldown down by one per tick, stopping at zero.
     */
    public final void tick() {
        super.tick();
        if (cooldown > 0) {
            cooldown--;
        }
    }


    /**
     * Rebuilds the whole screen: it clears the root, places a new TabView one margin from the top,
     * with its height reduced by two margins, adds a row for each kept player, and resets the chat
     * histories. For example, with onlineOnly true and three players of whom one is ready, only
     * that one row is added, and it carries the invite key.
     */
    public final void populate(int mode, Vector list, String title) {
        this.mode = mode;
        root.clearChildren();
        tabs = new TabView(0, Theme.marginMedium, MainCanvas.width, MainCanvas.height - 2 * Theme.marginMedium);
        tabs.tabRow.autoSize = true;
        root.addChild(tabs, false);
        ContainerWidget container = new ContainerWidget(1);
        for (int i = 0; i < list.size(); i++) {
            Player p = (Player) list.elementAt(i);
            if (!onlineOnly || p.ready) {
                FriendItem row = new FriendItem(p, 0, 0, MainCanvas.width, 40);
                row.normalFont = row.selectedFont = Font.boldFont;
                row.image = ImageCache.defaultAvatar;
                // Invite takes precedence over the mode when onlineOnly is set; any mode outside 0
                // to 3 leaves the row with no left key.
                if (mode == 3 || onlineOnly) {
                    row.leftCommand = cmdInvite;
                } else {
                    if (mode == 2) {
                        row.leftCommand = cmdChat;
                    } else if (mode == 0 || mode == 1) {
                        row.leftCommand = cmdInfo;
                    }
                }
                container.addChild(row, false);
            }
        }
        // Added before any chat, so chat sections always follow at index 1 and up.
        tabs.addSection(title, container, Font.boldFont);
        container.setLayoutMode(1);
        container.border = Theme.borderWidth;
        container.scrollable = true;
        // relayout runs last so the rows are placed with the border and scroll settings above.
        container.relayout();
        tabs.handler = new SelectionHandler(this, container);
        // The new TabView has no chat sections, so old histories must go; keeping them would break
        // the pairing of history i with section i+1.
        messageLists = new Vector();
        tabs.selectSection(0);
        // The container carries the menu key (id 9), rather than each row.
        container.rightCommand = cmdMenu;
    }

    /**
     * Echoes the text under the current player's name in the selected chat, then sends it to
     * targetId; blank or whitespace-only text is dropped. A chat section must be selected, because
     * section 0 would give history index -1.
     */
    public final void sendText(String text) {
        if (text.trim().equals("")) {
            return;
        }
        appendMessage(tabs.selectedSection() - 1, Alerts.currentPlayer.name, text);
        Network.sendMessage(targetId, text);
    }

    /**
     * Looks the sender up by tab title, so chats are keyed by player name, not id. A match at
     * section k appends to history k-1; otherwise a new tab opens with the message. Always returns
     * true.
     */
    public final boolean onChatMessage(int from, String fromName, String text) {
        int index = tabs.indexOfSection(fromName);
        if (index != -1) {
            appendMessage(index - 1, fromName, text);
        } else {
            openChat(fromName, text, from);
        }
        return true;
    }

    /**
     * index is the history index, one less than the chat's section.
     */
    private void appendMessage(int index, String from, String text) {
        Vector list = (Vector) messageLists.elementAt(index);
        ChatEntry last = null;
        // lastElement throws on an empty history; the exception is swallowed, so last stays null
        // and a new entry is started.
        try {
            last = (ChatEntry) list.lastElement();
        } catch (Exception e) {
        }
        // Consecutive messages from the same sender are merged into one entry, each appending its
        // wrapped lines.
        if (last == null || !last.name.equals(from)) {
            last = new ChatEntry(from, Font.boldFont.wrap(text, messageList.width));
            list.addElement(last);
        } else {
            String[] wrapped = Font.boldFont.wrap(text, messageList.width);
            // Example: an entry of 2 lines plus a message that wraps to 3 gives a 5-line array,
            // with the old lines first.
            String[] lines = new String[last.lines.length + wrapped.length];
            System.arraycopy(last.lines, 0, lines, 0, last.lines.length);
            System.arraycopy(wrapped, 0, lines, last.lines.length, wrapped.length);
            last.lines = lines;
        }
        // The shared MessageList shows the history of the section shown; any other chat just gets
        // its tab highlighted as unread.
        if (tabs.selectedSection() == index + 1) {
            // last selectable child of the body is the open message list
            Component c = null;
            for (int i = tabs.body.getChildCount(); --i >= 0;) {
                Component child = tabs.body.getChild(i);
                if (child.selectable) {
                    c = child;
                    break;
                }
            }
            MessageList shown = (MessageList) c;
            shown.setMessages((Vector) messageLists.elementAt(index));
        } else {
            // Tab buttons share indexes with sections, so history index maps to tab button
            // index+1.
            ToggleItem item = (ToggleItem) tabs.tabRow.getChild(index + 1);
            item.highlighted = true;
        }
    }

    /**
     * Adds a chat tab titled with the name, backed by the shared list and a fresh empty history.
     * It stores the partner id on the new tab button, posts the first message if one is given,
     * selects the new tab and points targetId at that partner.
     */
    private void openChat(String name, String text, int targetId) {
        if (messageList == null) {
            messageList = new MessageList(this);
            messageList.scrollable = true;
            messageList.focusable = false;
        }
        // Added before appendMessage runs, so messageLists.size()-1 refers to this chat.
        messageLists.addElement(new Vector());
        tabs.addSection(name, messageList, Font.boldFont);
        // showInputBar reads this Integer back to restore targetId when the tab is shown again.
        tabs.tabRow.getChild(tabs.sectionCount() - 1).contents = new Integer(targetId);
        if (text != null) {
            appendMessage(messageLists.size() - 1, name, text);
        }
        // The last tab button is the one just added, so it is highlighted and selected.
        ToggleItem selected = (ToggleItem) tabs.tabRow.getChild(tabs.tabRow.getChildCount() - 1);
        selected.highlighted = true;
        tabs.selectSection(tabs.tabRow.getChildCount() - 1);
        this.targetId = targetId;
        // Reads inputBar's height, so an input bar must already exist when a chat opens.
        messageList.height -= inputBar.height;
    }

    /**
     * Does nothing on the list section. Otherwise it swaps in a new input bar bound to keys 11
     * (send) and 12 (menu), pins it to the bottom of the tab view, and reloads the shared list and
     * targetId from the selected chat.
     */
    public final void showInputBar() {
        if (tabs.selectedSection() == 0) {
            return;
        }
        // The old bar is removed first, so repeated calls leave a single bar in the tab view.
        tabs.removeChild(inputBar);
        inputBar = new InputField(0, MainCanvas.height - 2 * Theme.marginMedium, MainCanvas.width, Theme.marginMedium);
        inputBar.leftCommand = new SoftKey(11, Strings.get("chat"), this);
        inputBar.font = Font.boldFont;
        inputBar.rightCommand = new SoftKey(12, Strings.get("menu"), this);
        tabs.addChild(inputBar, false);
        // Moved to tabs.height minus its own height after being added, so it sits at the tab
        // view's bottom edge whatever y was used above.
        inputBar.setBounds(0, tabs.height - inputBar.height, inputBar.width, inputBar.height);
        inputBar.layout();
        // The shared list shows the history of the chat selected, whose partner the line goes to.
        messageList.setMessages((Vector) messageLists.elementAt(tabs.selectedSection() - 1));
        targetId = ((Integer) tabs.tabRow.getChild(tabs.selectedSection()).contents).intValue();
    }

    /**
     * Removes the input bar, then the selected chat tab together with its history at section minus
     * one; on the list section only the bar is removed.
     */
    public final void closeChat() {
        if (inputBar != null) {
            tabs.removeChild(inputBar);
            inputBar = null;
        }
        if (tabs.selectedSection() > 0) {
            int i = tabs.selectedSection();
            if (i > 0) {
                tabs.removeSection(i);
                messageLists.removeElementAt(i - 1);
            }
        }
    }

    /**
     * Dispatches on the id of the SoftKey in slot 0 of the event array.
     */
    public final void onAction(Object event) {
        SoftKey command = (SoftKey) ((Object[]) event)[0];
        switch (command.id) {
            case 10:
                // Reads the field of whichever dialog is active, which must be the search
                // InputDialog.
                searchText = ((InputDialog) Screen.activeDialog).field.getText();
                // Queries under four characters are rejected: "abc" shows an alert, while "abcd"
                // starts a search.
                if (searchText.length() < 4) {
                    Alerts.showAlert(Strings.get("amountCharater"), true);
                } else {
                    Alerts.showProgress(Strings.get("searching"), true);
                    Network.searchNick(searchText);
                }
                Alerts.refresh();
                break;
            // Same steps as FriendInfoListener, applied to the selected row.
            case 6:
                Player p = selectedFriend();
                Alerts.dismiss();
                Network.requestProfile(p.id);
                PlayerInfoScreen.avatarId = p.avatarIndex;
                break;
            // Chat menu with two items: emotion (13) and close (14).
            case 12:
                Vector commands = new Vector(2);
                commands.addElement(new SoftKey(13, Strings.get("emotion"), this));
                commands.addElement(new SoftKey(14, Strings.get("close"), this));
                showMenu(commands, 0);
                break;
            // Echoes the bar's line locally, sends it to targetId and clears the bar;
            // whitespace-only text is ignored.
            case 11:
                if (inputBar.getText().trim().equals("")) {
                    break;
                }
                appendMessage(tabs.selectedSection() - 1, Alerts.currentPlayer.name, inputBar.getText());
                Network.sendMessage(targetId, inputBar.getText());
                inputBar.setText("");
                break;
            // openSection returns false when no tab has the friend's name, and only then is a new
            // chat opened; an existing tab is reused.
            case 4:
                p = selectedFriend();
                if (!tabs.openSection(p.name)) {
                    openChat(p.name, null, p.id);
                }
                break;
            // Same removal as closeChat, but the input bar stays in place.
            case 14:
                if (tabs.selectedSection() > 0) {
                    int i = tabs.selectedSection();
                    if (i > 0) {
                        tabs.removeSection(i);
                        messageLists.removeElementAt(i - 1);
                    }
                }
                break;
            // Refresh passes 0 and filter (case 3) passes 1. Mode 0 uses requestRichest; every
            // other mode uses requestStrongest with lastStatus.
            case 2:
                if (mode == 0) {
                    Network.requestRichest(0);
                    Alerts.showProgress(Strings.get("gettingList"), true);
                } else {
                    Network.requestStrongest(0, lastStatus);
                    Alerts.showProgress(Strings.get("gettingList"), true);
                }
                break;
            case 3:
                if (this.mode == 0) {
                    Network.requestRichest(1);
                } else {
                    Network.requestStrongest(1, lastStatus);
                }
                Alerts.showProgress(Strings.get("gettingList"), true);
                break;
            case 1:
                // Confirming this input fires searchOkCommand (id 10), which runs the search.
                Alerts.showInputDialog(Strings.get("titleAddFriend"), searchOkCommand, Alerts.cancelCmd, 3);
                break;
            // Opens the emoticon picker on the input bar, so it relies on a chat's bar existing.
            case 13:
                new EmoticonMenu(inputBar).showDialog(false);
                break;
            // Asks the server to delete the selected friend and shows progress; the rows are not
            // changed here.
            case 5:
                Network.deleteFriend(selectedFriend().id);
                Alerts.showProgress(Strings.get("deleting"), true);
                break;
            // setCurrent(null) runs whether or not anyone was invited.
            case 8:
                p = selectedFriend();
                if (p != null) {
                    Network.invitePlayer(p.id);
                }
                setCurrent(null);
                break;
            // Mode 2 gets add, plus remove and message only when the focused widget is a friend
            // row; other modes get refresh and filter. Info and close are added in every mode.
            case 9:
                commands = new Vector();
                if (mode == 2) {
                    commands.addElement(cmdAddFriend);
                    if (tabs.findFocusable(true) instanceof FriendItem) {
                        commands.addElement(cmdRemoveFriend);
                        commands.addElement(cmdSendMessage);
                    }
                } else {
                    commands.addElement(cmdRefresh);
                    commands.addElement(cmdFilter);
                }
                commands.addElement(cmdInfo);
                commands.addElement(Alerts.closeCmd);
                showMenu(commands, 0);
                break;
            // While cooldown is above zero, a notice replaces the dialog. For example, 40 ticks
            // after a send the cooldown is 60, so the dialog stays blocked.
            case 7:
                if (cooldown > 0) {
                    Alerts.showNotice(Strings.get("addMsg"));
                } else {
                    p = selectedFriend();
                    if (p != null) {
                        Alerts.showInputDialog(Strings.get("sendTo") + p.name + ":", messageOkCommand, Alerts.cancelCmd, 0);
                    }
                }
                break;
            // Sends the dialog text straight to the selected friend without a chat tab; empty text
            // returns early, so the cooldown is not started.
            case 21:
                p = selectedFriend();
                if (p == null) {
                    return;
                }
                String msg = ((InputDialog) Screen.activeDialog).field.getText();
                if (msg.length() == 0) {
                    return;
                }
                Network.sendMessage(p.id, msg);
                Alerts.showAlert(Strings.get("sentMsg"), true);
                cooldown = 100;
                break;
        }
    }
}
