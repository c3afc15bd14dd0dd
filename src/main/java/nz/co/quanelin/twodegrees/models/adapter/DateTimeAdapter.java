package nz.co.quanelin.twodegrees.models.adapter;

import android.os.Parcel;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Parcels a DateTime as its instant in milliseconds followed by its zone id, so the value comes
 * back in the same zone. Null is handled by the caller.
 */
public class DateTimeAdapter {

    public DateTime fromParcel(Parcel in) {
        long millis = in.readLong();
        return new DateTime(millis, DateTimeZone.forID(in.readString()));
    }

    public void toParcel(DateTime value, Parcel dest) {
        dest.writeLong(value.getMillis());
        dest.writeString(value.getZone().getID());
    }
}
