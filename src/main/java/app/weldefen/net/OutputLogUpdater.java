/*
 * Appends one line of text to the output_log TextView of a MainActivity, found through its view
 * cache. Android views may only be changed on the UI thread, so this Runnable must run there.
 */
package app.weldefen.net;

import android.widget.TextView;

import app.ui.UiHelper;

import com.quavonia.hilinkstatuswidget.MainActivity;
import com.quavonia.hilinkstatuswidget.R;

public final class OutputLogUpdater implements Runnable {
    public final MainActivity owner;
    public final String text;

    @Override
    public final void run() {
        TextView outputLogView = (TextView) owner.findCachedView(R.id.output_log);
        // Throws a NullPointerException naming output_log if the cached lookup returns null.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(outputLogView, "output_log");
        UiHelper.appendLine(outputLogView, text);
    }

    public OutputLogUpdater(MainActivity owner, String text) {
        this.owner = owner;
        this.text = text;
    }
}
