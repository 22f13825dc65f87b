final class LoginStarter implements ActionListener {

  public final void onAction(Object action) {
    Alerts.resetState();
    Alerts.dismiss();

    LoginScreen.userName = RecordStoreUtil.readUtfString("nick");
    LoginScreen.password = RecordStoreUtil.readUtfString("pass");

    String trimmedList;
    // A saved server list is used as is and skips loading the list over the network.
    if ((trimmedList = RecordStoreUtil.readUtfString("server_list")) != null) {
      NetManager.servers = NetManager.parseServerList(trimmedList);
    } else {
      NetManager.loadServerList(NetManager.onSuccess, NetManager.onFailure);
    }

    // Only with a saved nick are the handlers switched, so a successful connection goes on to log
    // in.
    if (LoginScreen.userName != null) {
      NetManager.onSuccess = LoginScreen.loginAction;
      NetManager.onFailure = ServerMenu.updateHandler;
      Alerts.showInfo(Strings.get("connecting"));
      Alerts.connecting = true;
    }

    Integer bip;
    // Without a saved "ds" record a random server is picked. With an empty list, currentServer
    // keeps its old value.
    if ((bip = RecordStoreUtil.readIntRecord("ds")) == null) {
      if (!NetManager.servers.isEmpty()) {
        NetManager.currentServer = DateFormatter.randomIndex(NetManager.servers.size());
      }

    } else {
      NetManager.currentServer = bip;
    }

    // -1 means no server chosen, so no connection is tried.
    if (NetManager.currentServer != -1) {
      NetManager.connectToCurrentServer();
    }
  }
}
