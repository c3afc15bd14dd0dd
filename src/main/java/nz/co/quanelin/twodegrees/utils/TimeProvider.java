/*
 * Supplies the app's time zone and the current time in it. The zone is looked up once and cached
 * in a static field shared by all instances.
 */
package nz.co.quanelin.twodegrees.utils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class TimeProvider {
    private static DateTimeZone  zone;

    public DateTimeZone getZone() {
        if (zone == null) {
            synchronized (TimeProvider.class) {
                if (zone == null) {
                    zone = DateTimeZone.forID("Pacific/Auckland");
                }
            }
        }
        return zone;
    }

    public DateTime now() {
        return new DateTime(getZone());
    }
}
