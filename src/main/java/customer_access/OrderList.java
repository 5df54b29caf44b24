/*
 * Wraps one list of chosen products; getOrderList hands out that same list, so every holder of
 * this object sees the others' additions and removals.
 */
package customer_access;

import java.util.ArrayList;

/**
 * The products chosen so far. The list itself is shared between the steps and changed in place.
 */
public class OrderList {

    private final ArrayList<Order> orderList = new ArrayList<>();

    public ArrayList<Order> getOrderList() {
        return orderList;
    }

    /**
     * Removes the entry with that product ID from the given list, not from this one.
     */
    public void removeOrder(String prodID, OrderList list) {
        // Matches by equals on the ID and drops every match, so duplicates all go; an unknown ID
        // changes nothing.
        list.getOrderList().removeIf(order -> order.getProdID().equals(prodID));
    }
}
