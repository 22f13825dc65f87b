/*
 * Shows the boards of the room held in currentRoom as a grid and turns a chosen board into a join
 * request. showBoardList swaps in a fresh ListPanel, sizes its cells from the room level's board
 * frames and attaches a JoinListener that passes the board at selectedPos to onBoardSelected.
 * onBoardSelected refuses full boards, offers a recharge when the stake is above the player's
 * money, asks for a password, or sends the join. A password prompt is answered later through
 * onAction, which reads the board id kept in pendingBoardId, so currentRoom must stay set from
 * listing until the join is sent.
 */
import java.util.Vector;

/**
 * Lists the boards of currentRoom and joins one by selection, by typed number or with a password.
 */
public final class BoardListScreen extends Screen implements ActionListener {
	/**
	 * Value 1 selects four-seat boards and 0 two-seat boards, both for the full check and for the
	 * frame used to size cells; any other value counts as never full and takes the two-seat
	 * frames.
	 */
	public static int listMode = 0;
	/**
	 * Index into the listed boards that JoinListener reads when the join key is pressed;
	 * showBoardList resets it to 0.
	 */
	public int selectedPos;

	public static BoardInfo currentRoom;
	
	private int itemSize = 0;
	private ContainerWidget boardPanel;	
	/**
	 * Keeps the id of a password-protected board from the prompt until its OK press; it is -1
	 * until a protected board is chosen.
	 */
	private static byte pendingBoardId = -1;
	private SoftKey autoJoinButton;
	private SoftKey updateListButton;
	private SoftKey otherFunctionButton;
	private SoftKey rechargeButton;
	private SoftKey declineButton;	
	private SoftKey passwordOkButton;
	private SoftKey goToBoardButton;
	private SoftKey numberOkButton;
	
	
	public BoardListScreen() {		
		super(true);
		
		// Only a starting value; showBoardList recomputes it from the frame size.
		itemSize = 56;
		screenId = "BOARDLIST";
		leftCommand = new SoftKey(Strings.get("menu"), this);
		rightCommand = new SoftKey(Strings.get("close"), this);
		autoJoinButton = new SoftKey(Strings.get("autoJoin"), this);
		updateListButton = new SoftKey(Strings.get("updateList"), this);
		otherFunctionButton = new SoftKey(Strings.get("otherFunction"), this); 
		rechargeButton  = new SoftKey(Strings.get("loading"), this);
		// The recharge prompt's decline key has no label, and onAction does nothing for it.
		declineButton = new SoftKey("", this);
		passwordOkButton = new SoftKey(Strings.get("OK"), this);	
		goToBoardButton = new SoftKey(Strings.get("goToBoard"), this);	    
	}	 

	//---------------------------------------------------------------------------
	class JoinListener implements ActionListener {
		private Vector boards;

		public JoinListener(BoardListScreen lis, Vector boards) {
			this.boards = boards;
		}

		public void onAction(Object evt) {

			// Reads the outer selectedPos when the key is pressed rather than at construction, so
			// it follows the current selection.
			onBoardSelected((BoardEntry) boards.elementAt(selectedPos));			
		}
	}		

	//---------------------------------------------------------------------------	
	protected final void onBoardSelected(BoardEntry boardEntry) {
		// A board is full at 4 players in four-seat mode or at 2 in two-seat mode; for example, a
		// two-seat board with playerCount 2 is refused.
		boolean full = (listMode == 1 && boardEntry.playerCount >= 4) || (listMode == 0 && boardEntry.playerCount >= 2);
		if (full) {
			Alerts.showAlert(Strings.get("cannotJoinBoard"));
			return;
		}
		// The money check runs before the password check, so a board with both a password and a
		// stake that is too high only offers a recharge; with no logged-in player the check is
		// skipped.
		if (Alerts.currentPlayer != null && boardEntry.stake > Alerts.currentPlayer.getMoney()) {
			Popup.confirm(Strings.get("wantChargeMoney"), rechargeButton , declineButton , Alerts.cancelCmd);			
		}
		else if (boardEntry.hasPassword) {
			pendingBoardId = boardEntry.id;
			Alerts.showInputDialog(Strings.get("pw"), passwordOkButton, Alerts.cancelCmd, 0);
		}
		else {
			Alerts.showProgress(Strings.get("joinBoard"), true);
			Network.joinTable(currentRoom.id, boardEntry.id, "");			
		}
	}

