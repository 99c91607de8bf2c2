package app.weldefen.net;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.res.Resources;
import android.widget.RemoteViews;

import app.text.StringHelper;

import com.quavonia.hilinkstatuswidget.R;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * Fetches the device status and writes the icons and texts into this widget's RemoteViews.
 */
public final class StatusFetchTask implements Runnable {
    public final WeldeFenClient client;
    public final Context context;
    public final RemoteViews views;
    public final int widgetId;

    @Override
    public final void run() {
        WeldeFenClient weldefenClient;
        Map<String, String> status;
        String signalIcon = "";
        String rightIcon = signalIcon;
        String currentNetworkType = rightIcon;
        String roamingStatus = currentNetworkType;
        String batteryPercent = roamingStatus;

        weldefenClient = client;
        weldefenClient.getLogger().invoke("Fetching device connection status");
        status = weldefenClient.fetchData("api/monitoring/status", true);

        Resources resources = context.getResources();
        int weldefenStatus;
        // A null or empty status map counts as a failure. The widget then shows the "exclaim"
        // drawable with blank texts.
        if (status != null && !status.isEmpty())

        weldefenStatus = 0;
        else
            weldefenStatus = 1;

        int signalIconId;
        if (weldefenStatus != 0) {
            signalIconId = resources.getIdentifier("exclaim", "drawable",
                    context.getPackageName());
        } else {
            // batteryPercent is borrowed here for the drawable name, so a SignalIcon of "3" gives
            // "signal_3". It is overwritten further down.
            batteryPercent = StringHelper.builderWithPart("signal_")
                    .append(status.get("SignalIcon"))
                    .toString();

            signalIconId = resources.getIdentifier(batteryPercent, "drawable", context.getPackageName());
            String connectionStatus = status.get("ConnectionStatus");
            // "!" marks a device that is not connected
            rightIcon = "!";
            signalIcon = "";

            // rightIcon becomes empty only when connected. A non-numeric status makes parseInt
            // throw.
            if (connectionStatus != null && StatusFormatter.isConnected(Integer.parseInt(connectionStatus))) rightIcon = signalIcon;

            currentNetworkType = status.get("CurrentNetworkType");

            if (currentNetworkType != null) {
                // Network type codes missing from the table fall back to empty text.
                currentNetworkType = StatusFormatter.networkGenerations.get(Integer.parseInt(currentNetworkType));

                if (currentNetworkType == null) currentNetworkType = signalIcon;
            } else {
                currentNetworkType = signalIcon;
            }

            roamingStatus = status.get("RoamingStatus");

            if (roamingStatus != null) {
                roamingStatus = StatusFormatter.roamingSuffix(Integer.parseInt(roamingStatus));
            } else {
                roamingStatus = signalIcon;
            }

            batteryPercent = status.get("BatteryPercent");

            // An empty or absent value leaves the battery text blank, and "80" becomes "80%".
            if (batteryPercent != null && !Intrinsics.areEqual(batteryPercent, signalIcon)) {
                batteryPercent = StringHelper.concatTwo(batteryPercent, "%");
            } else {
                batteryPercent = signalIcon;
            }
        }

        // The battery icon is set only when a percent exists. Otherwise only the text is cleared.
        if (!Intrinsics.areEqual(batteryPercent, "")) {
            int battIconId = resources.getIdentifier("batt", "drawable", context.getPackageName());
            views.setImageViewResource(R.id.batt_icon, battIconId);
            views.setTextViewText(R.id.battery_percent, batteryPercent);
        } else {
            views.setTextViewText(R.id.battery_percent, "");
        }

        views.setImageViewResource(R.id.signal_image, signalIconId);
        views.setTextViewText(R.id.connection_status, rightIcon);
        views.setTextViewText(R.id.connection_type, currentNetworkType);
        views.setTextViewText(R.id.roaming_text, roamingStatus);

        // Nothing reaches the home screen until this push.
        AppWidgetManager.getInstance(context).updateAppWidget(widgetId, views);
    }

    public StatusFetchTask(WeldeFenClient client, Context context, RemoteViews views, int widgetId) {
        this.client = client;
        this.context = context;
        this.views = views;
        this.widgetId = widgetId;
    }
}
