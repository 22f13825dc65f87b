/**
 * What a list of players shows of each.
 */
public interface ListItem {
    String getName();

    String getMoneyText();
}