	//---------------------------------------------------------------------------
	public final void showBoardList(Vector boards) {
		root.removeChild(boardPanel);
		int length = boards.size();

		if (listMode == 1) {
			// The cell is the larger side of the frame plus a border on each side: a 40x48 frame
			// with border 2 gives 52.
			itemSize = Math.max(ImageCache.fourPlayerBoardFrames[currentRoom.level].frameHeight, ImageCache.fourPlayerBoardFrames[currentRoom.level].frameWidth) + (Theme.borderWidth << 1);
			
		} else {
			itemSize = Math.max(ImageCache.twoPlayerBoardFrames[currentRoom.level].frameHeight, ImageCache.twoPlayerBoardFrames[currentRoom.level].frameWidth) + (Theme.borderWidth << 1);
		}

		boardPanel = new ListPanel(this, 2, boards);
		boardPanel.setBounds(0, Theme.marginMedium, MainCanvas.width, MainCanvas.height - (Theme.marginMedium << 1));
		boardPanel.scrollable = true;
		boardPanel.wrapAround = true;
		boardPanel.padding = Theme.borderWidth;

		// With width 240 and padding 2 the inner width is 236, so 52-pixel cells give 4 columns,
		// and the leftover 28 pixels spread over 5 gaps give spacing 5.
		boardPanel.columns = ((boardPanel.width - (boardPanel.padding << 1)) / itemSize);
		boardPanel.spacing = (boardPanel.width - (boardPanel.padding << 1) - itemSize * boardPanel.columns) / (boardPanel.columns + 1);

		// The row count is rounded up: 9 boards in 4 columns give 2 rows plus 1 for the remainder,
		// so 3.
		int children = length / boardPanel.columns;
		if (boards.size() % boardPanel.columns != 0) children++;

		// The content size counts cells only, without spacing.
		boardPanel.contentSize.first = boardPanel.columns * itemSize;
		boardPanel.contentSize.second = children * itemSize;

		root.addChild(boardPanel, false);

		boardPanel.selectCommand = new SoftKey(Strings.get("join"), new JoinListener(this, boards));

		selectedPos = 0;
		boardPanel.activate();
	}

	//---------------------------------------------------------------------------
	public final void onAction(Object evt) {
		// The event is an array whose first element is the key pressed.
		SoftKey command = (SoftKey)((Object[])evt)[0];

		if (command == rightCommand) {
			// When the network is down, Close leaves the screen; otherwise it asks the server for
			// the room list.
			if (!Network.isConnected()) {
				setCurrent(null);
			} else {
				Alerts.showProgress(Strings.get("gettingRoomList"), true);
				Network.requestRooms();
			}
		}
		else if (command == autoJoinButton) {
			Alerts.showWaiting();
			Network.requestAutoJoin();
		}
		else if (command == updateListButton)  {
			Alerts.showProgress(Strings.get("gettingBoardList"), true);
			Network.requestTables(currentRoom.id);
		}
		else if (command == otherFunctionButton) {
			Vector commands = new Vector();
			commands.addElement(BoardCategory.messageCommand);
			commands.addElement(BoardCategory.friendListCommand);
			commands.addElement(BoardCategory.rechargeCommand);			
			commands.addElement(BoardCategory.settingsCommand);
			commands.addElement(Alerts.cancelCmd);
			showMenu(commands, 0);
		}
		else if (command == leftCommand) {
			Vector commands = new Vector();
			commands.addElement(autoJoinButton);
			commands.addElement(updateListButton);
			commands.addElement(goToBoardButton);
			commands.addElement(otherFunctionButton);
			showMenu(commands, 0);
		}
		else if (command == rechargeButton) {
			Alerts.showWaiting();
			Network.requestRechargeOptions();
		}
		else if (command == declineButton) {
			// Declining the charge offer needs no action
		}

		// Submit the password entered for a protected board
		else if (command == passwordOkButton) {
			// Takes the text from the dialog that onBoardSelected opened, so that dialog must
			// still be the active one.
			InputDialog alert = (InputDialog)Screen.activeDialog;
			
			Alerts.showProgress(Strings.get("joinBoardWithPass"), true);
			Network.joinTable(currentRoom.id, pendingBoardId, alert.field.getText());
		}
		// Ask for the number of the board to join and its password
		else if (command == goToBoardButton) {
			// A new key is made for each prompt, and the branch at numberOkButton matches only the
			// latest one.
			numberOkButton = new SoftKey(Strings.get("Ok"), this);
			InputDialog alert = new InputDialog(Strings.get("joinBoard"), new String[] { Strings.get("noBoard"),  Strings.get("ifPassword") }, new int[] { 1, 2 }, numberOkButton, Alerts.cancelCmd);
			alert.showDialog(true);
		}
		// Join the board number entered, with the optional password
		else if (command == numberOkButton) {
			InputDialog alert = (InputDialog)Screen.activeDialog;
			byte boardId;
			// A number field that holds no integer in -128..127 is ignored and the dialog stays open.
			try {
				boardId = Byte.parseByte(alert.getText(0));
			} catch (NumberFormatException e) {
				return;
			}
			Alerts.showProgress(Strings.get("joinBoard"), true);
			// The second field is sent as the password even when it is empty.
			Network.joinTable(currentRoom.id, boardId, alert.getText(1));
		}
	 		
	}
}
