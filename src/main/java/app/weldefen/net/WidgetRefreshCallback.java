/*
 * Kotlin callback that takes a success flag: true schedules through AlarmScheduler and false
 * cancels, then in both cases the widgets are refreshed. The context is captured when the callback
 * is created.
 */
package app.weldefen.net;

import android.content.Context;

import com.quavonia.hilinkstatuswidget.WeldeFenWidget;

public final class WidgetRefreshCallback extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> {
    public final WeldeFenWidget widget;
    public final AlarmScheduler scheduler;
    public final Context context;

    @Override
    public kotlin.Unit invoke(Boolean ok) {
        // Unboxing a null ok throws a NullPointerException.
        if (ok) {
            scheduler.schedule(context);
        } else {
            scheduler.cancel(context);
        }
        // Runs after the schedule change in both branches.
        widget.updateWidgets(context);

        return kotlin.Unit.INSTANCE;
    }

    public WidgetRefreshCallback(WeldeFenWidget widget, AlarmScheduler scheduler, Context context) {
        super(1);
        this.widget = widget;
        this.scheduler = scheduler;
        this.context = context;
    }
}
