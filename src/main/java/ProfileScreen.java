/*
 * Shows and edits a player's profile in a tabbed screen. It has an about tab of labelled rows and
 * input fields, an assets tab that is added only in full mode, a games tab, and stat tabs that are
 * added per game on demand. setProfile copies a ProfileInfo into the widgets through
 * refreshFields. onAction turns soft-key presses into network requests, menus, dialogs, or a save
 * that reads the fields back into the profile. The avatar is drawn on a shared canvas from static
 * slots: putAvatarPart and setAvatarParts fill them, sortAvatarSlots orders them by layer, and
 * paint draws them each frame.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ProfileScreen extends Screen implements ActionListener{
  private ProfileInfo profile=new ProfileInfo();
  /**
   * Set when the gender or location menu is opened; closing the current player's own profile while
   * it is set asks whether to save.
   */
  public boolean dirty;
  private ToggleItem avatarPanel,nickRow,moneyRow;
  private InputField fullNameInput;
  private ToggleItem genderRow;
  private ScrollLabel fullNameLabel;
  private ScrollLabel yearLabel;
  private ScrollLabel addressLabel;
  private ScrollLabel idLabel;
  private ScrollLabel phoneLabel;
  private InputField yearInput,addressInput,idInput,phoneInput;
  private ToggleItem locationRow;
  private InputField statusInput;
  private boolean avatarLoaded=false;
  private TabView tabs;
  /**
   * Set once by setGameChoices; any later non-null array is ignored while this holds a value.
   */
  private GameType gameChoices[];
  private String statLines[];
  private String choiceName;
  private SoftKey changeCommand;
  private SoftKey okCommand;
  private SoftKey editCommand;
  private SoftKey maleCommand;
  private SoftKey femaleCommand;
  private SoftKey unknownCommand;
  private SoftKey statsCommand;
  private SoftKey avatarCommand;
  private SoftKey itemsCommand;
  private SoftKey saveCommand;
  private SoftKey cancelCommand;
  /**
   * One and a half font heights, used as the height of the single-line inputs.
   */
  private int lineHeight;
  /**
   * Tab indices in the order the constructor adds the tabs; in limited mode the assets tab is not
   * added, so the constructor moves gamesTab to 1.
   */
  byte aboutTab=0,assetsTab=1;
  private byte gamesTab=2;

/**
 * Read only by the constructor, so it must be set before the first getInstance call to decide
 * which rows and tabs exist.
 */
