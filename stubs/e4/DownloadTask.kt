// Stand-in for the app's PDF download helper (package e4): what to download and where to keep it.
package e4

data class DownloadTask(val url: String?, val path: String)
