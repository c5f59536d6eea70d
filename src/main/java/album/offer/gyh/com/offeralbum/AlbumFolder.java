package album.offer.gyh.com.offeralbum;

import java.util.ArrayList;

/**
 * A named group of album files; the first folder of a read holds every file.
 */
public class AlbumFolder {

    private final String name;
    private final ArrayList<AlbumFile> albumFiles = new ArrayList<>();
    private boolean checked;

    public AlbumFolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ArrayList<AlbumFile> getAlbumFiles() {
        return albumFiles;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
