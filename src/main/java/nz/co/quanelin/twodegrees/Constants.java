/*
 * App-wide constants: a user agent string built once when the class loads, from the device name
 * and Android release, together with store, app gallery and deep-link URIs, a default amount, a
 * sharing cost and the New Zealand time zone. Everything here is static and final, so none of it
 * changes while the app runs.
 */
package nz.co.quanelin.twodegrees;

import android.net.Uri;
import android.os.Build;

import com.welveza.android.util2.DeviceUtils;

import java.math.BigDecimal;

import org.joda.time.DateTimeZone;

public class Constants {

  /**
   * String.format fills the five %s in order: app version, device name, Android release, build
   * number and target OS; DeviceUtils.deviceName() is read only once, when the class loads.
   */
  public static final String userAgent = String.format(
      "CarrierApp/%s (%s; Android %s; BuildNumber/%s; AndroidTargetOs/%s)",
      "22.0.4",
      DeviceUtils.deviceName(),
      Build.VERSION.RELEASE,
      630,
      "Android");

  public static final Uri playStoreMarketUri =
      Uri.parse("market://details?id=nz.co.quanelin.comptelfwd.smpl");
  public static final Uri deepLinkUri = Uri.parse("fwdtwodegrees://");
  public static final Uri dataClockUri = Uri.parse("dataclock://");
  public static final Uri playStoreWebUri = Uri.parse("https://play.google.com/store/apps/details?id=nz.co.quanelin.comptelfwd.smpl");
  public static final Uri huaweiAppLinkUri = Uri.parse("hiapplink://com.huawei.appmarket?appId=HUAWEI_APP_ID&channelId=2DA&id=HUAWEI_LINK_ID&s=HUAWEI_LINK_SIGNATURE&detailType=0&v=&callType=AGDLINK&installType=0000");
  public static final Uri appMarketUri = Uri.parse("appmarket://details?id=nz.co.quanelin.comptelfwd.smpl");
  public static final Uri huaweiAppGalleryUri = Uri.parse("https://appgallery.cloud.huawei.com/ag/n/app/HUAWEI_APP_ID?channelId=2DA&id=HUAWEI_LINK_ID&s=HUAWEI_LINK_SIGNATURE&detailType=0&v=&callType=AGDLINK&installType=0000");
    public static final Uri huaweiMarketShareUri = Uri.parse("https://appgallery.cloud.huawei.com/marketshare/app/HUAWEI_APP_ID");

  /**
   * A one-entry state set holding only the selected state, used where the platform expects an
   * array of state attributes.
   */
  public static final int[] stateSelectedAttrs = new int[]{android.R.attr.state_selected};
  public static final BigDecimal defaultAmount = BigDecimal.valueOf(25L);
  /**
   * Monthly cost of sharing calls and texts with one person, in dollars.
   */
  public static final BigDecimal SHARING_COST_CALLS_AND_TEXTS = BigDecimal.valueOf(10L);

  /* NZ TimeZone */
  public static final DateTimeZone nzTimeZone = DateTimeZone.forID("Pacific/Auckland");
}
