/*
 * Fetches api/monitoring/status through WeldeFenClient, turns the fields of the reply into display
 * values and writes them into RemoteViews before updating one app widget. A null or empty reply
 * shows the exclaim drawable with blank texts. ConnectionStatus, CurrentNetworkType and
 * RoamingStatus are read with Integer.parseInt, so a non-numeric value throws
 * NumberFormatException and the widget is not updated. Network and roaming text come from
 * StatusFormatter. All view changes are pushed in one updateAppWidget call at the end.
 */
package app.weldefen.net;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.res.Resources;
import android.widget.RemoteViews;

import app.text.StringHelper;

import com.quavonia.hilinkstatuswidget.R;

import java.util.Map;

public final class StatusFetchTask implements Runnable {
    public final WeldeFenClient client;
    public final Context context;
    public final RemoteViews views;
    public final int widgetId;

    @Override
    public final void run() {
        // Empty defaults make the failure path clear every text view.
        String rightIcon = "";
        String currentNetworkType = "";
        String roamingStatus = "";
        String batteryPercent = "";

        client.getLogger().invoke("Fetching device connection status");
        Map<String, String> status = client.fetchData("api/monitoring/status", true);

        Resources resources = context.getResources();
        int signalIconId;
        if (status == null || status.isEmpty()) {
            // getIdentifier returns 0 if no drawable with this name exists.
            signalIconId = resources.getIdentifier("exclaim", "drawable",
                    context.getPackageName());
        } else {
            // A SignalIcon of "3" gives the drawable name "signal_3".
            String signalIcon = StringHelper.builderWithPart("signal_")
                    .append(status.get("SignalIcon"))
                    .toString();

            // A missing SignalIcon gives the name "signal_null", which yields 0 unless such a
            // drawable exists.
            signalIconId = resources.getIdentifier(signalIcon, "drawable", context.getPackageName());
            String connectionStatus = status.get("ConnectionStatus");
            // "!" marks a device that is not connected
            rightIcon = "!";

            // The mark is cleared only when ConnectionStatus exists and isConnected accepts its
            // number; a missing field keeps "!".
            if (connectionStatus != null && StatusFormatter.isConnected(Integer.parseInt(connectionStatus))) rightIcon = "";

            currentNetworkType = status.get("CurrentNetworkType");

            if (currentNetworkType != null) {
                // A code missing from networkGenerations yields null, which becomes an empty
                // label.
                currentNetworkType = StatusFormatter.networkGenerations.get(Integer.parseInt(currentNetworkType));

                if (currentNetworkType == null) currentNetworkType = "";
            } else {
                currentNetworkType = "";
            }

            roamingStatus = status.get("RoamingStatus");

            if (roamingStatus != null) {
                // The numeric roaming code is turned into text by roamingSuffix; a missing field
                // leaves the label empty.
                roamingStatus = StatusFormatter.roamingSuffix(Integer.parseInt(roamingStatus));
            } else {
                roamingStatus = "";
            }

            batteryPercent = status.get("BatteryPercent");

            if (batteryPercent != null && !batteryPercent.isEmpty()) {
                // For "80" the label becomes "80%".
                batteryPercent = StringHelper.concatTwo(batteryPercent, "%");
            } else {
                batteryPercent = "";
            }
        }

        // batt_icon is set only when a percentage exists; otherwise this run clears the text and
        // leaves the icon unchanged.
        if (!batteryPercent.isEmpty()) {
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

        // Nothing reaches the widget until this call, which applies every change above at once.
        AppWidgetManager.getInstance(context).updateAppWidget(widgetId, views);
    }

    public StatusFetchTask(WeldeFenClient client, Context context, RemoteViews views, int widgetId) {
        this.client = client;
        this.context = context;
        this.views = views;
        this.widgetId = widgetId;
    }
}
