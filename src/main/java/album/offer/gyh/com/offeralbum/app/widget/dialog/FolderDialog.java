package album.offer.gyh.com.offeralbum.app.widget.dialog;

/**
 * The folder list as a bottom dialog. The album screen keeps a field of this type but opens its
 * folders with TopFolderDialog, so nothing is built here.
 */
public class FolderDialog {
}
