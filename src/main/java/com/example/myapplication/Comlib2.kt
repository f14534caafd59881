package com.example.myapplication

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import android.widget.Toast
import kotlin.text.trimIndent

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

    try {
        context.startActivity(intent)
    } catch (e: Exception) {
        // エラー処理
        logTextView.text = "メールアプリが見つかりません"
    }
}
