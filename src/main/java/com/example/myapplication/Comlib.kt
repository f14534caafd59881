/*
 * Shared helpers for reading the screen log, reporting to the server, and small UI tasks.
 * sendDayData takes the last three lines of screen_log.txt through readLastLogs. On a background
 * thread it hands each line's time and flag to sendSrv in "teiki" mode. sendSrv builds a GET URL
 * on AppConfig.SERVER and only logs the reply or the error. readLog returns the whole log for
 * display, kansi starts ScreenService, and the remaining helpers add spacing, copy a URL or open a
 * mail app.
 */
package com.example.myapplication

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import android.widget.Toast
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Returns the current time as year/month/day hour:minute, formatted with the Japanese locale.
 */
fun getDate():String {

    return SimpleDateFormat(
        "yyyy/MM/dd HH:mm", Locale.JAPAN).format(Date())

}

fun getAndroidId(context: Context):String{

    return Settings.Secure.getString(
        context.contentResolver, Settings.Secure.ANDROID_ID
    )

}

/**
 * Nothing is sent when the log is missing or empty; the requests run on a new thread because
 * sendSrv blocks on the HTTP call.
 */
fun sendDayData(context:Context,aid: String) {

    val lines = readLastLogs(context,3)

    if (lines.isEmpty()) {
        return
    }

    // スレッド生成
    Thread {

        for(line in lines) {

            if (line.isBlank()) {
                continue
            }

            // Each line needs at least three space-separated fields: a line "D T F" gives tm "D T"
            // and flg "F". A line with fewer fields throws, which ends the thread, so later lines
            // are not sent.
            val parts = line.trim().split(" ")
            val tm = parts[0] + " " + parts[1]
            val flg = parts[2]

            sendSrv(aid,tm, flg, "teiki")

        }

    }.apply {

        start();

    }

}

// screen_log.txt から下の行から ctしていした数の行を取得する

fun readLastLogs(context: Context,ct:Int): List<String> {
    val fileName = "screen_log.txt"
    val file = context.getFileStreamPath(fileName)

    // A missing file gives an empty list, so callers can skip all work.
    if (!file.exists()) return emptyList()

    val lines = context.openFileInput(fileName)
        .bufferedReader()
        .readLines()

    // If the file has fewer than ct lines, takeLast returns all of them.
    return lines.takeLast(ct)
}

// ログを読み込む

fun readLog(context: Context):String {

    // A read failure, including a missing file, gives the same no-log message as an empty file.
    return try {

        val log = context.openFileInput("screen_log.txt")
            .bufferedReader()
            .use { it.readText() }

        if (log.isEmpty()) {
            "ログはありません"
        } else {
            log
        }

    } catch (e: Exception) {
        "ログはありません"
    }

}

// サーバーへ送信する

fun sendSrv(androidId:String,tm:String,flg:String,real:String="real") {

    try {

        val encodedId = URLEncoder.encode(
            androidId, "UTF-8"
        )

        var link:String=""

        // With the default "real", the id, time and flag go to alive.php as separate query
        // parameters. Any other mode joins them with spaces into one OnOff parameter for
        // alive2.php. Only the id is URL-encoded.
        if(real=="real") {

            link = "${AppConfig.SERVER}/alive.php?" +
                    "device=$encodedId&tm=$tm:13&flg=$flg"

        }else {

            val OnOff = "${encodedId} ${tm} $flg"

            link = "${AppConfig.SERVER}/alive2.php?" +
                   "OnOff=${OnOff}"

        }

        Log.d("DBG", "URL = ${link}")

        val url = URL(link)
        val con = url.openConnection() as HttpURLConnection
        con.requestMethod = "GET"

        // Reading the stream performs the request. Network failures and HTTP error statuses throw
        // and only reach the debug log, so callers never learn of a failure.
        val result = con.inputStream.bufferedReader().use {
            it.readText()
        }

        con.disconnect()

        Log.d("DBG", "ANDROID_ID: ${androidId}")
        Log.d("DBG", "SERVER:[${result}]")

    } catch (e: Exception) {

        Log.d("DBG", "GET ERROR: ${e.message}" )

    }

}

/**
 * height is passed as a raw layout size, in pixels; the width fills the parent.
 */
fun addSpace(con: Context , layout: LinearLayout, height: Int) {

    layout.addView(
        Space(con), LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            height
        )
    )

}

fun copyUrlToClipboard(context: Context, url: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText("URL", url)
    clipboard.setPrimaryClip(clip)
    Toast.makeText(context, "URLをコピーしました", Toast.LENGTH_SHORT).show()
}

fun kansi(con: Context) {
    // サービス開始
    val serviceIntent = Intent(con, ScreenService::class.java)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        con.startForegroundService(serviceIntent) // Android 8.0以上の場合
    } else {
        con.startService(serviceIntent) // Android 7.1以下の場合
    }
}

fun sendMail(
    context: Context,
    androidId: String,
    url: String,
    logTextView: TextView
) {
    // A "mailto:" URI with ACTION_SENDTO limits the handlers to email apps.
    val intent = Intent(Intent.ACTION_SENDTO).apply {
        data = Uri.parse("mailto:")
        putExtra(Intent.EXTRA_EMAIL, arrayOf("緊急のメールアドレス"))
        putExtra(Intent.EXTRA_SUBJECT, "Alive Checkについてのお問い合わせ")
        putExtra(
            Intent.EXTRA_TEXT, """
                Alive Checkについてお問い合わせします。

                Android ID:
                $androidId

                お問い合わせ内容：

                安否確認のURL:
                $url

                """.trimIndent()
        )
    }

    // If no app can handle the intent, startActivity throws and the message is shown in
    // logTextView instead.
    try {
        context.startActivity(intent)
    } catch (e: Exception) {
        // エラー処理
        logTextView.text = "メールアプリが見つかりません"
    }
}
