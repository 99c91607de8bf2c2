/* Stand-in for androidx RecyclerView: the served one keeps exceptionLabel() package-private. Only the members this app calls. */
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Lays out nothing, since onLayout is empty, and its exceptionLabel leaves out the adapter and
 * layout manager that androidx's label names.
 */
public class RecyclerView extends ViewGroup {
    public RecyclerView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    /** Describes the view for exception messages. */
    public String exceptionLabel() {
        return " " + super.toString() + ", context:" + getContext();
    }
}
