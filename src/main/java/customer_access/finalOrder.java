/*
 * Immutable pair of a product ID and an ordered quantity, read by Query.insertOrderdetails to
 * build each orderdetails row.
 */
package customer_access;

/**
 * One detail row of a recorded order: a product and the quantity chosen in Step2.
 */
public class finalOrder {

    private final String prodID;
    private final int quantity;

    public finalOrder(String prodID, int quantity) {
        this.prodID = prodID;
        this.quantity = quantity;
    }

    public String getProdID() {
        return prodID;
    }

    public int getQuantity() {
        return quantity;
    }
}
