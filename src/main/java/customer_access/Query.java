/*
 * Runs the SQL behind the ordering screens over one lazily opened JDBC connection kept per
 * instance. getProducts reads the orderable products into Order objects, getQuantity and
 * updateQuantity read and overwrite a product's stock, and insertOrder then insertOrderdetails
 * write an order header and its detail rows. The stock methods log SQL errors and fall back, while
 * the insert and product-list methods pass them to the caller.
 */
package customer_access;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The database access of the ordering screens. The connection comes from the system properties
 * db.url, db.user and db.password.
 */
public class Query {

    /**
     * Opened once by getConnection and then reused by every statement of this instance; it is
     * never closed here.
     */
    private Connection con;

    /**
     * Connects on first use; a failure is logged and gives null.
     */
    public Connection getConnection() {
        // While con is still null, each call tries to connect again, so a later call can succeed
        // after an earlier failure.
        if (con == null) {
            try {
                con = DriverManager.getConnection(System.getProperty("db.url", "jdbc:mariadb://localhost:3306/restaurant"),
                        System.getProperty("db.user", "root"), System.getProperty("db.password", ""));
            } catch (SQLException ex) {
                Logger.getLogger(Query.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return con;
    }

    public ResultSet myExecuteQuery(PreparedStatement pstmt) throws SQLException {
        return pstmt.executeQuery();
    }

    /**
     * The products that can still be ordered, those with stock above 0.
     */
    public ArrayList<Order> getProducts() throws SQLException {
        ArrayList<Order> products = new ArrayList<>();
        // Try-with-resources closes the statement, which under JDBC also closes the result set
        // read from it.
        try (PreparedStatement pstmt = getConnection().prepareStatement(
                "SELECT prodID, prodName, price, qtyInStock FROM products WHERE qtyInStock > 0 ORDER BY prodID")) {
            ResultSet rs = myExecuteQuery(pstmt);
            while (rs.next()) {
                // Rows arrive in prodID order; with stocks of 10, 8 and 0, only the first two
                // products come back.
                products.add(new Order(rs.getString("prodID"), rs.getString("prodName"), rs.getFloat("price"), rs.getInt("qtyInStock")));
            }
        }
        return products;
    }

    /**
     * The current stock of a product; 0 when it cannot be read.
     */
    public int getQuantity(String prodID) {
        try (PreparedStatement pstmt = getConnection().prepareStatement("SELECT qtyInStock FROM products WHERE prodID = ?")) {
            pstmt.setString(1, prodID);
            ResultSet rs = myExecuteQuery(pstmt);
            // An unknown prodID leaves rs empty and also ends at return 0, the same result as a
            // read error.
            if (rs.next()) {
                return rs.getInt("qtyInStock");
            }
        } catch (SQLException ex) {
            Logger.getLogger(Query.class.getName()).log(Level.SEVERE, null, ex);
        }
        return 0;
    }

    /**
     * Writes qty as the new absolute stock, not as a change, so the caller must subtract the
     * ordered amount first: stock 10 with 2 ordered means passing 8. Errors are only logged, so
     * the caller cannot tell that an update failed.
     */
    public void updateQuantity(int qty, String prodID) {
        try (PreparedStatement pstmt = getConnection().prepareStatement("UPDATE products SET qtyInStock = ? WHERE prodID = ?")) {
            pstmt.setInt(1, qty);
            pstmt.setString(2, prodID);
            pstmt.executeUpdate();
        } catch (SQLException ex) {
            Logger.getLogger(Query.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Unlike the stock methods, failures propagate, so a caller learns when the header row was not
     * stored.
     */
    public void insertOrder(int orderNum, int tableNum) throws SQLException {
        try (PreparedStatement pstmt = getConnection().prepareStatement("INSERT INTO orders (orderNum, tableNum) VALUES (?, ?)")) {
            pstmt.setInt(1, orderNum);
            pstmt.setInt(2, tableNum);
            pstmt.executeUpdate();
        }
    }

    /**
     * One orderdetails row per entry of the list.
     */
    public void insertOrderdetails(finalList finalOrders, int orderNum, int tableNum) throws SQLException {
        try (PreparedStatement pstmt = getConnection().prepareStatement(
                "INSERT INTO orderdetails (orderNum, tableNum, prodID, quantity) VALUES (?, ?, ?, ?)")) {
            // One prepared statement is reused, with its parameters rebound and executed once per
            // entry. An empty list inserts nothing, and a failure midway leaves the earlier rows
            // written.
            for (finalOrder order : finalOrders.getFinalList()) {
                pstmt.setInt(1, orderNum);
                pstmt.setInt(2, tableNum);
                pstmt.setString(3, order.getProdID());
                pstmt.setInt(4, order.getQuantity());
                pstmt.executeUpdate();
            }
        }
    }
}
