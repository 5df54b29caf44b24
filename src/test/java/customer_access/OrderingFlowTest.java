/*
 * Exercises the three ordering screens end to end against a real MariaDB server. Before each test
 * a fresh database is built and db.url is pointed at it, so every Query the screens create uses
 * that database. After each test all windows are disposed, so the next test's shown() lookups find
 * only new screens. The tests click buttons and set combo boxes directly, then check screen
 * contents and table rows through helpers that search the Swing component tree and run SQL.
 */
package customer_access;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the screens as a user would, on a database of its own, restaurant_test, made from the
 * shipped schema.
 */
class OrderingFlowTest {

    @BeforeEach
    void makeDatabase() throws Exception {
        // Connects with no database in the URL, since restaurant_test may not exist yet.
        try (Connection con = DriverManager.getConnection("jdbc:mariadb://localhost:3306/",
                System.getProperty("db.user", "root"), System.getProperty("db.password", ""));
                Statement st = con.createStatement()) {
            st.execute("DROP DATABASE IF EXISTS restaurant_test");
            st.execute("CREATE DATABASE restaurant_test");
            st.execute("USE restaurant_test");
            // The schema is split on semicolons, and blank pieces such as the text after the last
            // semicolon are skipped, so only real statements run.
            for (String sql : new String(getClass().getResourceAsStream("/schema.sql").readAllBytes()).split(";")) {
                if (!sql.isBlank()) {
                    st.execute(sql);
                }
            }
            // P3 has no stock, so Step1 is expected to offer only P1 and P2.
            st.execute("INSERT INTO products VALUES ('P1', 'Burger', 45.5, 10), ('P2', 'Fries', 30, 8), ('P3', 'Cake', 60, 0)");
        }
        // Set only after the database exists; Query reads this property when it first connects.
        System.setProperty("db.url", "jdbc:mariadb://localhost:3306/restaurant_test");
    }

