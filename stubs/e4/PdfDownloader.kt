// Stand-in for the app's PDF download helper (package e4): downloads a URL with OkHttp on a
// background thread into the task's path (through a temporary file, so a failed download leaves
// no partial file) and reports start, progress, success or failure to the listener.
package e4

import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

object PdfDownloader {
    private val client by lazy {
        OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build()
    }

    fun download(task: DownloadTask, listener: DownloadListener) {
        Thread({ run(task, listener) }, "pdf-download").start()
    }

    private fun run(task: DownloadTask, listener: DownloadListener) {
        listener.onStart()
        val url = task.url
        if (url.isNullOrBlank()) {
            listener.onError("no url")
            return
        }
        val target = File(task.path)
        val temp = File(task.path + ".part")
        try {
            val request = Request.Builder().url(url).build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                val body = response.body ?: throw IOException("empty body")
                val total = body.contentLength()
                target.parentFile?.mkdirs()
                var done = 0L
                var lastPercent = -1
                body.byteStream().use { input ->
                    temp.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            done += n
                            if (total > 0) {
                                val percent = (done * 100 / total).toInt()
                                if (percent != lastPercent) {
                                    lastPercent = percent
                                    listener.onProgress(percent)
                                }
                            }
                        }
                    }
                }
            }
            if (target.exists()) target.delete()
            if (!temp.renameTo(target)) throw IOException("cannot write ${target.path}")
            listener.onSuccess(target)
        } catch (e: Exception) {
            temp.delete()
            listener.onError(e.message ?: e.toString())
        }
    }
}
