import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ProfileScreen extends Screen implements ActionListener{
  private RoomInfo profile=new RoomInfo();
  public boolean dirty;
  private ToggleItem avatarPanel,nickRow,moneyRow;
  private InputField nickInput;
  private ToggleItem genderRow;
  private ScrollLabel fullNameLabel;
  private ScrollLabel yearLabel;
  private ScrollLabel addressLabel;
  private ScrollLabel idLabel;
  private ScrollLabel phoneLabel;
  private InputField yearInput,addressInput,idInput,phoneInput;
  private ToggleItem locationRow;
  private InputField ageInput;
  private boolean avatarLoaded=false;
  private TabView tabs;
  private GameType avatarChoices[];
  private String choiceLabels[];
  private String selectedChoice;
  private SoftKey changeCommand;
  private SoftKey okCommand;
  private SoftKey editCommand;
  private SoftKey maleCommand;
  private SoftKey femaleCommand;
  private SoftKey unknownCommand;
  private SoftKey vpskCommand;
  private SoftKey avatarCommand;
  private SoftKey vpCommand;
  private SoftKey saveCommand;
  private SoftKey cancelCommand;
  private int lineHeight;
  byte infoTab=0,avatarTab=1;
  private byte listTab=2;

public static byte modeFull=0,modeLimited=1,currentMode;
 
  private static SlotTable avatarSlots=new SlotTable();

  private int avatarX;
  private int avatarY;
  private static ProfileScreen instance=null;
  private static boolean ready=false;
  private static boolean busy=false;
  
  public static ProfileScreen getInstance() {
	if(instance==null){
	
		instance=new ProfileScreen();
		return instance;
		
	}
	return instance;
  }

  
  
  
  public ProfileScreen(){
	super(true);
			title=profile.title;
	
	screenId="PROFILE";
	rightCommand=new SoftKey(1,Strings.get("close"),this);
	leftCommand=new SoftKey(2,Strings.get("menu"),this);
	changeCommand=new SoftKey(3,Strings.get("change"),this);
	new SoftKey(4,Strings.get("edit"),this);
	new SoftKey(5,Strings.get("OK"),this);
	okCommand=new SoftKey(6,Strings.get("OK"),this);
	vpskCommand=new SoftKey(7,Strings.get("OK"),this);
	avatarCommand=new SoftKey(8,Strings.get("OK"),this);
	
	vpCommand=new SoftKey(9,Strings.get("OK"),this);
	editCommand=new SoftKey(10,Strings.get("edit"),this);
	maleCommand=new SoftKey(11,Strings.get("nam"),this);
	femaleCommand=new SoftKey(12,Strings.get("nu"),this);
	unknownCommand=new SoftKey(13,Strings.get("noknow"),this);
	saveCommand=new SoftKey(14,Strings.get("OK"),this);
	cancelCommand=new SoftKey(15,Strings.get("cancel"),this);
	
	avatarPanel=new ToggleItem();
	avatarPanel.y=Theme.borderWidth+Theme.marginMedium;
	avatarPanel.gap=1;
	ageInput=new InputField();
	// Row height is one and a half font heights, e.g. a 14 px font gives 14 + 7 = 21.
	lineHeight=ageInput.font.getHeight()+(ageInput.font.getHeight()>>1);
	ageInput.height=lineHeight;
	ageInput.inputStyle=1;
	ageInput.hint=Strings.get("youthing");
	ageInput.font=Font.defaultFont;
	ContainerWidget profilepanel = new ContainerWidget();
   
	nickRow=new ToggleItem();
	nickRow.normalFont = Font.labelFont;
	nickRow.focusable=false;
	  moneyRow=new ToggleItem();
	  moneyRow.normalFont = Font.labelFont;
	nickInput=new InputField(0,0,3,lineHeight);
	nickInput.inputStyle = 1;
	nickInput.font=nickInput.font = Font.defaultFont;
	fullNameLabel=new ScrollLabel(Strings.get("fullName"));
	fullNameLabel.normalFont = Font.labelFont;
	nickInput.hint=Strings.get("noenter");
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
	profilepanel.addChild(ageInput,true);
	profilepanel.addChild(avatarPanel,false);
	profilepanel.addChild(nickRow,true);
	profilepanel.addChild(moneyRow,false);

	// currentMode is read only here in the constructor, so a mode change takes effect only in a
	// newly built screen; full mode adds the name, phone, year, address, id and location rows.
	if(this.currentMode==modeFull){
		profilepanel.addChild(fullNameLabel,false);
		profilepanel.addChild(nickInput,false);
	}
		profilepanel.addChild(genderRow,false);
  if(this.currentMode==modeFull){
	profilepanel.addChild(phoneLabel,false);
	profilepanel.addChild(phoneInput,false);
	profilepanel.addChild(yearLabel,false);
	profilepanel.addChild(yearInput,false);
	profilepanel.addChild(addressLabel,false);
	 profilepanel.addChild(addressInput,false);
	profilepanel.addChild(idLabel,false);
	profilepanel.addChild(idInput,false);
	profilepanel.addChild(locationRow,false);
	avatarPanel.selectCommand=changeCommand;
	
	nickRow.selectCommand=editCommand;genderRow.selectCommand=editCommand;
	locationRow.selectCommand=editCommand;
	moneyRow.selectCommand=editCommand;
	
	nickInput.setEditable(false);
	yearInput.setEditable(false);
	addressInput.setEditable(false);
	idInput.setEditable(false);
	phoneInput.setEditable(false);
	ageInput.setEditable(false);
		
    }else{
		// Limited mode never adds the "ts" tab, so the choice list sits at tab index 1 instead of
		// 2.
		listTab=1;
	nickInput.setEditable(true);
	yearInput.setEditable(true);
	addressInput.setEditable(true);
	idInput.setEditable(true);
	phoneInput.setEditable(true);
	ageInput.setEditable(true);
	nickRow.selectCommand=null;
	genderRow.selectCommand=null;
	locationRow.selectCommand=null;
	moneyRow.selectCommand=null;
	
}
	profilepanel.fillWidth=true;
	profilepanel.scrollable=true;
  profilepanel.gap=Theme.borderWidth;

	refreshFields();
	int y=Theme.marginMedium;
	// Tabs fill the screen height minus the top and bottom margins.
	int h=MainCanvas.height-y-Theme.marginMedium;
  tabs=new TabView(0,y,root.width,h);
  tabs.handler=new StateCheckListener(this);
  root.addChild(tabs,false);
   ContainerWidget tsPanel = new ContainerWidget();
   tsPanel.fillWidth=true;
   tsPanel.gap=Theme.borderWidth;
  ContainerWidget ttPanel=new ContainerWidget();
  ttPanel.gap=Theme.borderWidth;
  ttPanel.fillWidth=true;
  tabs.addSection(Strings.get("about"),profilepanel,Font.labelFont);
 profilepanel.setBounds(0,0,tabs.width,tabs.height-Theme.marginMedium);
 profilepanel.setLayoutMode(1);
 if(this.currentMode==modeFull){	
  tabs.addSection(Strings.get("ts"),tsPanel,Font.labelFont);
 }
  tabs.addSection(Strings.get("tt"),ttPanel,Font.labelFont);
	// Each construction replaces the instance that getInstance returns.
	instance= this;
  }

  public final void resetAvatar(int id,byte status){
	// A fresh 50x120 canvas drops the previous drawing, and index -1 marks every slot empty until
	// new parts arrive.
	ImageCache.avatarCanvas=Image.createImage(50,120);
	for(int i=0;i<avatarSlots.count;i++){
		avatarSlots.slots[i].index=-1;
	}
	Network.requestAvatar(id,status);
  }

  public final void setAvatarChoices(GameType[] choices){
	  // Only the first non-null list is accepted; later calls keep the existing rows.
	  if(choices == null || avatarChoices!=null)
		  return;
	  avatarChoices=choices;
	  ContainerWidget panel=(ContainerWidget)tabs.getSection(listTab);
	  panel.fillWidth=true;
	  for(int i=0;i<choices.length;i++){
		  final ToggleItem row;
		  row=new ToggleItem(Strings.get(choices[i].name));
		  row.selectCommand=new SoftKey(Strings.get("view"), new clearDataCmd(this,row,choices[i].id));
		  panel.addChild(row,false);
	  }
	  panel.setLayoutMode(1);
	  }



  public final void paint()
  {


		   if(this.avatarSlots==null)
		super.paint();
	   else
	   {
		// draw the filled slots onto the avatar canvas at their offsets
		Graphics g=ImageCache.avatarCanvas.getGraphics();
		// Slots are kept sorted by ascending tier, so higher tiers are drawn later and appear on
		// top; anchor 20 is Graphics.TOP|Graphics.LEFT.
		for(int b=0;b<this.avatarSlots.slots.length;b++)
		{
			// Index -1 marks an empty slot, which is skipped.
			if(this.avatarSlots.slots[b].index!=-1)
	  		g.drawImage(ImageCache.getImage(this.avatarSlots.slots[b].index),this.avatarX+this.avatarSlots.slots[b].slot,this.avatarY+this.avatarSlots.slots[b].minLevel,20);

		}
	   super.paint();
	   }

}

  public final void onShow(){
	super.onShow();
	if(title==null)
		title=profile.title;
	this.avatarX=0;
		this.avatarY=0;
	// The canvas replaces the panel image only while the default avatar set by refreshFields is
	// still shown; draw offsets come from the panel position plus 6 px down.
	if(avatarPanel.image==ImageCache.defaultAvatar){
		avatarPanel.setImage(ImageCache.avatarCanvas);
		avatarPanel.setBounds(Theme.borderWidth,Theme.borderWidth+lineHeight,ImageCache.avatarCanvas.getWidth(),ImageCache.avatarCanvas.getHeight());

		avatarX=(avatarPanel.x);
	this.avatarY=avatarPanel.y+6;
		avatarPanel.gap=2;
	}

	ToggleItem arnick=nickRow,argen=genderRow;
	 ToggleItem armoney=moneyRow;
	InputField arnickinput=nickInput,arphoneinput=phoneInput;
	ScrollLabel arfullbnamelabel=fullNameLabel;
	ScrollLabel arphonelbl=phoneLabel;
	int x=avatarPanel.width+avatarPanel.gap;
	arphonelbl.x=arfullbnamelabel.x=arphoneinput.x=arnickinput.x=argen.x=armoney.x=arnick.x=x;
	// Right-hand rows take the parent width minus the avatar, both borders and 4 px, e.g. 240 - 50
	// - 2 - 4 = 184 with a 1 px border.
	int w=avatarPanel.parent.width-avatarPanel.width-(Theme.borderWidth<<1)-4;
	arphonelbl.width=arfullbnamelabel.width=arphoneinput.width=arnickinput.width=argen.width=armoney.width=arnick.width=w;
	nickInput.gap=2;
	// The year row moves beside the avatar only while it still overlaps the avatar image
	// vertically.
	if(yearInput.y<avatarPanel.y+avatarPanel.image.getHeight()){
		yearInput.x=yearLabel.x=avatarPanel.width;
		yearInput.width=yearLabel.width=MainCanvas.width-avatarPanel.width-(Theme.borderWidth<<1);
	}
	ageInput.height=ageInput.font.getHeight()+(ageInput.font.getHeight()>>1);
	if(this.currentMode!=modeFull)
		return;

	}
 private void refreshFields(){
	ProfileChangeListener  action;
	InputField  cg;
	cg= nickInput;
	InputField  ng= phoneInput;
	InputField inputAge= yearInput;
	InputField inputAddress= addressInput;
	// Change listeners are detached while the fields are filled from the profile and re-attached
	// at the end, so notifications raised during filling reach no ProfileChangeListener.
	action=null;
	idInput.changeListener=action;
	inputAddress.changeListener=action;
	inputAge.changeListener=action;
	ng.changeListener=action;
	cg.changeListener=action;
	avatarPanel.setImage(ImageCache.defaultAvatar);
	avatarPanel.height=lineHeight>>2;
	ageInput.setText(profile.port);
	moneyRow.setText(Strings.get("money")+" "+profile.timestamp);

	nickRow.setText(Strings.get("nick")+" "+profile.title);
	// An empty name shows the "noenter" placeholder; saving maps that placeholder back to "".
	String s=(profile.name==null || "".equals(profile.name))?Strings.get("noenter"):profile.name;
	nickInput.setText(s);
	// Status codes: 1 male, 0 unknown, any other value female; commands 11 to 13 set 1, 2 and 0.
	s=Strings.get("gender")+": "+((profile.status==1)?Strings.get("nam"):(profile.status==0)?Strings.get("noknow"):Strings.get("nu"));
	genderRow.setText(s);
	// Level 0 means no year was entered.
	s=(profile.level==0)?Strings.get("noenter"):String.valueOf(profile.level);
	yearInput.setText(s);
	addressInput.setText(profile.host);
	idInput.setText(profile.address);
	phoneInput.setText(profile.extra);
	// Kind -1 means no location is set.
	if(profile.kind==-1)
		locationRow.setText(Strings.get("lo")+": "+Strings.get("noenter"));
	else
		locationRow.setText(Strings.get("lo")+": "+NameEntry.nameOf(profile.kind));

	showItemRows();
	  if(tabs!=null)
  {
	  if(tabs.selectedSection()==0)
	  {
	   ContainerWidget lpanel=(ContainerWidget)tabs.getSection(0);
	   lpanel.layout();
	  }
  }

	 action=new ProfileChangeListener(this);
	 cg= nickInput;
	 ng= phoneInput;
	inputAge= yearInput;
	inputAddress= addressInput;
	idInput.changeListener=action;
	inputAddress.changeListener=action;
	inputAge.changeListener=action;
	ng.changeListener=action;
	cg.changeListener=action;

	}
  /** The rows of the assets tab, once the profile's items have come. */
  public final void showItemRows(){
	// The avatar tab is rebuilt only once per load; the update command clears avatarLoaded so new
	// items rebuild it.
	if(profile.items!=null &&!avatarLoaded){
		avatarLoaded=true;
		ContainerWidget panel=(ContainerWidget)tabs.getSection(avatarTab);
		panel.clearChildren();
		ToggleItem av=new ToggleItem(), vp=new ToggleItem(),vpsk=new ToggleItem();
		av.setText(Strings.get("avata"));
		av.selectCommand=avatarCommand;
		vp.setText(Strings.get("vp"));
		vp.selectCommand=vpCommand;
		vpsk.selectCommand=vpskCommand;
		vpsk.setText(Strings.get("vpsk"));
		panel.addChild(av,false);
		panel.addChild(vp,false);
		panel.addChild(vpsk,false);
		
		panel.setLayoutMode(1);
	}
  }
  private void showAvatarList(){
	ContainerWidget panel=(ContainerWidget)tabs.getSection(avatarTab);
	panel.clearChildren();
	DataArea item;
	for(int i=0;i<profile.items.size();i++){
		item= new DataArea((RankEntry)profile.items.elementAt(i),0,0,panel.width-(panel.gap<<1),40);
		panel.addChild(item,false);
	}
	panel.setLayoutMode(1);
	}
  public final void setProfile(RoomInfo ra,boolean flag){
	profile=ra;
	if(flag){
		resetAvatar(profile.id,profile.status);
	}
	refreshFields();
	
  }
  public final void setChoice(int type,String s1[]){
	choiceLabels=s1;
	if(avatarChoices!=null){
		for(int i=0;i<avatarChoices.length;i++){
			if(type==avatarChoices[i].id){
				selectedChoice=avatarChoices[i].name;
				break;
			}
		}
	}
	// A choice tab is added, and shown, only while the list tab (listTab) is the one shown.
	if(tabs.selectedSection()==listTab && selectedChoice!=null){
		ContainerWidget panel=new ContainerWidget();
		panel.fillWidth=true;
		panel.gap=Theme.borderWidth;
		for(int i=0;i<choiceLabels.length;i++)
			panel.addChild(new ToggleItem(choiceLabels[i]),false);
		tabs.addSection(Strings.get(selectedChoice),panel,Font.labelFont);
		tabs.selectSection(tabs.sectionCount() - 1);
		panel.setLayoutMode(1);
	}
  }
  
  public final void showLocations(){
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
		  actionList.addElement(new SoftKey(label, new emotionCmd(this,label,locationCode)));
		  // The first registry entry whose code equals profile.kind is preselected; the code is
		  // cut to a byte to match kind.
		  if(selectedIndex==-1 && profile.kind==locationCode)
			  selectedIndex=i;
	  }
	  showMenu(actionList,2);
	  Screen.activePopup.selectItem(selectedIndex);
	  }

	  private static void sortAvatarSlots()
	  {
		   // Bubble sort by ascending tier; equal tiers keep their relative order because only a
		   // strictly greater tier swaps.
		   for(int outer=0;outer<avatarSlots.slots.length-1;outer++)
	  	  {
	  		  for(int inner=0;inner<((avatarSlots.slots.length-1)-outer);inner++)
	  		  {
	  			  if(avatarSlots.slots[inner].tier>avatarSlots.slots[inner+1].tier)
	  			  {
	  				  Product temp=avatarSlots.slots[inner];
	  				  avatarSlots.slots[inner]=avatarSlots.slots[inner+1];
	  				  avatarSlots.slots[inner+1]=temp;
	  			  }
	  		  }
	  	  }

 }
	  public final void putAvatarSlot(Product entry)
	  {

	   	  // Slots are scanned in order; the entry goes into the first slot with the same parentId
	   	  // or the first free one (parentId -1). With neither, it is dropped.
	   	  for(int i=0;i<avatarSlots.slots.length;i++)
	   	  {
	   		  if(entry.parentId==avatarSlots.slots[i].parentId)    //ALREADY EXIST
	   		  {
	   			  avatarSlots.slots[i]=entry;
	   			  sortAvatarSlots();
	   			  return;
	   		  }
	   		  else
	   		  {
	   			  if(avatarSlots.slots[i].parentId==-1)    //VALID FREE SLOT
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
		   * image index, the level becomes parentId, and each new index is requested.
		   */
		  public static void loadAvatarSlots(Vector items)
	  {

		   for(int i=0;i<items.size();i++)
		   {
			   ProfileEntry profileEntry=(ProfileEntry)items.elementAt(i);
			   if(avatarSlots.slots[i].index == -1)
			   {
			   avatarSlots.slots[i].index=profileEntry.id;
			   avatarSlots.slots[i].parentId=profileEntry.level;
			   Network.requestAvatarPart(avatarSlots.slots[i].index);
			   }
		   }
	  }

  public final void onAction(Object obj){
	  
		// obj holds the command at [0] and the triggering row at [1].
		SoftKey command=(SoftKey)((Object[])obj)[0];
		switch(command.id) {
			case 1: //close
			// While a choice tab, past the three tabs, is the one shown, close removes it; else it
			// leaves the screen.
			if(tabs.selectedSection()>2){
				tabs.removeSection(tabs.selectedSection());
				return;
			}
			// The save prompt appears only for the user's own profile with unsaved changes.
			if(Alerts.currentPlayer.seat==profile.id){
				if(dirty)
					Popup.confirm(Strings.get("save")+" "+Strings.get("profile")+"?",null,saveCommand,cancelCommand);
				else
					setCurrent(null);
			}else
				setCurrent(null);
			return;
			case 2: //menu
			ProfileScreen profileScreen=this;
		
	
			   Vector menuItems = new Vector();
			   menuItems.addElement(Alerts.okCmd);
		
			   menuItems.addElement(new SoftKey(23,Strings. get("changepw"), profileScreen));
			 if(profileScreen.tabs.selectedSection()==profileScreen.avatarTab){
		if(ProfileScreen.currentMode==ProfileScreen.modeFull)
			   menuItems.addElement(new SoftKey(22, Strings.get("update"),profileScreen));
			 }
			menuItems.addElement(profileScreen.rightCommand);
			profileScreen.showMenu(menuItems,0);
			return;
			case 3: //change
			Alerts.showAlert(Strings.get("performWait"));
			Network.openShop(1,profile.status,(byte)1);
			return;
			case 10: //edit
			break;
			case 6: //OK
			InputDialog dialog=(InputDialog)Screen.activeDialog;
			// Form lines follow the labels in case 23: old, new, retyped password.
			String text=dialog.getText(0);
			String old=dialog.getText(1);
			String retype=dialog.getText(2);
			if(old.length()>0)
				profile.detail=old;
			else
				profile.detail="";
			// The change is sent only when the retyped password matches the non-empty new one;
			// active is true only for the send.
			if(retype.equals(profile.detail) && !"".equals(profile.detail)){
				profile.message=text;
				profile.detail=retype;
				profile.active=true;
				ServerMessageHandler.newPassword=retype;
				Alerts.showWaiting();
				Network.saveProfile(profile);
				profile.active=false;
				break;
			}
			Alerts.showAlert(Strings.get("typeWrongPass"));
			break;
			case 7: //vpsk
			showAvatarList();
			return;
			case 8: //avatar
			profileScreen=this;
			Player2.storeType=1;
			Network.openShop(1,profileScreen.profile.status,(byte)1);
			return;
			case 9: //vp
			Network.requestDepotPage(2,(byte)0,(byte)0);
			return;
			case 11: //male
		
			profile.status=1;
			String str=Strings.get("gender")+": "+Strings.get("nam");
			genderRow.setText(str);
			return;
			case 12: //female
		
			profile.status=2;
			str=Strings.get("gender")+": "+Strings.get("nu");
			genderRow.setText(str);
			return;
			case 13: //unknown
			profile.status=0;
			 str=Strings.get("gender")+": "+Strings.get("noknow");
			genderRow.setText(str);
			return;
			case 22: //update
			avatarLoaded=false;
			Alerts.showWaiting();
			Network.requestProfileStats();
			
			return;
			case 14: //save
			ServerMessageHandler.newPassword=null;
			if(nickInput.getText().equals(Strings.get("noenter")))
				profile.name="";
			else
				profile.name=nickInput.getText();
			
			short y=0;
			try{ y=Short.parseShort(yearInput.getText());}catch(Exception e){}
			// Only years 1931 to 2007 are stored; a parse failure leaves 0, which fails the range
			// and keeps the old level.
			if(y>1930 && y<2008)
				profile.level=y;
			if(addressInput.getText().equals(Strings.get("noenter")))
				profile.host="";
			else
				profile.host=addressInput.getText();
			if(idInput.getText().equals(Strings.get("noenter")))
				profile.address="";
			else
				profile.address=idInput.getText();
			if(phoneInput.getText().equals(Strings.get("noenter")))
				profile.extra="";
			else
				profile.extra=phoneInput.getText();
			// "youthing" is the hint placeholder, so leaving it means an empty status.
			if(ageInput.getText().equals(Strings.get("youthing")))
				profile.port="";
			else
				profile.port=ageInput.getText();
			// Passing false refreshes the fields without requesting the avatar again.
			setProfile(profile,false);
			Network.saveProfile(profile);
			setCurrent(null);
			return;
			case 15: //cancel
			setCurrent(null);
      return;
			case 23: //changepw
			profile.active=false;
			String labels[]={Strings.get("typeOldPass"),Strings.get("typeNewPass"),Strings.get("retypeNewPass")};
			int[] inputTypes={2,2,2};
			Alerts.showFormDialog(Strings.get("changepw"),labels,inputTypes,okCommand,Alerts.cancelCmd);
			return;
			default:
			return;
			}
		// the second element is the row that triggered the command
		Component component=(Component)((Object[])obj)[1];
			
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
			        // The profile is marked dirty as soon as the picker opens, even if no choice
			        // is made.
			        dirty=true;
			}
			else if(component==locationRow){
				// A registry under 64 entries counts as incomplete and is fetched from the server
				// first; otherwise the picker opens at once.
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
		
  static TabView getTabs(ProfileScreen screen){
	  return screen.tabs;
  }

  static RoomInfo getProfile(ProfileScreen screen){
	  return screen.profile;
  }

  static boolean isAvatarLoaded(ProfileScreen screen){
	  return screen.avatarLoaded;
  }

  static ToggleItem getLocationRow(ProfileScreen screen){
	  return screen.locationRow;
  }
}
