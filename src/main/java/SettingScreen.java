/*
 * Builds the settings screen for vibration and language. The constructor loads the stored sound,
 * vibration and language values into the static settings array, then lays out a vibration slider
 * and a language field. Picking a language reloads the strings and relabels the screen at once,
 * while the slider only updates settings[1]. The OK key saves vibration, then rebuilds the menus
 * and the previous screen in the chosen language.
 */
import java.util.Vector;

public final class SettingScreen extends Screen implements ActionListener {

    /**
     * Index 0 holds sound, 1 vibration and 2 language; being static, the values outlive the
     * screen.
     */
    public static int[] settings = new int[3];

    private SoftKey cmdVietnamese = new SoftKey(Strings.get("vietnamese"), this);

    private SoftKey cmdEnglish = new SoftKey(Strings.get("english"), this);

    private SoftKey cmdChange = new SoftKey(Strings.get("select"), this);

    private SoftKey okCommand = new SoftKey(Strings.get("OK"), this);

    /**
     * Its select key opens the language menu.
     */
    private ToggleItem languageField = new ToggleItem(cmdChange, Font.defaultFont);

    private Slider vibrateSlider;

    private ScrollLabel vibrateCheckbox = new ScrollLabel(Strings.get("vibrate"));

    public SettingScreen() {
        super(true);
        title = Strings.get("setting");
        screenId = "SETTING";
        Integer i = RecordStoreUtil.readIntRecord("vibrate");
        Integer ii = RecordStoreUtil.readIntRecord("sound");
        Integer lang = RecordStoreUtil.readIntRecord("lang");
        // A null result leaves the slot unchanged, so it keeps 0 or an earlier value.
        if (i != null) {
            settings[1] = i.intValue();
        }
        if (ii != null) {
            settings[0] = ii.intValue();
        }
        if (lang != null) {
            settings[2] = lang.intValue();
        }
        // rightCommand refers to the shared Alerts.clearDataCmd, so relabelling it below changes that
        // shared command too.
        rightCommand = Alerts.clearDataCmd;
        leftCommand = okCommand;

        // With the default margin of 20, the label sits at y 60, the slider at y 80 and the
        // language field at y 120.
        vibrateCheckbox.setBounds(10, Theme.marginMedium + 40, root.width - 2 * root.border - 20, Theme.marginMedium);
        vibrateSlider = new Slider(20, 2 * Theme.marginMedium + 40, root.width - 40);
        vibrateSlider.value = settings[1];
        // Slider changes reach the final else branch of onAction.
        vibrateSlider.changeListener = this;
        root.addChild(vibrateCheckbox, false);
        root.addChild(vibrateSlider, false);
        vibrateSlider.layout();

        languageField.setBounds(10, Theme.marginMedium + 100, root.width - 2 * root.border - 35, Theme.marginMedium);
        root.addChild(languageField, false);

        String lang1 = RecordStoreUtil.readRawString("lang");
        // With no stored tag, the current strings decide: if the vibrate label is the English
        // word, English is marked, otherwise Vietnamese. A stored "L_VI" marks Vietnamese, and any
        // other tag marks English.
        if (lang1 == null) {
            if (Strings.get("vibrate").equals("Vibrate")) {
                languageField.setText(Strings.get("language") + ": " + cmdEnglish.label);
                // The first language icon marks the current choice, and the other key's icon is
                // cleared.
                cmdEnglish.icon = ImageCache.languageIcons[0];
                cmdVietnamese.icon = null;
            } else {
                languageField.setText(Strings.get("language") + ": " + cmdVietnamese.label);
                cmdVietnamese.icon = ImageCache.languageIcons[0];
                cmdEnglish.icon = null;
            }
        } else if ("L_VI".equals(lang1)) {
            languageField.setText(Strings.get("language") + ": " + cmdVietnamese.label);
            cmdVietnamese.icon = ImageCache.languageIcons[0];
            cmdEnglish.icon = null;
        } else {
            languageField.setText(Strings.get("language") + ": " + cmdEnglish.label);
            cmdEnglish.icon = ImageCache.languageIcons[0];
            cmdVietnamese.icon = null;
        }
    }

    /**
     * Identifies the source by reference against this screen's keys; anything else is treated as
     * the slider, whose component is in slot 1 of the event.
     */
    public final void onAction(Object evt) {
        SoftKey c = (SoftKey) ((Object[]) evt)[0];
        if (c == cmdVietnamese) {
            // After the table loads, every label taken from it is set again, because the labels
            // were captured as text when they were created.
            Strings.load(ImageCache.languageKey, 14);
            RecordStoreUtil.writeRawString("lang", "L_VI");
            cmdVietnamese.icon = ImageCache.languageIcons[0];
            cmdEnglish.icon = null;
            languageField.setText(Strings.get("language") + ": " + cmdVietnamese.label);
            cmdChange.label = Strings.get("select");
            vibrateCheckbox.setText(Strings.get("vibrate"));
            rightCommand.label = Strings.get("clearData");
            title = Strings.get("setting");
        } else if (c == cmdEnglish) {
            Strings.load(ImageCache.languageKey, 13);
            RecordStoreUtil.writeRawString("lang", "L_EN");
            cmdEnglish.icon = ImageCache.languageIcons[0];
            cmdVietnamese.icon = null;
            languageField.setText(Strings.get("language") + ": " + cmdEnglish.label);
            cmdChange.label = Strings.get("select");
            vibrateCheckbox.setText(Strings.get("vibrate"));
            rightCommand.label = Strings.get("clearData");
            title = Strings.get("setting");
        } else if (c == cmdChange) {
            Vector v = new Vector();
            v.addElement(cmdVietnamese);
            v.addElement(cmdEnglish);
            showMenu(v, 2);
        } else if (c == okCommand) {
            // Only vibration is saved here; the language was written when it was chosen, and sound
            // is not touched.
            RecordStoreUtil.writeIntRecord("vibrate", settings[1]);
            Alerts.dismiss();
            Alerts.refreshLabels();
            Alerts.buildMainMenu();
            BoardCategory.reset();
            Network.sendLanguage();
            ((Screen) SettingScreen.screenStack.pop()).back(-1);
            // The help and legal addresses follow the language, and the main menu is built in it.
            Alerts.loadLanguage();
            // If the main menu is now showing, a fresh one replaces it so that its items use the
            // new strings.
            if (MainCanvas.getCurrentScreen() instanceof MainMenuScreen) {
                new MainMenuScreen().show(0, true);
            }
            Alerts.showInfo(Strings.get("success"));
        } else {
            // The value is stored at once, but it reaches the record store only when OK is
            // pressed.
            Slider cmp = (Slider) ((Object[]) evt)[1];
            settings[1] = cmp.value;
        }
    }
}
