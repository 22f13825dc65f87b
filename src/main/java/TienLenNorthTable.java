/**
 * The Tien Len North table: the South table under its own name.
 */
public final class TienLenNorthTable extends TienLenTable {

    public TienLenNorthTable() {
        title = Strings.get("tienLenNorth");
    }
}
