// Stand-in for the vendor activity registry com.sunmoon.util.ActivityStack (not served by any registry):
// the app's base activity adds and removes itself here.
package com.sunmoon.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public synchronized List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    /** Finishes every open activity whose simple class name is the one given. */
    public synchronized void finishActivity(String simpleName) {
        for (Activity a : new ArrayList<>(activities)) {
            if (a.getClass().getSimpleName().equals(simpleName)) {
                a.finish();
            }
        }
    }
}