    @AfterEach
    void closeWindows() {
        // Disposing every window keeps one test's screens out of the next test's shown() lookups.
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    @Test
    void step1OffersProductsInStockOnceAndStep2KeepsTheChoice() throws Exception {
        Step1.main(new String[0]);
        // Waits until everything already queued on the event thread has run, including any screen
        // setup Step1.main posts there.
        SwingUtilities.invokeAndWait(() -> { });
        Step1 step1 = shown(Step1.class);
        JComboBox products = find(step1, JComboBox.class).get(0);
        assertEquals(2, products.getItemCount());
        button(step1, "ADD").doClick();
        products.setSelectedIndex(1);
        // P2 is added twice here, and the later two-row check expects the duplicate to be ignored.
        button(step1, "ADD").doClick();
        button(step1, "ADD").doClick();
        // The second combo box is taken as the table choice, and 4 is expected back as Step2's
        // tableNum.
        find(step1, JComboBox.class).get(1).setSelectedItem(4);
        button(step1, "NEXT >").doClick();

        Step2 step2 = shown(Step2.class);
        assertEquals(List.of("P1", "P2"), rows(step2));
        assertEquals(4, step2.tableNum);
        button(step2, "< PREV").doClick();
        assertEquals(2, find(shown(Step1.class), JList.class).get(0).getModel().getSize());
    }

    @Test
    void step2NextRecordsStockOrderAndDetailsThenStep3ShowsThem() throws Exception {
        // An existing order 4 means the next order number is expected to be 5.
        sql("INSERT INTO orders VALUES (4, 1)");
        OrderList list = new OrderList();
        list.getOrderList().add(new Order("P1", "Burger", 45.5f, 10));
        list.getOrderList().add(new Order("P2", "Fries", 30, 8));
        Step2 step2 = new Step2(list, 7);
        step2.setVisible(true);
        find(step2, JComboBox.class).get(0).setSelectedItem(2);
        find(step2, JComboBox.class).get(1).setSelectedItem(3);
        // With orders renamed away, the header insert fails, so NEXT must leave stock unchanged
        // and keep Step2 open.
        sql("RENAME TABLE orders TO orders_away");
        button(step2, "NEXT >").doClick();
        assertEquals(List.of("P1 10", "P2 8", "P3 0"), sql("SELECT prodID, qtyInStock FROM products ORDER BY prodID"));
        assertTrue(step2.isVisible());
        sql("RENAME TABLE orders_away TO orders");
        button(step2, "NEXT >").doClick();

        // Stock drops by the chosen quantities: P1 10 − 2 = 8 and P2 8 − 3 = 5, while P3 is
        // untouched.
        assertEquals(List.of("P1 8", "P2 5", "P3 0"), sql("SELECT prodID, qtyInStock FROM products ORDER BY prodID"));
        assertEquals(List.of("4 1", "5 7"), sql("SELECT * FROM orders ORDER BY orderNum"));
        assertEquals(List.of("5 7 P1 2", "5 7 P2 3"), sql("SELECT * FROM orderdetails ORDER BY prodID"));
        Step3 step3 = shown(Step3.class);
        assertEquals(2, find(step3, JTable.class).get(0).getRowCount());
        List<String> labels = find(step3, JLabel.class).stream().map(JLabel::getText).toList();
        // The expected total is 2 × 45.5 + 3 × 30 = 91 + 90 = 181.0.
        assertTrue(labels.containsAll(List.of("ORDER NO. 5", "TABLE NO. 7", "TOTAL: 181.0")), labels.toString());
    }

    @Test
    void step2RemoveAsksAndYesLeavesTheOtherRows() throws Exception {
        OrderList list = new OrderList();
        for (String id : List.of("P1", "P2", "P3")) {
            list.getOrderList().add(new Order(id, id, 1, 5));
        }
        Step2 step2 = new Step2(list, 1);
        step2.setVisible(true);
        // No must change nothing, and Yes must drop only the first row, P1, from both the screen
        // and the shared OrderList.
        answerRemove(step2, "OptionPane.noButtonText");
        assertEquals(List.of("P1", "P2", "P3"), rows(step2));
        answerRemove(step2, "OptionPane.yesButtonText");
        assertEquals(List.of("P2", "P3"), rows(step2));
        assertEquals(List.of("P2", "P3"), list.getOrderList().stream().map(Order::getProdID).toList());
    }

    /** Presses Remove on the first shown row and the given button of the dialog it opens. */
    private static void answerRemove(Step2 step2, String answerKey) throws Exception {
        // Each row panel is expected to hold the product ID label at index 0 and the Remove button
        // at index 4.
        JButton remove = (JButton) ((JPanel) allOrders(step2).getComponent(0)).getComponent(4);
        // The click is queued on the event thread rather than run here, because a modal
        // confirmation dialog would block this thread until it is answered.
        SwingUtilities.invokeLater(remove::doClick);
        JDialog dialog = null;
        // Polls every 50 ms, up to 100 times (about 5 seconds), for a dialog that is showing.
        for (int tries = 0; dialog == null && tries < 100; tries++) {
            Thread.sleep(50);
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    dialog = (JDialog) window;
                }
            }
        }
        // The button is found by the look and feel's own Yes or No text, so the match holds
        // whatever language that text is in.
        SwingUtilities.invokeAndWait(button(dialog, UIManager.getString(answerKey))::doClick);
        // An empty task run after the click waits for the events the click queued, such as the
        // removal of the row.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** The panel in the first scroll pane: the list as the user sees it. */
    private static JPanel allOrders(Step2 step2) {
        return (JPanel) find(step2, JScrollPane.class).get(0).getViewport().getView();
    }

    private static List<String> rows(Step2 step2) {
        List<String> ids = new ArrayList<>();
        for (Component row : allOrders(step2).getComponents()) {
            ids.add(((JLabel) ((JPanel) row).getComponent(0)).getText());
        }
        return ids;
    }

    private static <T> List<T> find(Container parent, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Searches depth first through nested containers, so a row's label or a scroll pane's view
        // is found too; matches are returned in tree order.
        for (Component child : parent.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    private static JButton button(Container parent, String text) {
        // Throws NoSuchElementException when no button has exactly that text.
        return find(parent, JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().orElseThrow();
    }

    private static <T extends Window> T shown(Class<T> type) {
        for (Window window : Window.getWindows()) {
            if (type.isInstance(window) && window.isVisible()) {
                return type.cast(window);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " is shown");
    }

    /** Runs the SQL on the test database; each result row as its columns joined by spaces. */
    private static List<String> sql(String sql) throws SQLException {
        List<String> rows = new ArrayList<>();
        try (Connection con = new Query().getConnection(); Statement st = con.createStatement()) {
            // execute returns false when the statement yields an update count, as inserts and
            // renames do, and these give an empty list. A query gives one string per row, so "5 7
            // P1 2" is the four columns of one orderdetails row.
            if (!st.execute(sql)) {
                return rows;
            }
            ResultSet rs = st.getResultSet();
            while (rs.next()) {
                List<String> columns = new ArrayList<>();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    columns.add(rs.getString(i));
                }
                rows.add(String.join(" ", columns));
            }
        }
        return rows;
    }
}
