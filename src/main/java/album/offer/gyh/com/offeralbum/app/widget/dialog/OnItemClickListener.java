package album.offer.gyh.com.offeralbum.app.widget.dialog;

import android.view.View;

/**
 * Click callback that passes the adapter position, shared by the folder list and its dialog.
 */
public interface OnItemClickListener {

    /**
     * 元素点击事件
     *
     * @param view
     * @param adapterPosition
     */
    void onItemClick(View view, int adapterPosition);

}
