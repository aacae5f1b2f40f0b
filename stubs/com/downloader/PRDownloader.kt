/*
 * Small working replacement for PRDownloader (com.mindorks.android:prdownloader), which is not
 * served: the members the app calls. A download runs through OkHttp on a background thread and
 * reports progress, completion and errors on the main thread.
 */
package com.downloader

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.OkHttpClient
import okhttp3.Request

object PRDownloader {
    private var client = OkHttpClient()
    private val executor = Executors.newCachedThreadPool()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val nextId = AtomicInteger()

    @JvmStatic
    fun initialize(context: Context, config: PRDownloaderConfig) {
        client = OkHttpClient.Builder()
            .connectTimeout(config.connectTimeout.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(config.readTimeout.toLong(), TimeUnit.MILLISECONDS)
            .build()
    }

    @JvmStatic
    fun download(url: String?, dirPath: String, fileName: String) = DownloadRequestBuilder(url, dirPath, fileName)

    class DownloadRequestBuilder internal constructor(
        private val url: String?,
        private val dirPath: String,
        private val fileName: String
    ) {
        fun build() = DownloadRequest(url, dirPath, fileName)
    }

    class DownloadRequest internal constructor(
        private val url: String?,
        private val dirPath: String,
        private val fileName: String
    ) {
        private var progressListener: OnProgressListener? = null

        fun setOnProgressListener(listener: OnProgressListener) = apply { progressListener = listener }

        fun start(listener: OnDownloadListener): Int {
            executor.execute {
                val file = File(dirPath, fileName)
                try {
                    fetch(file)
                    mainHandler.post { listener.onDownloadComplete() }
                } catch (e: IOException) {
                    file.delete()
                    mainHandler.post { listener.onError(Error()) }
                } catch (e: IllegalArgumentException) {
                    mainHandler.post { listener.onError(Error()) }
                }
            }
            // Ids here come from a counter, so starting the same url, folder and file twice gives
            // two different ids. PRDownloader derives the id from the url, folder and file name,
            // so a repeat gets the same id.
            return nextId.incrementAndGet()
        }

        private fun fetch(file: File) {
            client.newCall(Request.Builder().url(url ?: "").build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code()}")
                val body = response.body() ?: throw IOException("no body")
                val total = body.contentLength()
                file.parentFile?.mkdirs()
                body.byteStream().use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var done = 0L
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            done += read
                            val progress = Progress(done, if (total > 0) total else done)
                            progressListener?.let { mainHandler.post { it.onProgress(progress) } }
                        }
                    }
                }
            }
        }
    }
}

class PRDownloaderConfig private constructor(
    val readTimeout: Int,
    val connectTimeout: Int
) {
    class Builder internal constructor() {
        private var readTimeout = 20000
        private var connectTimeout = 20000

        fun setReadTimeout(readTimeout: Int) = apply { this.readTimeout = readTimeout }

        fun setConnectTimeout(connectTimeout: Int) = apply { this.connectTimeout = connectTimeout }

        /** Nothing here resumes a download later, so there is no database to keep. */
        fun setDatabaseEnabled(enabled: Boolean) = this

        fun build() = PRDownloaderConfig(readTimeout, connectTimeout)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class Progress(val currentBytes: Long, val totalBytes: Long)

/**
 * This Error carries nothing, so a listener cannot tell one failure from another. PRDownloader's
 * Error says whether it was a server error or a connection error.
 */
class Error

fun interface OnProgressListener {
    fun onProgress(progress: Progress)
}

interface OnDownloadListener {
    fun onDownloadComplete()

    fun onError(error: Error)
}
