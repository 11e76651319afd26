/*
 * Stand-in for com.danikula.videocache.HttpProxyCacheServer, which no registry here serves. A small
 * caching HTTP proxy on 127.0.0.1 with only the members the app calls: getProxyUrl maps a video URL
 * to a local one; serving that fetches the origin, passes its Content-Length and bytes on and writes
 * them to a cache file under the app's cache dir. A URL cached whole is served from its file.
 */
package com.danikula.videocache

import android.content.Context
import java.io.File
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URL
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import kotlin.concurrent.thread

class HttpProxyCacheServer(context: Context) {
    private val cacheDir = File(context.cacheDir, "video-cache").apply { mkdirs() }
    private val server = ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"))

    init {
        thread(isDaemon = true, name = "video-cache-proxy") {
            while (true) {
                val socket = server.accept()
                thread(isDaemon = true) { socket.use { runCatching { serve(it) } } }
            }
        }
    }

    /**
     * This always gives the proxy URL, even once a video is cached whole, whereas the library's
     * getProxyUrl(url) gives a file URI for a fully cached video.
     */
    fun getProxyUrl(url: String): String =
        "http://127.0.0.1:${server.localPort}/" + URLEncoder.encode(url, "UTF-8")

    /** The file a URL is cached in; it holds the whole video once the name has no .download. */
    private fun getCacheFile(url: String): File {
        val md5 = MessageDigest.getInstance("MD5").digest(url.toByteArray()).joinToString("") { "%02x".format(it) }
        return File(cacheDir, md5)
    }

    private fun serve(socket: Socket) {
        // Headers are never read, so a Range request still gets the whole video with 200, whereas
        // the library answers range requests with partial content.
        val requestLine = socket.getInputStream().bufferedReader().readLine() ?: return
        val url = URLDecoder.decode(requestLine.split(" ")[1].removePrefix("/"), "UTF-8")
        val out = socket.getOutputStream()
        val cached = getCacheFile(url)
        if (cached.exists()) {
            writeHead(out, 200, cached.length())
            cached.inputStream().use { it.copyTo(out) }
            return
        }
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            if (connection.responseCode != 200) {
                writeHead(out, connection.responseCode, 0)
                return
            }
            writeHead(out, 200, connection.contentLengthLong)
            val partial = File(cacheDir, cached.name + ".download")
            partial.outputStream().use { file ->
                val buffer = ByteArray(8192)
                connection.inputStream.use { input ->
                    while (true) {
                        val n = input.read(buffer)
                        if (n == -1) break
                        file.write(buffer, 0, n)
                        file.flush()
                        out.write(buffer, 0, n)
                    }
                }
            }
            partial.renameTo(cached)
        } finally {
            connection.disconnect()
        }
    }

    private fun writeHead(out: OutputStream, code: Int, length: Long) {
        val lengthLine = if (length >= 0) "Content-Length: $length\r\n" else ""
        out.write("HTTP/1.1 $code OK\r\n${lengthLine}Content-Type: video/mp4\r\nConnection: close\r\n\r\n".toByteArray())
        out.flush()
    }
}
