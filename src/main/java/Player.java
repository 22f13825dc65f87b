import java.util.Vector;

import javax.microedition.lcdui.Image;

public class Player
  implements ListItem {

  public String name, shortName;

  public int id;

  private int rank;

  public int avatarIndex;
  public boolean ready;

  private long money;
  public byte state;

  public IntTriple stats;

  public ProfileInfo profile;

  public String moneyText, winText;

  /** Level, clock and cards of a seat at a table. */
  public int level, clock, bet;
  public Vector hand;

  /** Card width and height at a table, set by TablePlayer from the screen height. */
  public static int margin, itemHeight, cardWidth, cardHeight, rowOffset;

  public Player() {
    stats = new IntTriple();
  }

  public final String getName() {
    return name;
  }

  public final void setName(String name) {
    this.name = name;
    // shortName holds at most 7 characters from truncate.
    shortName = MoneyFormat.truncate(name, 7);
  }

  public final void setRank(int r) {
    rank = r;

    // level n costs 100 * n points; the remainder is the progress in the current level
    int l = 1;
    int rest = r;
    // For example, r = 250: level 1 takes 100, leaving 150. Level 2 needs 200, so the loop stops
    // with l = 2 and rest = 150.
    for (int i = 100; (r -= i) >= 0; i = 100 * ++l) {
      rest = r;
    }

    stats.first = l;
    stats.second = 100 * l;
    // Percent through the level: 100 * 150 / 200 = 75. A negative r gives level 1 with negative
    // progress.
    stats.third = 100 * rest / stats.second;
  }

  public final int getRank() {
    return rank;
  }

  public String toString() {
    return name;
  }

  public final void setMoney(long amount) {
    money = amount;

    // Both texts are rebuilt on every change, so each reads the same amount.
    String moneyNum = MoneyFormat.format(money);
    moneyText = moneyNum + Strings.get("moneySign");
    winText = moneyNum + Strings.get("win");
  }

  public final void addMoney(long delta) {
    setMoney(money + delta);
  }

  public final void setBet(int amount) {
    bet = amount;
  }

  public final long getMoney() {
    return money;
  }

  public final Image getAvatar() {
    return ImageCache.getAvatar(avatarIndex);
  }

  public final Image getStatusIcon() {
    // Icon 3 when ready, icon 2 otherwise.
    return ready ? ImageCache.icons[ 3 ] : ImageCache.icons[ 2 ];
  }

  public final String getStatusText() {
    return profile.statusText;
  }

  public final String getMoneyText() {
    return moneyText;
  }
}
