/*
 * Starts activities from any Context: viewUri opens a chooser for a view intent, and
 * withNewTaskFlag adds the flag Android requires when the caller is not an Activity.
 */
package com.welveza.android.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {

    public static String telScheme = "tel:";

    public static void viewUri(Context context, String uri) {
        Uri parsedUri = Uri.parse(uri);
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, parsedUri);
        Intent chooser = Intent.createChooser(viewIntent, null);
        context.startActivity(withNewTaskFlag(context, chooser));
    }

    /**
     * Mutates the given intent and returns that same object.
     */
    public static Intent withNewTaskFlag(Context context, Intent intent) {
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
