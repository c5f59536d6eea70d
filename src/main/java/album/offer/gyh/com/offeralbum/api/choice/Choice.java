package album.offer.gyh.com.offeralbum.api.choice;

/**
 * 方式选择
 */
public interface Choice<MULTIPLE, SINGLE> {

    /**
     * 多选
     */
    MULTIPLE multipleChoice();

    /**
     * 单选
     */
    SINGLE singleChoice();

}
