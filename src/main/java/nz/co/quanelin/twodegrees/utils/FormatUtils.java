/*
 * Formats dates, data sizes, money, names and durations for display, and parses ISO and
 * card-expiry date strings. The date formatters are built when the class loads, each with the zone
 * from the app's TimeProvider, so App.getInstance() must already work at first use. Number formats
 * round toward negative infinity, so a shown amount is never above the true one. formatDataSize
 * uses the thresholds of formatNumberWithOptions.
 */
package nz.co.quanelin.twodegrees.utils;

import android.content.res.Resources;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.welveza.android.Logger;
import com.welveza.android.util2.StringUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Pattern;

import nz.co.quanelin.twodegrees.App;
import nz.co.quanelin.twodegrees.Constants;
import nz.co.quanelin.twodegrees.R;

import org.joda.time.ReadablePartial;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.joda.time.Period;
import org.joda.time.ReadableInstant;

public class FormatUtils {
    private static final DateTimeFormatter longDateFormat = createDateFormatter("dd MMMM yyyy");
    private static final DateTimeFormatter longDateTimeFormat = createDateFormatter("dd MMMM yyyy h:mm:ss a");
    private static final DateTimeFormatter shortDayMonthFormat = createDateFormatter("dd MMM");
    private static final DateTimeFormatter monthFormat = createDateFormatter("MMM");
    private static final DateTimeFormatter dayNameFormat = createDateFormatter("dd EEE");
    /**
     * Keeps the offset written in the input string; parseDate then converts the result to
     * Constants.nzTimeZone.
     */
    private static final DateTimeFormatter isoDateParser = ISODateTimeFormat.dateTimeParser().withOffsetParsed();
    private static final DateTimeFormatter monthYearShortFormat = createDateFormatter("MMyy");
    private static final DateTimeFormatter cardExpiryFormat = createDateFormatter("MM/yy");
    private static final DateTimeFormatter monthYearFormat = createDateFormatter("MMMM yyyy");

    /**
     * FLOOR truncates: 1.999 prints as "1.99" and 49.999 as "49.99".
     */
    private static final NumberFormat decimal2Format = createFloorFormat("0.00");
    private static final NumberFormat wholeNumberFormat = createFloorFormat("0");
    private static final NumberFormat integerFormat = NumberFormat.getIntegerInstance();

    private static String gigabytesAcronym;
    private static String megabytesAcronym;

    static {
        // With grouping off, 12345.0 prints as "12345", with no separators.
        integerFormat.setMinimumFractionDigits(0);
        integerFormat.setGroupingUsed(false);
    }

    private static DecimalFormat createFloorFormat(String pattern) {
        DecimalFormat format = new DecimalFormat(pattern);
        format.setRoundingMode(RoundingMode.FLOOR);
        return format;
    }

    private static DateTimeFormatter createDateFormatter(String pattern) {
        return DateTimeFormat.forPattern(pattern).withZone(App.getInstance().getTimeProvider().getZone());
    }

    /**
     * The two acronyms are read from the Resources of the first call and cached, so later calls
     * ignore their own Resources. Sizes of 1024 or more get the gigabytes acronym after
     * formatNumber divides them by 1024: 1536 gives "1.50" plus that acronym, and 512 gives "512"
     * plus the megabytes one.
     */
    public static String formatDataSize(double dataSize, Resources resources) {
        if (gigabytesAcronym == null) {
            synchronized (FormatUtils.class) {
                if (gigabytesAcronym == null) {
                    gigabytesAcronym = resources.getString(R.string.acronym_gigabytes);
                    megabytesAcronym = resources.getString(R.string.acronym_megabytes);
                }
            }
        }

        String dataString = formatNumber((float)dataSize, false);

        return dataString + (dataSize >= 1024 ? gigabytesAcronym : megabytesAcronym);
    }

    public static String formatNumber(float number, boolean forceMb) {
        return formatNumberWithOptions(number, forceMb, true, true);
    }

    public static String formatNumberWithOptions(float number,
                                                 boolean forceMb,
                                                 boolean allowDecRounding,
                                                 boolean allowDecForGb) {

        // Anything below 0.01, negatives included, prints as "0" whatever the flags.
        if (number < 0.01f) {
            return "0";
        } else if (!forceMb) {
            // Without forceMb, values under 50 keep two floored decimals when allowDecRounding is
            // set (12.345 gives "12.34"). Other values under 1024 print whole (700.9 gives "700").
            if (allowDecRounding && number < 50) {
                return decimal2Format.format(number);
            } else if (number < 1024) {
                return wholeNumberFormat.format(number);
            }
        }

        // Reached when forceMb is set or the value is 1024 or more. The value is divided by 1024,
        // so forceMb with 512 gives "0.50" when decimals are allowed and "0" when they are not.
        float gigas = number / 1024f;

        NumberFormat gbFormat = (allowDecForGb) ? decimal2Format : wholeNumberFormat;

        return gbFormat.format(gigas);
    }

    public static String formatInteger(double number) {
        return integerFormat.format(number);
    }

    /**
     * Negative amounts use a separate string resource filled with the absolute value, so the sign
     * comes from that resource's text.
     */
    public static String formatDollars(double money) {
        if (money < 0) {
            return App.getInstance().getResources().getString(R.string.format_dollars_negative, Math.abs(money));
        } else {
            return App.getInstance().getResources().getString(R.string.format_dollars, money);
        }
    }

