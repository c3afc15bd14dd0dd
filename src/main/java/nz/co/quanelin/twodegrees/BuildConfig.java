package nz.co.quanelin.twodegrees;

import android.os.Build;

@SuppressWarnings("all")
public final class BuildConfig {
  public static final String FLAVOR = null;

  public static final String[] certificatePins = {
      "sha256/JSMzqOOrtyOT1kmau6zKhgT676hGgczD5VMdRMyJZFA=",
      "sha256/++MBgDH5WGvL9Bcn5Be30cRcL0f5O+NyoXuWtQdX1aI=",
      "sha256/KwccWaCgrnaw6tsrrSO61FgLacNgG2MMLq8GE6+oP5I="};

  public static final boolean isRobolectric = "robolectric".equals(Build.FINGERPRINT);

}
