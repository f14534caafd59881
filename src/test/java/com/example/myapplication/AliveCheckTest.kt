/*
 * Robolectric tests of the start screen and of ScreenService. Views are taken by child index from
 * the activity's layout, and requests are read back from DBG log lines that begin with "URL" once
 * the sender threads are joined. The service is built by hand from the start intent that kansi
 * queued.
 */
package com.example.myapplication

import android.content.*
import android.os.Looper.getMainLooper
import android.provider.Settings
import android.view.ViewGroup
import android.widget.TextView
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AliveCheckTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * "abc" is unchanged by URL encoding, so it appears here raw.
     */
    private val url = "${AppConfig.SERVER}/alive.php?device=abc"

    init {
        // JUnit makes a new instance for each test, so the ID is set before every activity or
        // service starts.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "abc")
    }

    private fun startActivity() = Robolectric.buildActivity(MainActivity::class.java).setup()

    // 0 URL, 2 コピー, 4 メール, 6 ログ
    private fun view(activity: MainActivity, index: Int) =
        (activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(index) as TextView

    private fun startService(): ScreenService {
        kansi(app)
        // Robolectric does not run a started service itself, so the queued intent is used to
        // create it here.
        return Robolectric.buildService(ScreenService::class.java, shadowOf(app).nextStartedService).create().get()
    }

    // 送信スレッドを待つ
    private fun sentUrls(): List<String> {
        // Threads made with Thread { } get default names "Thread-N". Each is joined for up to 5 s
        // so the sends have logged.
        Thread.getAllStackTraces().keys.filter { it.name.startsWith("Thread-") }.forEach { it.join(5000) }
        return ShadowLog.getLogsForTag("DBG").map { it.msg }.filter { it.startsWith("URL") }
    }

    /**
     * Mode 0 is MODE_PRIVATE, which overwrites the file.
     */
    private fun writeLog(text: String) = app.openFileOutput("screen_log.txt", 0).use { it.write(text.toByteArray()) }

    @Test
    fun openTheAppStartsMonitoring() {
        startActivity()
        assertEquals(ScreenService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun seeTheLog() {
        val controller = startActivity()
        val logView = view(controller.get(), 6)
        assertEquals("ログはありません", logView.text)
        val log = "2026/12/10 08:00 ON\n"
        writeLog(log)
        // Pausing then resuming calls onResume, which reloads the log into the same view.
        controller.pause().resume()
        assertEquals(log, logView.text)
    }

    @Test
    fun copyTheWatchUrl() {
        view(startActivity().get(), 2).performClick()
        assertEquals(url, app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun mailAnInquiry() {
        val activity = startActivity().get()
        view(activity, 4).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, intent.action)
        assertEquals("mailto:", intent.dataString)
        val text = intent.getStringExtra(Intent.EXTRA_TEXT)!!
        // The body must hold the ID on the line after "Android ID:", plus the URL.
        assertTrue(text.contains("Android ID:\nabc") && text.contains(url))
    }

    @Test
    fun screenOffIsLoggedAndSent() {
        // With "x" already in the file, the last two lines are "x" and the new OFF record, so
        // index 1 gives that record.
        writeLog("x\n")
        // Id 1 is the one passed to startForeground.
        assertEquals(1, shadowOf(startService()).lastForegroundNotificationId)
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        // Runs the receiver that is queued on the main looper.
        shadowOf(getMainLooper()).idle()
        val tm = readLastLogs(app, 2)[1].removeSuffix(" OFF")
        assertEquals(listOf("URL = $url&tm=$tm:13&flg=OFF"), sentUrls())
    }

    @Test
    fun lastThreeLinesAreSentEveryDaySkippingBlank() {
        writeLog("2026/12/10 08:00 ON\n2026/12/10 09:00 OFF\n\n2026/12/10 10:00 ON\n")
        startService()
        // Advancing 24 hours runs teiki once.
        shadowOf(getMainLooper()).idleFor(Duration.ofHours(24))
        val alive2 = "URL = ${AppConfig.SERVER}/alive2.php?OnOff=abc 2026/12/10"
        // The last three lines are "09:00 OFF", a blank and "10:00 ON". The blank is dropped, so
        // two URLs are expected.
        assertEquals(listOf("$alive2 09:00 OFF", "$alive2 10:00 ON"), sentUrls())
    }
}
