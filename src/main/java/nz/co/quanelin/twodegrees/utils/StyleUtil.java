/*
 * Reads the ComponentColors styleable attributes of the style resource id and returns their colour
 * resource ids, keyed by attribute index 0 to 8. When the style does not set an attribute, index 5
 * falls back to R.color.black10 and every other index to a transparent colour.
 */
package nz.co.quanelin.twodegrees.utils;

import android.content.Context;
import android.content.res.TypedArray;

import java.util.HashMap;
import java.util.Map;

import nz.co.quanelin.twodegrees.R;

public class StyleUtil {
    public static Map<Integer, Integer> getComponentColors(Context context, int id) {
        Map<Integer, Integer> map = new HashMap<>();

        TypedArray components = context.obtainStyledAttributes(id, R.styleable.ComponentColors);

        int data = components.getResourceId(5, R.color.black10);
        map.put(5, data);

        int roaming = components.getResourceId(0, android.R.color.transparent);
        map.put(0, roaming);

        int talk = components.getResourceId(4, android.R.color.transparent);
        map.put(4, talk);

        int messagesex = components.getResourceId(7, android.R.color.transparent);
        map.put(7, messagesex);

        int iou = components.getResourceId(6, android.R.color.transparent);
        map.put(6, iou);

        int messages = components.getResourceId(8, android.R.color.transparent);
        map.put(8, messages);

        int roamingex = components.getResourceId(1, android.R.color.transparent);
        map.put(1, roamingex);

        int doubleDocker = components.getResourceId(2, android.R.color.transparent);
        map.put(2, doubleDocker);

        int carryover = components.getResourceId(3, android.R.color.transparent);
        map.put(3, carryover);

        // The TypedArray must be recycled once and not read afterward, so every lookup happens
        // before this call.
        components.recycle();

        return map;
    }
}
