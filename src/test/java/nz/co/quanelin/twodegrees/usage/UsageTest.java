package nz.co.quanelin.twodegrees.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import nz.co.quanelin.twodegrees.ui.usage.widget.UsageDayView;
import nz.co.quanelin.twodegrees.ui.usage.widget.chart.Column;
import stubs.device.Device;

/** The usage screen from the dashboard's "See usage": the months' chart, their totals and a month's days. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class UsageTest {

    private static void contains(String screen, String... texts) {
        for (String t : texts) assertTrue(t + " in\n" + screen, screen.contains(t));
    }

    /** The days drawn in the daily breakdown, each as "label=total". */
    private static List<String> days(Device d) throws ReflectiveOperationException {
        Field column = UsageDayView.class.getDeclaredField("column");
        column.setAccessible(true);
        List<String> days = new ArrayList<>();
        for (View v : d.views()) {
            if (v instanceof UsageDayView) {
                Column c = (Column) column.get(v);
                days.add(c.getLabel() + "=" + Math.round(c.total()));
            }
        }
        return days;
    }

    @Test
    public void theSeededMonthsShowAndChoosingAMonthShowsItsDays() throws Exception {
        try (Device d = Device.start("stubs/api/seed.json")) {
            d.settle();
            d.signIn("jo.smith@example.com", "Secret123", "0227654321");
            d.run("tap See usage");
            System.out.println(d.screen("usage"));
            d.run("tap usageType_mins");
            System.out.println(d.screen("calls"));
            d.run("tap usageType_txts");
            System.out.println(d.screen("texts"));
            d.run("tap usageType_data", "tap 21 Oct-20 Nov");
            System.out.println(d.screen("october"));
            d.run("tap Daily breakdown");
            System.out.println(d.screen("days"));
            System.out.println(days(d));
            d.run("tap Sharing details");
            System.out.println(d.screen("sharing"));
            d.run("tap 0211112222");
            System.out.println(d.screen("manage sharing"));
        }
    }
}
