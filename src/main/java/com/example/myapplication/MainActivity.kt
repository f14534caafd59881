/*
 * Builds the start screen in code, a vertical list holding this device's watch URL, buttons to
 * copy or mail it, and a log view, then calls kansi to start monitoring. logTextView is set in
 * onCreate before onResume reads it. onResume refills it, so the log is reread each time the
 * screen returns.
 */
package com.example.myapplication

import android.app.Activity
import android.os.Bundle
import android.widget.*
import java.net.URLEncoder

// 起動画面

class MainActivity : Activity() {

    private lateinit var logTextView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val androidId = getAndroidId(this)
        // The ID is URL-encoded so that it stays one query value.
        val url = "${AppConfig.SERVER}/alive.php?device=" + URLEncoder.encode(androidId, "UTF-8")

        logTextView = TextView(this)
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(TextView(this).apply { text = url })
        for (view in listOf(
            Button(this).apply { text = "URLをコピー"; setOnClickListener { copyUrlToClipboard(context, url) } },
            Button(this).apply { text = "メールで問い合わせ"; setOnClickListener { sendMail(context, androidId, url, logTextView) } },
            logTextView
        )) {
            // addSpace is called before each of the three views, not before the URL text.
            addSpace(this, layout, 30)
            layout.addView(view)
        }
        setContentView(layout)

        // 監視開始
        kansi(this)
    }

    override fun onResume() {
        super.onResume()
        logTextView.text = readLog(this)
    }
}
