/*
 * Provides a readable device name and an identifier for this installation. The identifier is
 * either the platform's secure Android ID or a random UUID stored in a file named installation in
 * the app's files directory. The first value found is cached in a static field for the life of the
 * process, so later calls return it whatever androidId they pass.
 */
package com.welveza.android.util2;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

public class DeviceUtils {

    private static final String TAG = DeviceUtils.class.getSimpleName();

    private static String cachedId;
    private static Boolean cachedFlag1 = null;
    private static Boolean cachedFlag2 = null;
    private static Boolean cachedFlag3 = null;

    private DeviceUtils() {}

    /**
     * Avoids naming the maker twice: model "XY 2" from maker "XY" gives "XY 2", while model "Z5"
     * gives "XY Z5".
     */
    public static String deviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    public static synchronized String installationId(Context context, boolean androidId) {
        return loadOrCreateInstallationId(context, androidId, false);
    }

    /**
     * forceNew bypasses the cache and overwrites the file with a fresh UUID.
     */
    private static synchronized String loadOrCreateInstallationId(Context context, boolean androidId, boolean forceNew) {

        if (StringUtils.isNotEmpty(cachedId) && !forceNew) return cachedId;

        String id =  null;
        RandomAccessFile f = null;
        FileOutputStream fo = null;

        if (androidId) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        // Falls back to the file when the Android ID is not wanted, is missing, or is shorter than
        // 16 characters.
        if (!androidId || id == null || id != null && id.length() < 16) {
            File installation = new File(context.getFilesDir(), "installation");

            try {
                if (!installation.exists() || forceNew) {
                    id = UUID.randomUUID().toString();
                    fo = new FileOutputStream(installation);
                    fo.write(StringUtils.stringToBytes(id));
                    fo.flush();
                } else {
                    f = new RandomAccessFile(installation, "r");
                    byte[] bytes = new byte[(int) f.length()];
                    f.readFully(bytes);
                    id = StringUtils.bytesToString(bytes);

                    // An empty file is closed, deleted and replaced by recursing with forceNew;
                    // the lock is reentrant, so the recursive call is not blocked.
                    if (StringUtils.isEmpty(id)) {
                        StreamUtils.closeQuietly(f); f = null;
                        installation.delete();
                        return loadOrCreateInstallationId(context, androidId, true);
                    }
                }
            } catch (Exception e) {
                // Any I/O failure is rethrown unchecked, and nothing is cached in that case.
                throw new RuntimeException(e);
            } finally {
                StreamUtils.closeQuietly(f);
                StreamUtils.closeQuietly(fo);
            }
        }

        return cachedId = id;
    }
}
