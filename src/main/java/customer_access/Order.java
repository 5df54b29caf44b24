/*
 * Immutable snapshot of one product row: its ID, name, unit price and the stock count at the time
 * it was read, which later changes to the table do not update.
 */
package customer_access;

/**
 * One product chosen in Step1, as read from the products table.
 */
public class Order {

    private final String prodID;
    private final String prodName;
    private final float price;
    private final int qtyInStock;

    public Order(String prodID, String prodName, float price, int qtyInStock) {
        this.prodID = prodID;
        this.prodName = prodName;
        this.price = price;
        this.qtyInStock = qtyInStock;
    }

    public String getProdID() {
        return prodID;
    }

    public String getProdName() {
        return prodName;
    }

    public float getPrice() {
        return price;
    }

    public int getQtyInStock() {
        return qtyInStock;
    }
}
