package album.offer.gyh.com.offeralbum.app.gallery;

import album.offer.gyh.com.offeralbum.app.base.BaseView;

/**
 * Contract for the preview pager; D is the item type that the bound PreviewAdapter shows.
 */
public interface IGalleryView<D> extends BaseView {

    /**
     *  control相关：全部都创建完成
     *
     * @param checkedView
     */
    void setupViews(boolean checkedView);

    /**
     *  control相关：设置完成按钮文字
     *
     * @param completeText
     */
    void setCompleteText(String completeText);


    /**
     * control
     * @param b
     */
    void setBottomDisplay(boolean b);

    /**
     *  control相关：item显示时间
     *
     * @param time
     */
    void setDuration(String time);

    /**
     * control
     * @param b
     */
    void setDurationDisplay(boolean b);

    /**
     * control
     * @param checked
     */
    void setChecked(boolean checked);

    /**
     *  control
     *
     * @param b
     */
    void setLayerDisplay(boolean b);

    /**
     * recycler相关：绑定数据
     *
     * @param adapter
     */
    void bindData(PreviewAdapter<D> adapter);


    /**
     * 设置当前item
     *
     * @param item
     */
    void setCurrentItem(int item);

}
