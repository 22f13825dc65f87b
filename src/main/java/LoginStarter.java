/**
 * Starts login by clearing alerts, loading the saved nick and password, and reading the server
 * list from storage or fetching it with the handlers already set. With a saved nick it points the
 * network callbacks at login and shows a connecting notice. It then takes the saved server index,
 * or a random one from a non-empty list, and connects if an index is set.
 */
final class LoginStarter implements ActionListener {

  public final void onAction(Object action) {
    Alerts.resetState();
    Alerts.dismiss();

    LoginScreen.userName = RecordStoreUtil.readUtfString("nick");
    LoginScreen.password = RecordStoreUtil.readUtfString("pass");

    String savedList;
    if ((savedList = RecordStoreUtil.readUtfString("server_list")) != null) {
      Network.servers = Network.parseServerList(savedList);
    } else {
      Network.loadServerList(Network.onSuccess, Network.onFailure);
    }

    if (LoginScreen.userName != null) {
      Network.onSuccess = LoginScreen.loginAction;
      Network.onFailure = ServerMenu.connectFailHandler;
      Alerts.showInfo(Strings.get("connecting"));
      Alerts.connecting = true;
    }

    Integer savedServer;
    if ((savedServer = RecordStoreUtil.readIntRecord("ds")) == null) {
      if (!Network.servers.isEmpty()) {
        Network.currentServer = MoneyFormat.randomIndex(Network.servers.size());
      }

    } else {
      Network.currentServer = savedServer;
    }

    if (Network.currentServer != -1) {
      Network.connectToCurrentServer();
    }
  }
}
