package app.weldefen.net;

import android.content.Context;

import com.quavonia.hilinkstatuswidget.WeldeFenWidget;

/**
 * Schedules the alarm when the Boolean result is true and cancels it otherwise. The widgets are
 * redrawn in both cases.
 */
public final class WidgetRefreshCallback extends c.g.b.c_2 implements c.g.a.a_2<Boolean, c.e> {
    public final WeldeFenWidget widget;
    public final AlarmScheduler controller;
    public final Context context;

    @Override
    public c.e b(Boolean ok) {
        // Unboxing a null result throws before anything is scheduled.
        if (ok) {
            controller.schedule(context);
        } else {
            controller.cancel(context);
        }
        widget.updateWidgets(context);

        return c.e.a;
    }

    public WidgetRefreshCallback(WeldeFenWidget widget, AlarmScheduler controller, Context context) {
        super(1);
        this.widget = widget;
        this.controller = controller;
        this.context = context;
    }
}