public static byte modeFull=0,modeLimited=1,currentMode;
 
  /**
   * Shared by all instances; a slot id of -1 marks a part not yet chosen, and paint skips it.
   */
  private static SlotTable avatarSlots=new SlotTable();

  /**
   * Top-left of the avatar drawing on the canvas, set in onShow from the avatar panel's position.
   */
  private int avatarX;
  private int avatarY;
  private static ProfileScreen instance=null;
  private static boolean ready=false;
  private static boolean busy=false;
  
  /**
   * Creates the screen lazily on first use; the constructor also stores itself in instance, so
   * building one directly replaces the shared instance.
   */
  public static ProfileScreen getInstance() {
	if(instance==null){
	
		instance=new ProfileScreen();
		return instance;
		
	}
	return instance;
  }

  
  
  
  /**
   * Builds the soft keys and widgets, then adds rows to the about panel according to the mode.
   * refreshFields runs before the tab view exists, so it fills the fields but skips the relayout.
   */
  public ProfileScreen(){
	super(true);
			title=profile.nick;
	
	screenId="PROFILE";
	// The soft key id selects the branch taken in onAction's switch.
	rightCommand=new SoftKey(1,Strings.get("close"),this);
	leftCommand=new SoftKey(2,Strings.get("menu"),this);
	changeCommand=new SoftKey(3,Strings.get("change"),this);
	new SoftKey(4,Strings.get("edit"),this);
	new SoftKey(5,Strings.get("OK"),this);
	okCommand=new SoftKey(6,Strings.get("OK"),this);
	statsCommand=new SoftKey(7,Strings.get("OK"),this);
	avatarCommand=new SoftKey(8,Strings.get("OK"),this);
	
	itemsCommand=new SoftKey(9,Strings.get("OK"),this);
	editCommand=new SoftKey(10,Strings.get("edit"),this);
	maleCommand=new SoftKey(11,Strings.get("nam"),this);
	femaleCommand=new SoftKey(12,Strings.get("nu"),this);
	unknownCommand=new SoftKey(13,Strings.get("noknow"),this);
	saveCommand=new SoftKey(14,Strings.get("OK"),this);
	cancelCommand=new SoftKey(15,Strings.get("cancel"),this);
	
	avatarPanel=new ToggleItem();
	avatarPanel.y=Theme.borderWidth+Theme.marginMedium;
	avatarPanel.gap=1;
	statusInput=new InputField();
	// Example: a 12-pixel font gives 12 + 6 = 18. The height is measured with the field's font as
	// constructed, before that font is switched to the default font below.
	lineHeight=statusInput.font.getHeight()+(statusInput.font.getHeight()>>1);
	statusInput.height=lineHeight;
	statusInput.inputStyle=1;
	statusInput.hint=Strings.get("youthing");
	statusInput.font=Font.defaultFont;
	ContainerWidget aboutPanel = new ContainerWidget();
   
	nickRow=new ToggleItem();
	nickRow.normalFont = Font.labelFont;
	nickRow.focusable=false;
	  moneyRow=new ToggleItem();
	  moneyRow.normalFont = Font.labelFont;
	fullNameInput=new InputField(0,0,3,lineHeight);
	fullNameInput.inputStyle = 1;
	fullNameInput.font=fullNameInput.font = Font.defaultFont;
	fullNameLabel=new ScrollLabel(Strings.get("fullName"));
	fullNameLabel.normalFont = Font.labelFont;
	fullNameInput.hint=Strings.get("noenter");
	genderRow=new ToggleItem();
	genderRow.normalFont = Font.labelFont;
	yearInput=new InputField(0,0,0,lineHeight);
	yearInput.hint=Strings.get("noenter");
	yearInput.font = Font.defaultFont;
	yearLabel=new ScrollLabel(Strings.get("year")+": ");
	yearLabel.normalFont=Font.labelFont;
	yearInput.inputStyle=1;
	addressInput=new InputField(0,0,0,lineHeight);
	addressInput.inputStyle = 1;
	addressInput.hint=Strings.get("noenter");
	addressInput.font = Font.defaultFont;
	addressLabel=new ScrollLabel(Strings.get("adr")+": ");
	addressLabel.normalFont = Font.labelFont;
	idInput=new InputField(0,0,0,lineHeight);
	idInput.inputStyle = 1;
	idInput.constraints = 1;
	idInput.hint=Strings.get("noenter");
	idInput.font = Font.defaultFont;
	idLabel=new ScrollLabel(Strings.get("idno")+": ");
	idLabel.normalFont = Font.labelFont;
	phoneInput=new InputField(0,0,0,lineHeight);
	phoneInput.inputStyle = 1;
	phoneInput.hint=Strings.get("noenter");
	phoneInput.font = Font.defaultFont;
	phoneLabel=new ScrollLabel(Strings.get("fone")+": ");
	phoneLabel.normalFont = Font.labelFont;
	locationRow=new ToggleItem();
	locationRow.normalFont = Font.labelFont;
	aboutPanel.addChild(statusInput,true);
	aboutPanel.addChild(avatarPanel,false);
	aboutPanel.addChild(nickRow,true);
	aboutPanel.addChild(moneyRow,false);

	// Full mode adds the full-name, phone, year, address, id and location rows; limited mode shows
	// only status, avatar, nick, money and gender.
	if(this.currentMode==modeFull){
		aboutPanel.addChild(fullNameLabel,false);
		aboutPanel.addChild(fullNameInput,false);
	}
		aboutPanel.addChild(genderRow,false);
  if(this.currentMode==modeFull){
	aboutPanel.addChild(phoneLabel,false);
	aboutPanel.addChild(phoneInput,false);
	aboutPanel.addChild(yearLabel,false);
	aboutPanel.addChild(yearInput,false);
	aboutPanel.addChild(addressLabel,false);
	 aboutPanel.addChild(addressInput,false);
	aboutPanel.addChild(idLabel,false);
	aboutPanel.addChild(idInput,false);
	aboutPanel.addChild(locationRow,false);
	// In full mode the rows open menus through editCommand, and the text fields stay read-only.
	avatarPanel.selectCommand=changeCommand;
	
	nickRow.selectCommand=editCommand;genderRow.selectCommand=editCommand;
	locationRow.selectCommand=editCommand;
	moneyRow.selectCommand=editCommand;
	
	fullNameInput.setEditable(false);
	yearInput.setEditable(false);
	addressInput.setEditable(false);
	idInput.setEditable(false);
	phoneInput.setEditable(false);
	statusInput.setEditable(false);
		
    }else{
		// Without the assets tab, the games tab is the second section, so its index drops to 1.
		gamesTab=1;
	fullNameInput.setEditable(true);
	yearInput.setEditable(true);
	addressInput.setEditable(true);
	idInput.setEditable(true);
	phoneInput.setEditable(true);
	statusInput.setEditable(true);
	nickRow.selectCommand=null;
	genderRow.selectCommand=null;
	locationRow.selectCommand=null;
	moneyRow.selectCommand=null;
	
}
	aboutPanel.fillWidth=true;
	aboutPanel.scrollable=true;
  aboutPanel.gap=Theme.borderWidth;

	refreshFields();
	int y=Theme.marginMedium;
	int h=MainCanvas.height-y-Theme.marginMedium;
  // The tab view spans the screen height less a medium margin above and below.
  tabs=new TabView(0,y,root.width,h);
  tabs.handler=new ProfileTabListener(this);
  root.addChild(tabs,false);
   ContainerWidget assetsPanel = new ContainerWidget();
   assetsPanel.fillWidth=true;
   assetsPanel.gap=Theme.borderWidth;
  ContainerWidget gamesPanel=new ContainerWidget();
  gamesPanel.gap=Theme.borderWidth;
  gamesPanel.fillWidth=true;
  tabs.addSection(Strings.get("about"),aboutPanel,Font.labelFont);
 aboutPanel.setBounds(0,0,tabs.width,tabs.height-Theme.marginMedium);
 aboutPanel.setLayoutMode(1);
 if(this.currentMode==modeFull){	
  tabs.addSection(Strings.get("ts"),assetsPanel,Font.labelFont);
 }
  tabs.addSection(Strings.get("tt"),gamesPanel,Font.labelFont);
	instance= this;
  }

  public final void resetAvatar(int id,byte gender){
	// A fresh blank canvas, and every slot id reset to -1, so setAvatarParts refills the slots
	// from the next parts list.
	ImageCache.avatarCanvas=Image.createImage(50,120);
	for(int i=0;i<avatarSlots.count;i++){
		avatarSlots.slots[i].id=-1;
	}
	Network.requestAvatar(id,gender);
  }

  public final void setGameChoices(GameType[] choices){
	  // Accepts only the first non-null list, so the rows are never rebuilt.
	  if(choices == null || gameChoices!=null)
		  return;
	  gameChoices=choices;
	  ContainerWidget panel=tabs.getSection(gamesTab);
	  panel.fillWidth=true;
	  for(int i=0;i<choices.length;i++){
		  final ToggleItem row;
		  row=new ToggleItem(Strings.get(choices[i].name));
		  // Each row gets its own soft key, whose listener carries that game's id.
		  row.selectCommand=new SoftKey(Strings.get("view"), new GameStatsListener(this,row,choices[i].id));
		  panel.addChild(row,false);
	  }
	  panel.setLayoutMode(1);
	  }



  public final void paint()
  {


		   // Each frame redraws the chosen parts onto the shared canvas before the base paint
		   // runs, so widgets that show the canvas see the current parts.
		   if(this.avatarSlots==null)
		super.paint();
	   else
	   {
		// draw the filled slots onto the avatar canvas at their offsets
		Graphics g=ImageCache.avatarCanvas.getGraphics();
		// Slots are kept sorted by ascending layer, so higher layers are drawn later and appear on
		// top; anchor 20 is Graphics.TOP|Graphics.LEFT.
		for(int i=0;i<this.avatarSlots.slots.length;i++)
		{
			if(this.avatarSlots.slots[i].id!=-1)
	  		g.drawImage(ImageCache.getImage(this.avatarSlots.slots[i].id),this.avatarX+this.avatarSlots.slots[i].offsetX,this.avatarY+this.avatarSlots.slots[i].offsetY,20);

		}
	   super.paint();
	   }

}

  public final void onShow(){
	super.onShow();
	if(title==null)
		title=profile.nick;
	// The avatar origin is reset. While the panel still shows the default image set by
	// refreshFields, the panel switches to the shared canvas and takes its size, and parts are
	// drawn 6 pixels below the panel top.
	this.avatarX=0;
		this.avatarY=0;
	if(avatarPanel.image==ImageCache.defaultAvatar){
		avatarPanel.setImage(ImageCache.avatarCanvas);
		avatarPanel.setBounds(Theme.borderWidth,Theme.borderWidth+lineHeight,ImageCache.avatarCanvas.getWidth(),ImageCache.avatarCanvas.getHeight());

		avatarX=(avatarPanel.x);
	this.avatarY=avatarPanel.y+6;
		avatarPanel.gap=2;
	}

	// The right-hand rows start after the avatar panel and its gap. Example: a parent width of
	// 176, an avatar width of 50 and a border of 2 give 176 - 50 - 4 - 4 = 118 pixels.
	int x=avatarPanel.width+avatarPanel.gap;
	phoneLabel.x=fullNameLabel.x=phoneInput.x=fullNameInput.x=genderRow.x=moneyRow.x=nickRow.x=x;
	int w=avatarPanel.parent.width-avatarPanel.width-(Theme.borderWidth<<1)-4;
	phoneLabel.width=fullNameLabel.width=phoneInput.width=fullNameInput.width=genderRow.width=moneyRow.width=nickRow.width=w;
	fullNameInput.gap=2;
	// A year row that starts above the bottom of the avatar image is moved beside the avatar and
	// widened to the screen width less the avatar and both borders.
	if(yearInput.y<avatarPanel.y+avatarPanel.image.getHeight()){
		yearInput.x=yearLabel.x=avatarPanel.width;
		yearInput.width=yearLabel.width=MainCanvas.width-avatarPanel.width-(Theme.borderWidth<<1);
	}
	// Recomputed with the current font, which the constructor switched after first measuring.
	statusInput.height=statusInput.font.getHeight()+(statusInput.font.getHeight()>>1);
	if(this.currentMode!=modeFull)
		return;

	}
 private void refreshFields(){
	// Change listeners are detached while the fields are filled from the profile and re-attached
	// at the end, so notifications raised during filling reach no ProfileChangeListener.
	idInput.changeListener=null;
	addressInput.changeListener=null;
	yearInput.changeListener=null;
	phoneInput.changeListener=null;
	fullNameInput.changeListener=null;
	avatarPanel.setImage(ImageCache.defaultAvatar);
	// Example: a lineHeight of 18 gives a height of 4 until onShow resizes the panel to the
	// canvas.
	avatarPanel.height=lineHeight>>2;
	statusInput.setText(profile.statusText);
	moneyRow.setText(Strings.get("money")+" "+profile.money);

	nickRow.setText(Strings.get("nick")+" "+profile.nick);
	// An empty or null name shows the placeholder text; on save, any field equal to the
	// placeholder is stored as empty.
	String s=(profile.fullName==null || "".equals(profile.fullName))?Strings.get("noenter"):profile.fullName;
	fullNameInput.setText(s);
	// Genders 1 and 0 have their own labels; any other value, such as the 2 set by the female
	// command, gets the remaining label.
	s=Strings.get("gender")+": "+((profile.gender==1)?Strings.get("nam"):(profile.gender==0)?Strings.get("noknow"):Strings.get("nu"));
	genderRow.setText(s);
	// Year 0 means no year was entered.
	s=(profile.birthYear==0)?Strings.get("noenter"):String.valueOf(profile.birthYear);
	yearInput.setText(s);
	addressInput.setText(profile.address);
	idInput.setText(profile.idNumber);
	phoneInput.setText(profile.phone);
	// Location -1 means no location is set.
	if(profile.location==-1)
		locationRow.setText(Strings.get("lo")+": "+Strings.get("noenter"));
	else
		locationRow.setText(Strings.get("lo")+": "+NameEntry.nameOf(profile.location));

	showAssetRows();
	  // tabs is null during the constructor's call, so the relayout happens only on later
	  // refreshes, and only while the about tab is shown.
	  if(tabs!=null)
  {
	  if(tabs.selectedSection()==0)
	  {
	   ContainerWidget lpanel=tabs.getSection(0);
	   lpanel.layout();
	  }
  }

	// One listener object is shared by all five fields.
	ProfileChangeListener action=new ProfileChangeListener(this);
	idInput.changeListener=action;
	addressInput.changeListener=action;
	yearInput.changeListener=action;
	phoneInput.changeListener=action;
	fullNameInput.changeListener=action;

	}
  /** The rows of the assets tab, once the profile's items have come. */
  public final void showAssetRows(){
	// Builds the rows once, when stats exist; the update command clears avatarLoaded so that the
	// next call rebuilds them.
	if(profile.stats!=null &&!avatarLoaded){
		avatarLoaded=true;
		ContainerWidget panel=tabs.getSection(assetsTab);
		panel.clearChildren();
		ToggleItem avatarRow=new ToggleItem(), itemsRow=new ToggleItem(),statsRow=new ToggleItem();
		avatarRow.setText(Strings.get("avata"));
		avatarRow.selectCommand=avatarCommand;
		itemsRow.setText(Strings.get("vp"));
		itemsRow.selectCommand=itemsCommand;
		statsRow.selectCommand=statsCommand;
		statsRow.setText(Strings.get("vpsk"));
		panel.addChild(avatarRow,false);
		panel.addChild(itemsRow,false);
		panel.addChild(statsRow,false);
		
		panel.setLayoutMode(1);
	}
  }
  /**
   * Replaces the assets tab rows with one 40-pixel StatRow per stats entry, each narrowed by the
   * panel gap on both sides.
   */
  private void showStatsRows(){
	ContainerWidget panel=tabs.getSection(assetsTab);
	panel.clearChildren();
	StatRow row;
	for(int i=0;i<profile.stats.size();i++){
		row= new StatRow((StatEntry)profile.stats.elementAt(i),0,0,panel.width-(panel.gap<<1),40);
		panel.addChild(row,false);
	}
	panel.setLayoutMode(1);
	}
  /**
   * Switches the shown profile; with requestAvatar true, the avatar canvas and slots are reset and
   * a new avatar is requested before the fields refresh.
   */
  public final void setProfile(ProfileInfo shown,boolean requestAvatar){
	profile=shown;
	if(requestAvatar){
		resetAvatar(profile.id,profile.gender);
	}
	refreshFields();
	
  }
  /**
   * Finds the game's name by id among the choices from setGameChoices, then builds a tab with one
   * row per stat line.
   */
  public final void showGameStats(int gameId,String lines[]){
	statLines=lines;
	if(gameChoices!=null){
		for(int i=0;i<gameChoices.length;i++){
			if(gameId==gameChoices[i].id){
				choiceName=gameChoices[i].name;
				break;
			}
		}
	}
	// A choice tab is added, and shown, only while the games tab (gamesTab) is the one shown.
	if(tabs.selectedSection()==gamesTab && choiceName!=null){
		ContainerWidget panel=new ContainerWidget();
		panel.fillWidth=true;
		panel.gap=Theme.borderWidth;
		for(int i=0;i<statLines.length;i++)
			panel.addChild(new ToggleItem(statLines[i]),false);
		tabs.addSection(Strings.get(choiceName),panel,Font.labelFont);
		// The new tab is the last section, so selecting sectionCount - 1 shows it.
		tabs.selectSection(tabs.sectionCount() - 1);
		panel.setLayoutMode(1);
	}
  }
  
  public final void showLocations(){
	  // Any open popup is closed first; with no registry loaded, nothing is shown.
	  closePopup();
	  NameEntry entry;
	  if(NameEntry.registry==null)
		  return;
	  Vector actionList=new Vector();
	  int selectedIndex=-1;
	  int n = NameEntry.registry.size();
	  for(int i=0;i<n;i++){
		  entry=(NameEntry)NameEntry.registry.elementAt(i);
		  String label = entry.label;
		  byte locationCode = (byte)entry.code;
		  actionList.addElement(new SoftKey(label, new LocationListener(this,label,locationCode)));
		  // The first registry entry whose code equals profile.location is preselected; the code is
		  // cut to a byte to match location.
		  if(selectedIndex==-1 && profile.location==locationCode)
			  selectedIndex=i;
	  }
	  showMenu(actionList,2);
	  // selectedIndex stays -1 when no entry matches the profile's location.
	  Screen.activePopup.selectItem(selectedIndex);
	  }

	  /**
	   * Example: layers 3, 1, 2 become 1, 2, 3 after two passes, which gives the draw order that
	   * paint relies on.
	   */
	  private static void sortAvatarSlots()
	  {
		   // Bubble sort by ascending layer; equal layers keep their relative order because only a
		   // strictly greater layer swaps.
		   for(int outer=0;outer<avatarSlots.slots.length-1;outer++)
	  	  {
	  		  for(int inner=0;inner<((avatarSlots.slots.length-1)-outer);inner++)
	  		  {
	  			  if(avatarSlots.slots[inner].layer>avatarSlots.slots[inner+1].layer)
	  			  {
	  				  Product temp=avatarSlots.slots[inner];
	  				  avatarSlots.slots[inner]=avatarSlots.slots[inner+1];
	  				  avatarSlots.slots[inner+1]=temp;
	  			  }
	  		  }
	  	  }

 }
	  /**
	   * Re-sorting after each placement keeps the slots in layer order for paint.
	   */
	  public final void putAvatarPart(Product entry)
	  {

	   	  // Slots are scanned in order; the entry goes into the first slot with the same partType
	   	  // or the first free one (partType -1). With neither, it is dropped.
	   	  for(int i=0;i<avatarSlots.slots.length;i++)
	   	  {
	   		  if(entry.partType==avatarSlots.slots[i].partType)    //ALREADY EXIST
	   		  {
	   			  avatarSlots.slots[i]=entry;
	   			  sortAvatarSlots();
	   			  return;
	   		  }
	   		  else
	   		  {
	   			  if(avatarSlots.slots[i].partType==-1)    //VALID FREE SLOT
	   			  {

	   				  avatarSlots.slots[i]=entry;
	   				  sortAvatarSlots();
	   				  return;
	   			  }
	   		  }
	   	  }

	  }
		  /**
		   * Items map to slots by position; only empty slots are filled, the item id becomes the
		   * image id, the level becomes partType, and each new id is requested.
		   */
		  public static void setAvatarParts(Vector parts)
	  {

		   // A slot keeps its id until resetAvatar clears it to -1, so parts in later lists do not
		   // overwrite it.
		   for(int i=0;i<parts.size();i++)
		   {
			   ItemEntry part=(ItemEntry)parts.elementAt(i);
			   if(avatarSlots.slots[i].id == -1)
			   {
			   avatarSlots.slots[i].id=part.id;
			   avatarSlots.slots[i].partType=part.level;
			   Network.requestAvatarPart(avatarSlots.slots[i].id);
			   }
		   }
	  }

  /**
   * obj is an array: its first element is the pressed soft key and its second is the row the key
   * came from. The cases that return handle the key alone; edit and OK break out to the row
   * dispatch below.
   */
  public final void onAction(Object obj){
	  
		SoftKey command=(SoftKey)((Object[])obj)[0];
		switch(command.id) {
			case 1: //close
			// While a choice tab, past the three tabs, is the one shown, close removes it; else it
			// leaves the screen.
			if(tabs.selectedSection()>2){
				tabs.removeSection(tabs.selectedSection());
				return;
			}
			// Only when the current player's id equals the profile id is a dirty screen confirmed
			// through the save and cancel keys.
			if(Alerts.currentPlayer.id==profile.id){
				if(dirty)
					Popup.confirm(Strings.get("save")+" "+Strings.get("profile")+"?",null,saveCommand,cancelCommand);
				else
					setCurrent(null);
			}else
				setCurrent(null);
			return;
			case 2: //menu
		
	
			   // The menu holds OK, change password, update (on the assets tab in full mode only),
			   // and then close.
			   Vector menuItems = new Vector();
			   menuItems.addElement(Alerts.okCmd);
		
			   menuItems.addElement(new SoftKey(23,Strings. get("changepw"), this));
			 if(tabs.selectedSection()==assetsTab){
		if(ProfileScreen.currentMode==ProfileScreen.modeFull)
			   menuItems.addElement(new SoftKey(22, Strings.get("update"),this));
			 }
			menuItems.addElement(rightCommand);
			showMenu(menuItems,0);
			return;
			case 3: //change
			Alerts.showAlert(Strings.get("performWait"));
			Network.openShop(1,profile.gender,(byte)1);
			return;
			case 10: //edit
			break;
			case 6: //OK
			InputDialog dialog=(InputDialog)Screen.activeDialog;
			String oldPassword=dialog.getText(0);
			String newPassword=dialog.getText(1);
			String retype=dialog.getText(2);
			// An empty new password is stored as empty, which the match test below rejects.
			// Example: a new password of "abc" retyped as "abc" is saved; "abc" retyped as "abd"
			// shows the wrong-password alert.
			if(newPassword.length()>0)
				profile.newPassword=newPassword;
			else
				profile.newPassword="";
			if(retype.equals(profile.newPassword) && !"".equals(profile.newPassword)){
				profile.oldPassword=oldPassword;
				profile.newPassword=retype;
				// changesPassword is set only around the save call and is cleared right after it.
				profile.changesPassword=true;
				ServerMessageHandler.newPassword=retype;
				Alerts.showWaiting();
				Network.saveProfile(profile);
				profile.changesPassword=false;
				break;
			}
			Alerts.showAlert(Strings.get("typeWrongPass"));
			break;
			case 7: //vpsk
			showStatsRows();
			return;
			case 8: //avatar
			AvatarStoreScreen.storeType=1;
			// This is the same shop request as the change command, made after setting the store
			// type.
			Network.openShop(1,profile.gender,(byte)1);
			return;
			case 9: //vp
			Network.requestDepotPage(2,(byte)0,(byte)0);
			return;
			case 11: //male
		
			profile.gender=1;
			String text=Strings.get("gender")+": "+Strings.get("nam");
			genderRow.setText(text);
			return;
			case 12: //female
		
			profile.gender=2;
			text=Strings.get("gender")+": "+Strings.get("nu");
			genderRow.setText(text);
			return;
			case 13: //unknown
			profile.gender=0;
			 text=Strings.get("gender")+": "+Strings.get("noknow");
			genderRow.setText(text);
			return;
			case 22: //update
			// Clearing the flag lets the next showAssetRows call rebuild the three asset rows.
			avatarLoaded=false;
			Alerts.showWaiting();
			Network.requestProfileStats();
			
			return;
			case 14: //save
			ServerMessageHandler.newPassword=null;
			if(fullNameInput.getText().equals(Strings.get("noenter")))
				profile.fullName="";
			else
				profile.fullName=fullNameInput.getText();
			
			// An unparseable year leaves 0, and only values strictly between 1930 and 2008 replace
			// birthYear. Example: "1990" is stored, while "abc" or "1900" keeps the old year.
			short year=0;
			try{ year=Short.parseShort(yearInput.getText());}catch(Exception e){}
			if(year>1930 && year<2008)
				profile.birthYear=year;
			if(addressInput.getText().equals(Strings.get("noenter")))
				profile.address="";
			else
				profile.address=addressInput.getText();
			if(idInput.getText().equals(Strings.get("noenter")))
				profile.idNumber="";
			else
				profile.idNumber=idInput.getText();
			if(phoneInput.getText().equals(Strings.get("noenter")))
				profile.phone="";
			else
				profile.phone=phoneInput.getText();
			// The status field is compared with its own hint text rather than with the
			// placeholder.
			if(statusInput.getText().equals(Strings.get("youthing")))
				profile.statusText="";
			else
				profile.statusText=statusInput.getText();
			// Refreshes the widgets from the edited profile without requesting a new avatar, then
			// sends the profile and leaves the screen.
			setProfile(profile,false);
			Network.saveProfile(profile);
			setCurrent(null);
			return;
			case 15: //cancel
			setCurrent(null);
      return;
			case 23: //changepw
			profile.changesPassword=false;
			String labels[]={Strings.get("typeOldPass"),Strings.get("typeNewPass"),Strings.get("retypeNewPass")};
			int[] inputTypes={2,2,2};
			Alerts.showFormDialog(Strings.get("changepw"),labels,inputTypes,okCommand,Alerts.cancelCmd);
			return;
			default:
			return;
			}
		// the second element is the row that triggered the command
		Component component=(Component)((Object[])obj)[1];
			
			// Money sends an auto-join request; gender and location open menus and mark the screen
			// dirty.
			if(component==moneyRow)
			{
				Alerts.showWaiting();
		Network.requestAutoJoin();
			}
			else if(component==genderRow){
				Vector actionList=new Vector();
				actionList.addElement(maleCommand);
				actionList.addElement(femaleCommand);
				actionList.addElement(unknownCommand);
				showMenu(actionList,2);
			        dirty=true;
			}
			else if(component==locationRow){
				// The location list is requested when the registry is missing or has fewer than 64
				// entries; otherwise the menu is built from the registry.
				if(NameEntry.registry==null ||NameEntry.registry.size()<64)
		{
					Alerts.showWaiting();
			Network.requestList(3);
		}else{
			showLocations();
		}
				dirty=true;
			}
 }
		
  /**
   * Static accessors that expose private fields to code in the same package.
   */
  static TabView getTabs(ProfileScreen screen){
	  return screen.tabs;
  }

  static ProfileInfo getProfile(ProfileScreen screen){
	  return screen.profile;
  }

  static boolean isAvatarLoaded(ProfileScreen screen){
	  return screen.avatarLoaded;
  }

  static ToggleItem getLocationRow(ProfileScreen screen){
	  return screen.locationRow;
  }
}
