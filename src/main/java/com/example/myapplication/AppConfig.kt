package com.example.myapplication

object AppConfig {
    const val SERVER: String = "https://server.example"
}
