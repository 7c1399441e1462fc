// Stand-in for the weme platform SDK's resource helper: the app's string resource of a name.
package com.valdaria.weme.util;

import android.content.Context;

public class ResourceUtil {

    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return context.getString(id);
    }
}
