/*
 * Holds the detail rows of the order being recorded; addOrder swaps in a new list reference, so
 * the field is not final.
 */
package customer_access;

import java.util.ArrayList;

/**
 * The detail rows that Step2's NEXT records.
 */
public class finalList {

    private ArrayList<finalOrder> finalList = new ArrayList<>();

    public ArrayList<finalOrder> getFinalList() {
        return finalList;
    }

    /**
     * Step2 passes the same growing list after every row, so it becomes the entries rather than
     * being appended.
     */
    public void addOrder(ArrayList<finalOrder> orders) {
        finalList = orders;
    }
}
