// Stand-in for the app updater's dialog style (package updateconfig): kept for the caller's
// settings; the stand-in dialog is a plain alert.
package updateconfig

class UpdateDialogStyle {
    var style: String? = null
    var colorTitle: String? = null
    var topPic: Int? = null
    var colorFab: Int? = null
    var titleBarHeight: Float? = null
    var fabIconColor: Int? = null

    fun style(value: String) { style = value }
    fun colorTitle(value: String) { colorTitle = value }
    fun topPic(value: Int) { topPic = value }
    fun colorFab(value: Int) { colorFab = value }
    fun titleBarHeight(value: Float) { titleBarHeight = value }
    fun fabIconColor(value: Int) { fabIconColor = value }
}
