/*
 * Runs as a foreground service that writes each screen on/off broadcast as a timestamped line to
 * screen_log.txt and passes it to sendSrv on a new thread. onCreate shows the notification,
 * registers the receiver and schedules teiki a day ahead, and onDestroy removes the last two.
 * teiki reposts itself after calling sendDayData, so on the main looper it repeats every 24 hours.
 */
package com.example.myapplication

import android.app.*
import android.content.*
import android.os.*
import android.text.format.DateUtils

// 画面のON/OFFを記録して送るサービス

class ScreenService : Service() {

    private val handler = Handler(Looper.getMainLooper())

    private val teiki: Runnable = Runnable {
        sendDayData(this, getAndroidId(this))
        handler.postDelayed(teiki, DateUtils.DAY_IN_MILLIS)
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The filter admits only SCREEN_ON and SCREEN_OFF, so every other case here is OFF.
            val flg = if (intent.action == Intent.ACTION_SCREEN_ON) "ON" else "OFF"
            val tm = getDate()
            // MODE_APPEND keeps earlier lines. The same tm goes to the file and to sendSrv.
            openFileOutput("screen_log.txt", MODE_APPEND).use { it.write("$tm $flg\n".toByteArray()) }
            // sendSrv runs on a plain new thread so that onReceive returns at once.
            Thread { sendSrv(getAndroidId(context), tm, flg) }.start()
        }
    }

    override fun onCreate() {
        super.onCreate()
        var builder = Notification.Builder(this)
        // From API 26 a notification needs a channel, so "alive" is created at low importance and
        // the builder is rebuilt on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(
                NotificationChannel("alive", "見守り", NotificationManager.IMPORTANCE_LOW))
            builder = Notification.Builder(this, "alive")
        }
        startForeground(1, builder.setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle("見守り中").build())
        registerReceiver(receiver, IntentFilter(Intent.ACTION_SCREEN_ON).apply { addAction(Intent.ACTION_SCREEN_OFF) })
        handler.postDelayed(teiki, DateUtils.DAY_IN_MILLIS)
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int) = START_STICKY

    override fun onBind(intent: Intent?) = null

    override fun onDestroy() {
        // Without these two calls, broadcasts and teiki would still reach a destroyed service.
        unregisterReceiver(receiver)
        handler.removeCallbacks(teiki)
        super.onDestroy()
    }
}
