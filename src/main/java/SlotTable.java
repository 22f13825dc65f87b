/**
 * The numbered slots of the parts an avatar can wear, or of the shopping cart. Every slot holds a
 * Product; index -1 marks it empty.
 */
public final class SlotTable {
    public int count = 10;
    public Product[] slots = new Product[count];
    public int selected;

    public SlotTable() {
        for (int i = 0; i < count; i++) {
            slots[i] = new Product();
            slots[i].id = -1;
        }
    }
}
