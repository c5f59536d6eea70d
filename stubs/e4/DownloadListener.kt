// Stand-in for the app's PDF download helper (package e4): download events. They are called on the
// download thread, not the main thread.
package e4

import java.io.File

interface DownloadListener {
    fun onStart()

    /** Percent 0-100; only when the server gives the length. */
    fun onProgress(progress: Int)

    fun onSuccess(file: File?)

    fun onError(message: String?)
}
