/*
 * Checks the postpay bill screens reached from the dashboard's "Your bill" after signing in on the
 * postpay number. The screens are the summary's state for owing, overdue, paid, in credit and
 * within-minimum bills, the last bill's breakdown, payments and credits, and connection sorting.
 * summaryAfter edits the server's bill in place and reopens the summary, so edits in one test
 * build on each other. The summary amounts follow from the $40 paid since the bill was issued.
 */
package nz.co.quanelin.twodegrees.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import stubs.device.Device;

/**
 * The postpay bill from the dashboard's "Your bill": its state on the summary, the last bill's
 * breakdown, payments and credits, sorting the connections and paying.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class BillTest {
    private static final String SEED = "stubs/api/seed.json";

    private static Device signIn(String seed) throws Exception {
        // The postpay number is the one whose bill lives at billing_profiles index 1.
        return Device.start(seed).signIn("jo.smith@example.com", "Secret123", "0227654321");
    }

    /** The server's bill (as issued; the server takes off the $40 paid since) changes, then the summary is opened again. */
    private static Device summaryAfter(Device d, Consumer<ObjectNode> change) throws Exception {
        // The edit applies to the live server state, so it stays in place for the later
        // summaryAfter calls in the same test.
        d.server.update(s -> change.accept((ObjectNode) s.get("billing_profiles").get(1).get("bill")));
        // Going back and tapping "Your bill" again makes the summary load the changed bill.
        return d.run("back", "tap Your bill");
    }

    @Test
    public void owingOverdueAndPaidBillsEachShowTheirState() throws Exception {
        try (Device d = signIn(SEED)) {
            d.run("tap Your bill");
            // The last bill of $89.50 less the $40.00 paid leaves $49.50 owed.
            d.shows("billsummary_total_label TextView \"You owe\"", "billsummary_total_amount TextView \"$49.50\"",
                    "billsummary_total_description TextView \"Due on 05 January 2027\"",
                    "billsummary_payment_amount TextView \"$40.00\"", "billsummary_last_bill_amount TextView \"$89.50\"");
            // 129.50 due and all of it overdue, less the $40 paid, shows $89.50 as overdue.
            summaryAfter(d, b -> b.put("total_due_amount", 129.5).put("overdue_amount", 129.5)).shows(
                    "billsummary_total_label TextView \"Overdue\"", "billsummary_total_amount TextView \"$89.50\"",
                    "billsummary_total_description TextView \"Your bill is overdue\"",
                    "billsummary_last_bill_description TextView \"Please pay now to keep your services running\"");
            // 40.00 due less the 40.00 paid leaves nothing, so the label reads All paid and no
            // amount row is shown.
            String paid = summaryAfter(d, b -> b.put("total_due_amount", 40.0).put("overdue_amount", 0.0)).screen("");
            d.shows("billsummary_total_label TextView \"All paid\"",
                    "billsummary_total_description TextView \"Your next bill is on 05 February 2027\"");
            assertFalse(paid, paid.contains("billsummary_total_amount"));
            // A bill without a due amount still loads.
            summaryAfter(d, b -> b.putNull("due_amount")).shows("billsummary_total_label TextView \"All paid\"");
        }
    }

    /** The rest of the state rule: in credit, a total within the minimum payment, an overdue part, an authority message. */
    @Test
    public void billStateRuleBranches() throws Exception {
        try (Device d = signIn(SEED)) {
            d.run("tap Your bill");
            // 20.00 due less the 40.00 paid is 20.00 in credit.
            summaryAfter(d, b -> b.put("total_due_amount", 20.0)).shows(
                    "billsummary_total_label TextView \"In credit\"", "billsummary_total_amount TextView \"$20.00\"",
                    "billsummary_total_description TextView \"Your next bill is on 05 February 2027\"");
            // 44.00 less 40.00 leaves 4.00, within the minimum payment, so it moves to the next
            // bill and no breakdown is shown.
            String withinMinimum = summaryAfter(d, b -> b.put("total_due_amount", 44.0)).screen("");
            d.shows("billsummary_total_label TextView \"You owe\"", "billsummary_total_amount TextView \"$4.00\"",
                    "billsummary_total_description TextView \"$4.00 will be added to your next bill on 05 February 2027\"");
            assertFalse(withinMinimum, withinMinimum.contains("billsummary_breakdown_group"));
            // The remaining overdue of $60.00 matches the 100.00 overdue less the $40 paid.
            summaryAfter(d, b -> b.put("total_due_amount", 129.5).put("overdue_amount", 100.0)).shows(
                    "billsummary_total_label TextView \"You owe\"", "billsummary_total_amount TextView \"$89.50\"",
                    "billsummary_breakdown_due_label TextView \"Due on 05 January 2027\"",
                    "billsummary_breakdown_due_amount TextView \"$49.50\"",
                    "billsummary_breakdown_remaining_overdue_amount TextView \"$60.00\"",
                    "billsummary_last_bill_description TextView \"Includes an overdue amount from your previous bill\"");
            // The earlier overdue edit is still in place, so only the due line changes to the
            // authority message and the $60.00 overdue stays.
            String authority = summaryAfter(d, b -> b.put("payment_authority_message", "Your bill is paid by direct debit.")).screen("");
            d.shows("billsummary_breakdown_due_label TextView \"Your bill is paid by direct debit.\"",
                    "billsummary_breakdown_remaining_overdue_amount TextView \"$60.00\"");
            assertFalse(authority, authority.contains("billsummary_breakdown_due_amount"));
        }
    }

    @Test
    public void breakdownAndPaymentsAndCreditsShowTheSeededBillAndPayOpensTopUpPayBill() throws Exception {
        try (Device d = signIn(SEED)) {
            // The last bill container opens the breakdown screen titled "Last bill".
            d.run("tap Your bill", "tap billsummary_last_bill_container");
            d.shows("toolbar_title TextView \"Last bill\"",
                    "billBreakdownHeader_title TextView \"Plan charges\"",
                    "transactionHolder_description TextView \"Pay Monthly $75\"",
                    "billBreakdownHeader_title TextView \"Payments and credits\"", "transactionHolder_date TextView \"03 Nov\"",
                    "billBreakdownHeader_title TextView \"Additional charges\"",
                    "transactionHolder_description TextView \"Extra data 1GB\"", "transactionHolder_amount TextView \"$14.50\"");
            d.run("back", "tap billsummary_payment_container");
            d.shows("toolbar_title TextView \"Payments and credits\"",
                    "transactionHolder_date TextView \"12 Dec\"", "transactionHolder_description TextView \"Payment - thank you\"",
                    "billBreakdownSectionFooter_amount TextView \"$40.00\"");
            d.run("tap Make a payment");
            // Paying opens the PaymentPayBill component for the $49.50 owed, in pay-bill mode.
            d.shows("component=PaymentPayBill", "\"amountToPay\":49.5", "\"payBill\":true");
        }
    }

    private static List<String> connectionOrder(Device d) {
        List<String> numbers = new ArrayList<>();
        // The number is the text between the first and the last quote on each connection name line
        // of the screen dump, kept in screen order.
        for (String line : d.screen("").split("\n")) {
            if (line.contains("billBreakdownConnection_name")) numbers.add(line.substring(line.indexOf('"') + 1, line.lastIndexOf('"')));
        }
        return numbers;
    }

    @Test
    public void sortingByConnectionReordersTheConnectionCharges() throws Exception {
        // A seed with three connections on the bill, so the order can change.
        try (Device d = signIn("src/test/resources/seeds/bill-three-connections.json")) {
            d.run("tap Your bill", "tap billsummary_last_bill_container");
            // The signed-in number first, then the highest amount first
            assertEquals(Arrays.asList("0227654321", "0229990002", "0229990001"), connectionOrder(d));
            // The sort icon's "Number" choice keeps the signed-in number first and puts the others
            // in ascending number order.
            d.run("tap billBreakdownHeader_icon", "tap Number", "tap Apply");
            assertEquals(Arrays.asList("0227654321", "0229990001", "0229990002"), connectionOrder(d));
        }
    }
}
