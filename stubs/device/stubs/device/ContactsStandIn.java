// Stands in for the phone's contacts provider (ContactsContract, authority com.android.contacts): the
// device's contacts step (Device.contacts) registers it with Robolectric.setupContentProvider and
// adds contacts with ContentResolver.insert(Phone.CONTENT_URI, values); queries answer the columns
// asked for, all phone rows or the one row whose id ends the URI (as a picked contact's URI does).
package stubs.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

public class ContactsStandIn extends ContentProvider {
    private final List<ContentValues> phones = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        phones.add(new ContentValues(values));
        return ContentUris.withAppendedId(Phone.CONTENT_URI, phones.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[] {Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.NORMALIZED_NUMBER};
        String last = uri.getLastPathSegment();
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int i = 0; i < phones.size(); i++) {
            if (last != null && last.matches("\\d+") && Integer.parseInt(last) != i + 1) continue;
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) row[c] = Phone._ID.equals(columns[c]) ? i + 1 : phones.get(i).get(columns[c]);
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return Phone.CONTENT_ITEM_TYPE;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
