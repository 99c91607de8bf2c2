package app.weldefen.net;

import android.widget.TextView;

import b.b.k.r;

/**
 * Writes the text into the owner's cached output_log TextView.
 */
public final class OutputLogUpdater implements Runnable {
    public final OutputLogHost owner;
    public final String text;

    @Override
    public final void run() {
        TextView outputLogView = (TextView) owner.this$0.findCachedViewById(ViewIds.output_log);
        c.g.b.b_2.b(outputLogView, "output_log");
        r.h1(outputLogView, text);
    }

    public OutputLogUpdater(OutputLogHost owner, String text) {
        this.owner = owner;
        this.text = text;
    }
}