    /**
     * Blank input and any parse failure give null, and a failure is logged. AddOnUtils.buildAddOns
     * relies on this null to choose its fallback message.
     */
    public static org.joda.time.DateTime parseDate(String date) {
        if (StringUtils.isNotBlank(date)) {
            try {
                return isoDateParser
                        .parseDateTime(date)
                        .withZone(Constants.nzTimeZone);

            } catch (Exception e) {
                Logger.error(FormatUtils.class.getSimpleName(), "Failed to parse date " + date, e);
            }
        }

        return null;
    }

    /**
     * Parses a month and a two-digit year, then moves to 23:59:59.999 on the last day of that
     * month, so February lands on the 28th or 29th depending on the year.
     */
    public static org.joda.time.DateTime parseExpiryDate(String expiryDate) {
        if (StringUtils.isNotBlank(expiryDate)) {
            try {
                return monthYearShortFormat
                        .parseDateTime(expiryDate)
                        .dayOfMonth().withMaximumValue()
                        .withTime(23, 59, 59, 999);

            } catch (Exception e) {
                Logger.error(FormatUtils.class.getSimpleName(), "Failed to parse date " + expiryDate, e);
            }
        }

        return null;
    }

    /**
     * Swaps each ASCII hyphen for U+2011, the non-breaking hyphen, so line wrapping will not split
     * at it. Null and empty input come back unchanged.
     */
    public static String nonBreakingHyphens(String value) {
        return StringUtils.isNotEmpty(value) ?
                value.replaceAll("-", "\u2011")
                :
                value;
    }

    public static String formatDayName(ReadableInstant date) {
        return date != null ? dayNameFormat.print(date) : "";
    }

    public static String formatLongDate(ReadableInstant date) {
        return date != null ? longDateFormat.print(date) : "";
    }

    public static String formatLocalDate(ReadablePartial date) {
        return date != null ? longDateFormat.print(date) : "";
    }

    public static String formatShortDayMonth(ReadableInstant date) {
        return date != null ? shortDayMonthFormat.print(date) : "";
    }

    public static String formatMonth(ReadableInstant date) {
        return date != null ? monthFormat.print(date) : "";
    }

    public static String formatCardExpiry(ReadableInstant date) {
        return date != null ? cardExpiryFormat.print(date) : "";
    }

    public static String formatMonthYear(ReadableInstant date) {
        return date != null ? monthYearFormat.print(date) : "";
    }

    /**
     * The AM/PM marker is lowercased after printing, giving for example "3:05:07 pm".
     */
    public static String formatLongDateTime(ReadableInstant date) {
        return date != null ? longDateTimeFormat.print(date).replaceAll("AM", "am").replaceAll("PM", "pm") : "";
    }

    /**
     * The returned filter checks the whole text the edit would produce, not just the inserted
     * characters, for a full match of regex, which is compiled once per filter.
     */
    public static InputFilter createRegexInputFilter(final String regex){
        return new InputFilter(){
            final Pattern pattern = Pattern.compile(regex);
            @Override
            public CharSequence filter(CharSequence source,
                                       int start, int end, Spanned dest,
                                       int dstart, int dend) {

                SpannableStringBuilder temp = new SpannableStringBuilder(dest);
                temp.replace(dstart, dend, source, start, end);

                boolean valid = pattern.matcher(temp.toString()).matches();

                // Returning the replaced slice of dest cancels the edit and keeps the old text;
                // returning null accepts the edit unchanged.
                if(!valid){
                    return dest.subSequence(dstart,dend);
                }
                return null;
            }
        };
    }

    /**
     * Requires a leading "0" and a length of 8 to 12 characters.
     */
    public static boolean isValidPhoneNumber(String phoneNumber) {
        return !StringUtils.isEmpty(phoneNumber) && phoneNumber.length() >= 8 && phoneNumber.length() <= 12 && phoneNumber.startsWith("0");
    }

    public static String formatNameWithInitial(String accountName) {
        if(accountName == null) return "";

        int spaceIndex = accountName.indexOf(' ');

        // Keeps the text before the first space plus the single character after it, so "Abc Def
        // Ghi" becomes "Abc D". With no space, or with a space only at the end, the trimmed input
        // is returned.
        return spaceIndex != -1 && accountName.length() - 1!= spaceIndex ? String.format("%s %s", accountName.substring(0,spaceIndex),accountName.substring(spaceIndex + 1, spaceIndex + 2)).trim() : accountName.trim();
    }

    public static String formatTitledName(String title, String name) {
        // A null or empty title leaves just name; otherwise a period follows the shortened title,
        // as in "Dr. name".
        String friendlyName = FormatUtils.formatNameWithInitial(title);

        return StringUtils.isNotEmpty(friendlyName) ?
                String.format(Locale.ENGLISH, "%s. %s", friendlyName, name) : name;
    }

    public static CharSequence formatDuration(String periodIsoString) {
        if (periodIsoString == null) {
            return null;
        }

        // An ISO-8601 period such as "PT1H30M" becomes 5400 seconds, which prints as "01:30".
        int seconds = Period.parse(periodIsoString).toStandardSeconds().getSeconds();

        if (seconds > 0) {
            // Any positive length under a minute shows as one minute ("PT20S" gives "00:01").
            // Beyond that, leftover seconds are dropped, so 119 seconds also gives "00:01".
            seconds = Math.max(60, seconds);
        }

        int minutes = seconds / 60;
        int hours = minutes / 60;
        minutes -= 60 * hours;

        return String.format(Locale.ENGLISH, "%02d:%02d", hours, minutes);
    }

    public static String capitalize(String string) {
        // Null or empty input gives an empty string. Only the first character is uppercased, and
        // the rest is kept as it is.
        if (!StringUtils.isNotEmpty(string)) return "";

        return string.substring(0, 1).toUpperCase(Locale.ENGLISH) + string.substring(1);
    }
}
