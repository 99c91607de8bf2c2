/*
 * Schedules and cancels a repeating broadcast of action AUTO_UPDATE to the widget receiver; both
 * methods rebuild an equal PendingIntent, so cancel matches what schedule registered.
 */
package app.weldefen.net

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.quavonia.hilinkstatuswidget.WeldeFenWidget

class AlarmScheduler {
	private fun createPendingIntent(context: Context) : PendingIntent {
		val intent = Intent(context, WeldeFenWidget::class.java).apply {
			action = "AUTO_UPDATE"
		}
		return PendingIntent.getBroadcast(context, 0, intent, 0)
	}

	fun schedule(context: Context) {
		val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
		val pendingIntent = createPendingIntent(context)

		// Clearing first leaves only one repeating alarm.
		alarmManager.cancel(pendingIntent)
		// RTC alarms don't wake the device; the first fires now, then roughly every 10 seconds,
		// since inexact alarms may be batched.
		alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), 10*1000, pendingIntent)
	}

	fun cancel(context: Context) {
		val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
		alarmManager.cancel(createPendingIntent(context));
	}
}
