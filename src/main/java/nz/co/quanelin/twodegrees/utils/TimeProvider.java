package nz.co.quanelin.twodegrees.utils;

import org.a.a.b_2;
import org.a.a.f_2;

public class TimeProvider {
    private static f_2  zone;

    public f_2 getZone() {
        // The zone is looked up once and shared by every instance through the static field.
        if (zone == null) {
            synchronized (TimeProvider.class) {
                if (zone == null) {
                    zone = f_2.a("Pacific/Auckland");
                }
            }
        }
        return zone;
    }

    public b_2 now() {
        return new b_2(getZone());
    }
}
