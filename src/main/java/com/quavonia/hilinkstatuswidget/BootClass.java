/*
 * Handles a received broadcast by looking up the placed instances of WeldeFenWidget and, when
 * there is at least one, handing the context to AlarmScheduler to schedule alarms.
 */
package com.quavonia.hilinkstatuswidget;

import app.weldefen.net.AlarmScheduler;
import kotlin.jvm.internal.Intrinsics;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class BootClass extends BroadcastReceiver {

    @Override
    public void onReceive( Context context, Intent intent) {
        // A null context or intent throws here, before any widget lookup happens.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        Log.i("BOOTER", "Broadcastin' that Receivin'");

        // The lookup is scoped to this app's WeldeFenWidget provider, so two placed widgets yield
        // an id array of length two.
        ComponentName thisWidgetComponent = new ComponentName(context, WeldeFenWidget.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidgetComponent);
        // Alarms are scheduled only while at least one WeldeFenWidget is placed; with none, nothing
        // is scheduled.
        if (appWidgetIds.length > 0) {
            // A new scheduler is built on each broadcast; the receiver keeps no state between
            // calls.
            AlarmScheduler scheduler = new AlarmScheduler();
            scheduler.schedule(context);
        }

    }

}
