package album.offer.gyh.com.offeralbum;

import androidx.annotation.NonNull;

/**
 * Callback the album screens answer with: the picked files, a captured path, or a cancel message.
 */
public interface Action<T> {

    void onResult(@NonNull T result);

}
