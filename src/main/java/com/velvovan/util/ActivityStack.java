/*
 * Static registry of live activities so the whole app can be closed at once. Callers add and
 * remove activities, and exitApplication finishes each one still listed.
 */
package com.velvovan.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityStack
{

    private static List activities = new ArrayList();

    public static void addActivity(Activity activity)
    {


        activities.add(activity);
    }

    public static  void removeActivity(Activity activity)
    {
        activities.remove(activity);
    }

    public static void exitApplication()
    {
        Iterator it = activities.iterator();

        while (it.hasNext())
        {

            Activity activity = (Activity) it.next();

            activity.finish();

        }
        // Kills the process once every finish call has been made.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
