/*
 * Converts Android Bundles, lists, Java arrays and several app model objects into React Native
 * bridge maps and arrays so native data can be sent to JavaScript, and turns a ReadableArray into
 * a String array. convertValue is the single dispatcher: it reduces each value to null, Boolean,
 * String, Double, Integer, a map or an array, recursing into Bundles, Lists and arrays.
 * bundleToWritableMap and listToWritableArray call it for every entry and then pick the put or
 * push method by the result's type. Any value type convertValue does not list throws
 * RuntimeException, so one unsupported entry fails the whole conversion.
 */
package nz.co.quanelin.twodegrees.RNBridging;

import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import nz.co.quanelin.twodegrees.R;
import nz.co.quanelin.twodegrees.models.FilterItem;
import nz.co.quanelin.twodegrees.models.ShareeName;
import nz.co.quanelin.twodegrees.models.dto.payment.AddSavedCardSession;
import nz.co.quanelin.twodegrees.models.view.AddOn;
import nz.co.quanelin.twodegrees.models.view.Balance;
import nz.co.quanelin.twodegrees.models.view.ConnectionDetails;
import nz.co.quanelin.twodegrees.models.view.PaymentProcessingModel;
import nz.co.quanelin.twodegrees.ui.sharing.state.InitState;

/**
 * All members are static and the class holds no state.
 */
public class Utils {

    /**
     * Keeps order and length, so an empty array gives an empty String[].
     */
    public static String[] toStringArray(ReadableArray array) {
        int size = array.size();
        String[] ret = new String[size];
        for (int i = 0; i < size; i++) {
            ret[i] = array.getString(i);
        }
        return ret;
    }

    /**
     * Walks every key of bundle, which must be non-null; an empty Bundle gives an empty map.
     * Nested Bundles and model objects arrive as nested maps, so a key holding a Balance becomes a
     * sixteen-entry map under that key.
     */
    public static WritableMap bundleToWritableMap(Bundle bundle) {
        WritableMap result = Arguments.createMap();
        for (String key : bundle.keySet()) {
            // The branches below cover the seven result types convertValue produces.
            Object value = convertValue(bundle.get(key));
            if (value == null) {
                result.putNull(key);
            } else if (value instanceof Boolean) {
                result.putBoolean(key, (Boolean) value);
            } else if (value instanceof String) {
                result.putString(key, (String) value);
            } else if (value instanceof Double) {
                result.putDouble(key, (double) value);
            } else if (value instanceof Integer) {
                result.putInt(key, (int) value);
            } else if (value instanceof ReadableMap) {
                result.putMap(key, (ReadableMap) value);
            } else if (value instanceof ReadableArray) {
                result.putArray(key, (ReadableArray) value);
            } else {
                throw new RuntimeException("toWritableMapValue returned an unexpected type: " +
                        (value.getClass().isArray() || value instanceof ArrayList ?
                                value.getClass().getComponentType() + "[]" :
                                value.getClass()));
            }
        }
        return result;
    }

