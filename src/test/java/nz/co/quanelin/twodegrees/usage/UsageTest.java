/*
 * Checks the usage screen reached from the dashboard: the month columns, the summary totals per
 * usage type, the daily breakdown and the shared-usage rows, plus one direct draw of ColumnView.
 * The daily breakdown is read through reflection on UsageDayView's private column field, because
 * its values are drawn rather than held in text views. Device tests sign in on a connection from
 * the seed. The postpaid number has sharings and so shows three-value summaries, while the other
 * shows usage only.
 */
package nz.co.quanelin.twodegrees.usage;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import nz.co.quanelin.twodegrees.ui.usage.widget.UsageDayView;
import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.ui.usage.widget.chart.Column;
import nz.co.quanelin.twodegrees.ui.usage.widget.chart.ColumnView;
import stubs.device.Device;

/** The usage screen from the dashboard's "See usage": the months' chart, their totals and a month's days. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class UsageTest {

    /** The days drawn in the daily breakdown, each as "label=total". */
    private static List<String> days(Device d) throws ReflectiveOperationException {
        // Reflection reaches the private field that holds each day's Column; a renamed field
        // throws NoSuchFieldException.
        Field column = UsageDayView.class.getDeclaredField("column");
        column.setAccessible(true);
        List<String> days = new ArrayList<>();
        // Days are collected in the order d.views() yields them, and the index assertions below
        // rely on that order.
        for (View v : d.views()) {
            if (v instanceof UsageDayView) {
                Column c = (Column) column.get(v);
                // Totals are rounded so they compare as whole-number strings, e.g. 15360 for a
                // total of 15 × 1024.
                days.add(c.getLabel() + "=" + Math.round(c.total()));
            }
        }
        return days;
    }

    private static Device openUsage() throws Exception {
        // Signs in on the number with sharings and opens usage from the dashboard.
        return Device.start("stubs/api/seed.json").signIn("jo.smith@example.com", "Secret123", "0227654321").run("tap See usage");
    }

    @Test
    public void theSeededMonthsShowAndChoosingAMonthShowsItsDays() throws Exception {
        try (Device d = openUsage()) {
            d.shows("column_label AppCompatTextView \"21 Nov-20 Dec\"", "column_label AppCompatTextView \"21 Oct-20 Nov\"",
                    "usageSummary_three_usageValue TextView \"11.00 GB\"", "usageSummary_three_sharedValue TextView \"1.00 GB\"",
                    "usageSummary_three_totalValue TextView \"12.00 GB\"");
            d.run("tap usageType_mins");
            d.shows("usageSummary_three_usageValue TextView \"95 min\"", "usageSummary_three_sharedValue TextView \"30 min\"");
            d.run("tap usageType_txts");
            d.shows("usageSummary_usageOnly_usageValue TextView \"42 txt\"");
            // Switching back to data before picking the earlier month returns the summary to data
            // units.
            d.run("tap usageType_data", "tap 21 Oct-20 Nov");
            d.shows("usageSummary_three_usageValue TextView \"15.00 GB\"", "usageSummary_three_sharedValue TextView \"2.00 GB\"");
            d.run("tap Daily breakdown");
            d.shows("usageSectionHeader_title TextView \"21 Oct-20 Nov\"");
            List<String> days = days(d);
            // One view per day of the billing period, 31 here, with the first and last days at
            // zero.
            assertEquals(days.toString(), 31, days.size());
            assertEquals("21 October 2026=0", days.get(0));
            // Index 4 is the fifth day of the period and index 12 the thirteenth.
            assertEquals("25 October 2026=15360", days.get(4));
            assertEquals("02 November 2026=2048", days.get(12));
            assertEquals("20 November 2026=0", days.get(30));
        }
    }

    @Test
    public void aNumberWithoutSharingsShowsItsMonths() throws Exception {
        // This connection has no sharings, so its summary shows only the usage value.
        try (Device d = Device.start("stubs/api/seed.json").signIn("jo.smith@example.com", "Secret123", "0221234567").run("tap See usage")) {
            d.shows("column_label AppCompatTextView \"01 Dec\"", "usageSummary_usageOnly_usageValue TextView \"748 MB\"");
        }
    }

    @Test
    public void aSharedRowOpensManageSharingForThatNumber() throws Exception {
        try (Device d = openUsage()) {
            d.run("tap Sharing details");
            // The shared row lists the sharee's number and amount. Tapping it opens manage sharing
            // for that number, which is shown split by a non-breaking space.
            d.shows("usageShared_label TextView \"0211112222\"", "usageShared_value TextView \"1.00\"");
            d.run("tap 0211112222");
            d.shows("manageSharing_connectionName TextView \"Sharing with 021\u00a01112222\"");
        }
    }

    /** A column laid out shorter than its bottom padding has no room for its bar, and still draws. */
    @Test
    public void aColumnShorterThanItsBottomPaddingDraws() {
        // Built directly without a device: a layout 10 pixels high is shorter than the bottom
        // padding, leaving no room for the bar.
        ColumnView column = new ColumnView(RuntimeEnvironment.getApplication());
        column.layout(0, 0, 100, 10);
        // 512 of a 1024 maximum would fill half the bar if there were room.
        column.bind(Column.of("01 Dec", Column.Segment.of(512, R.color.usage_data_used)), 1024);
        // The test passes if drawing into a matching 100×10 bitmap throws nothing.
        column.draw(new Canvas(Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888)));
    }
}
