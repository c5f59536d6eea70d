// Stand-in for the app updater's options (package updateconfig): how an update is offered. Only
// isForce changes what the stand-in dialog does; nothing is downloaded.
package updateconfig

data class UpdateOptions(
    val isForce: Boolean = false,
    val showNotification: Boolean = true,
    val checkMd5: Boolean = false,
    val autoInstall: Boolean = true,
    val topPic: Int? = null,
    val filePath: String? = null
)
