package com.seltevex.bbc.bigbigchannel.Service.Widget;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The screens that are in front, as they register while shown. */
public class WidgetLifecycle {

    static final List<Activity> shown = new ArrayList<>();

    public static void register(Activity activity) {
        if (!shown.contains(activity)) {
            shown.add(activity);
        }
    }

    public static void unregister(Activity activity) {
        shown.remove(activity);
    }
}
