/*
 * Holds the server base URL from the "server" system property, with a fixed fallback.
 */
package com.example.myapplication

object AppConfig {
    val SERVER: String = System.getProperty("server", "https://server.example")
}