    /**
     * Returns only null, Boolean, String, Double, Integer, WritableMap or WritableArray. A null
     * input returns null, which both callers write as an explicit null entry rather than skipping
     * it.
     */
    private static Object convertValue(Object value) {
        if (value == null) return null;
        else if (value instanceof Boolean) return convertBoolean((Boolean) value);
        else if (value instanceof Byte) return convertByte((Byte) value);
        else if (value instanceof Character)
            return convertCharacter((Character) value);
        else if (value instanceof Double) return convertDouble((Double) value);
        else if (value instanceof Float) return convertFloat((Float) value);
        else if (value instanceof Integer) return convertInteger((Integer) value);
        else if (value instanceof Long) return convertLong((Long) value);
        else if (value instanceof Short) return convertShort((Short) value);
        else if (value instanceof String) return identityString((String) value);
        else if (value instanceof AddOn) return addOnToString((AddOn) value);
        else if (value instanceof PaymentProcessingModel) return paymentProcessingToWritableMap((PaymentProcessingModel) value);
        else if (value instanceof AddSavedCardSession) return savedCardSessionToWritableMap((AddSavedCardSession) value);
        else if (value instanceof Balance) return balanceToWritableMap((Balance) value);
        else if (value instanceof ConnectionDetails) return connectionDetailsToWritableMap((ConnectionDetails) value);
        else if (value instanceof Bundle) return bundleToWritableMap((Bundle) value);
        else if (value.getClass().isArray()) {
            // Copy the array elements (primitive or not) into a list
            int length = Array.getLength(value);
            // Array.get boxes primitive elements, so int[]{1, 2} becomes Integer 1 and 2, and each
            // is converted again inside listToWritableArray; byte[] elements go through
            // convertByte.
            List<Object> items = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                items.add(Array.get(value, i));
            }
            return listToWritableArray(items);
        }
        else if (value instanceof List) return listToWritableArray((List) value);
        else if (value instanceof FilterItem) return filterItemToWritableMap((FilterItem) value);
        else if (value instanceof ShareeName.NumberOnly) return numberOnlyToWritableMap((ShareeName.NumberOnly) value);
        else if (value instanceof ShareeName.WithContactName) return withContactNameToWritableMap((ShareeName.WithContactName) value);
        else if (value instanceof InitState.SwapDataSharingType) return swapDataSharingTypeToWritableMap((InitState.SwapDataSharingType) value);
        else if (value instanceof InitState.SetupDataSharing) return setupDataSharingToWritableMap((InitState.SetupDataSharing) value);
        else {
            // Thrown for any type not listed above, such as a Map or a Set, even when it is nested
            // deep inside a Bundle or List.
            throw new RuntimeException("Cannot convert value of type " +
                    (value.getClass().isArray() || value instanceof ArrayList ?
                            value.getClass().getComponentType() + "[]" :
                            value.getClass()));
        }
    }

    private static boolean convertBoolean(Boolean value) {
        return value;
    }

    private static int convertByte(Byte value) {
        // Masking reads the byte as unsigned: (byte) -1 becomes 255, while (byte) 127 stays 127.
        return value & 0xFF;
    }

    private static String convertCharacter(Character value) {
        // A char crosses as a one-character string, so 'A' becomes "A".
        return String.valueOf(value);
    }

    private static Double convertDouble(Double value) {
        return value.doubleValue();
    }

    private static Double convertFloat(Float value) {
        // Widening keeps the float's binary value, so 0.1f arrives as 0.10000000149011612 rather
        // than 0.1.
        return (double) value;
    }

    private static int convertInteger(Integer value) {
        return value;
    }

    private static int convertLong(Long value) {
        // intValue() keeps only the low 32 bits, so 42L stays 42 but 4294967297L becomes 1.
        return value.intValue();
    }

    private static int convertShort(Short value) {
        // Unlike convertByte, the sign is kept: (short) -1 stays -1.
        return value.intValue();
    }

    private static String identityString(String value) {
        return value;
    }

    /**
     * An AddOn crosses the bridge as its getId() string only.
     */
    private static String addOnToString(AddOn value) {
        return value.getId();
    }
    
    /**
     * Builds a flat sixteen-entry map of eight strings, one int, two doubles and five booleans,
     * each key filled from the getter on the same line. The keys form the payload shape JavaScript
     * receives, so renaming one here changes that shape.
     */
    private static WritableMap balanceToWritableMap(Balance value) {
        WritableMap map = Arguments.createMap();
        map.putString("type", value.getTitle());
        map.putInt("componentColorStyle", value.getStyle());
        map.putDouble("startingValue", value.getAmount());
        map.putDouble("currentValue", value.getCreditLimit());
        map.putBoolean("hasOnHold", value.isAutoPay());
        map.putBoolean("isLowWarning", value.isSuspended());
        map.putBoolean("isEndless", value.isPaid());
        map.putBoolean("isUnlimited", value.isOverdue());
        map.putBoolean("offerAddons", value.isHighlighted());
        map.putString("dialTextCombined", value.getDisplayAmount());
        map.putString("dialTextFirstLine", value.getDisplayDate());
        map.putString("dialTextSecondLine", value.getBillingPeriod());
        map.putString("dialDisplayUnits", value.getStatus());
        map.putString("barTextFirstLine", value.getPaymentDue());
        map.putString("barTextSecondLine", value.getMessage());
        map.putString("conditionsText", value.getFooter());
        return map;
    }

    /**
     * Two string entries, url and id, taken from the session's URL and session id.
     */
    private static WritableMap savedCardSessionToWritableMap(AddSavedCardSession value) {
        WritableMap map = Arguments.createMap();
        map.putString("url", value.getUrl());
        map.putString("id", value.getSessionId());
        return map;
    }

    /**
     * imageResource is written only for the two thumbs drawables, as their resource name; any
     * other processing type leaves the key out entirely instead of writing null.
     */
    private static WritableMap paymentProcessingToWritableMap(PaymentProcessingModel value) {
        WritableMap map = Arguments.createMap();
        map.putBoolean("cancelable", value.isDismissible());
        map.putString("buttonPositive", value.getTag());
        map.putString("header", value.getTitle());
        if (value.getProcessingType() == R.drawable.ic_thumbsup) {
            map.putString("imageResource", "ic_thumbsup");
        } else if (value.getProcessingType() == R.drawable.ic_thumbsdown) {
            map.putString("imageResource", "ic_thumbsdown");
        }
        // getMessage() must be non-null here.
        map.putString("body", value.getMessage().toString());
        map.putBoolean("loadingIndefinitely", value.isCancelable());
        return map;
    }

    /**
     * Four string entries, each taken from the getter on the same line.
     */
    private static WritableMap connectionDetailsToWritableMap(ConnectionDetails value) {
        WritableMap map = Arguments.createMap();
        map.putString("id", value.getConnectionId());
        map.putString("balanceSpendText", value.getCurrency());
        map.putString("headerName", value.getName());
        map.putString("planName", value.getPlanName());
        return map;
    }

    /**
     * Five entries: three strings plus the disabled and selected flags.
     */
    private static WritableMap filterItemToWritableMap(FilterItem value) {
        WritableMap map = Arguments.createMap();
        map.putString("category", value.getCategory());
        map.putString("name", value.getName());
        map.putString("tag", value.getTag());
        map.putBoolean("disabled", value.getDisabled());
        map.putBoolean("selected", value.getSelected());
        return map;
    }

    /**
     * Mirrors bundleToWritableMap for sequences: each element is converted and order is kept, and
     * a null element is pushed as null rather than skipped, so [a, null] gives a two-element
     * array.
     */
    private static WritableArray listToWritableArray(List<Object> value) {
        WritableArray list = Arguments.createArray();
        for (Object object : value) {
            Object valueObject = convertValue(object);
            if (valueObject == null) {
                list.pushNull();
            } else if (valueObject instanceof Boolean) {
                list.pushBoolean((Boolean) valueObject);
            } else if (valueObject instanceof String) {
                list.pushString((String) valueObject);
            } else if (valueObject instanceof Double) {
                list.pushDouble((double) valueObject);
            } else if (valueObject instanceof Integer) {
                list.pushInt((int) valueObject);
            } else if (valueObject instanceof ReadableMap) {
                list.pushMap((ReadableMap) valueObject);
            } else if (valueObject instanceof ReadableArray) {
                list.pushArray((ReadableArray) valueObject);
            } else {
                throw new RuntimeException("toWritableMapValue returned an unexpected type: " +
                        (valueObject.getClass().isArray() || valueObject instanceof ArrayList ?
                                valueObject.getClass().getComponentType() + "[]" :
                                valueObject.getClass()));
            }
        }
        return list;
    }

    /**
     * Two entries; msisdn uses the same key as numberOnlyToWritableMap, so both sharee variants
     * carry it.
     */
    private static WritableMap withContactNameToWritableMap(ShareeName.WithContactName value) {
        WritableMap map = Arguments.createMap();
        map.putString("msisdn", value.getMsisdn());
        map.putString("name", value.getName());
        return map;
    }

    /**
     * Only msisdn is written, with no name entry.
     */
    private static WritableMap numberOnlyToWritableMap(ShareeName.NumberOnly value) {
        WritableMap map = Arguments.createMap();
        map.putString("msisdn", value.getMsisdn());
        return map;
    }

    /**
     * The sharee goes back through convertValue, and the cast needs the result to be a map or
     * null, so a sharee that converted to a string or number would throw ClassCastException.
     * selected is sent as getMethod() of the selected value, and sharingType as the result of
     * name().
     */
    private static WritableMap swapDataSharingTypeToWritableMap(InitState.SwapDataSharingType value) {
        WritableMap map = Arguments.createMap();
        map.putMap("existingSharee", (WritableMap) Utils.convertValue(value.getSharee()));
        map.putString("selected", value.getSelected().getMethod());
        map.putString("sharingType", value.getSharingType().name());
        return map;
    }

    /**
     * Only existingSharee is written, converted and cast the same way as in
     * swapDataSharingTypeToWritableMap.
     */
    private static WritableMap setupDataSharingToWritableMap(InitState.SetupDataSharing value) {
        WritableMap map = Arguments.createMap();
        map.putMap("existingSharee", (WritableMap) Utils.convertValue(value.getSharee()));
        return map;
    }


}
