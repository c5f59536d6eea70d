/*
 * Holds the text and click listeners for a dialog with a title, a message and left and right
 * buttons, assembled through the nested Builder. The Builder collects strings, either given
 * directly or resolved from string resources through its Context, and build() passes itself to the
 * private constructor. That constructor copies each value and replaces an absent or empty string
 * with an empty one. For each string left out it also narrows the mode bit flags, so getMode()
 * tells the dialog which parts were supplied.
 */
package album.offer.gyh.com.offeralbum.app.widget.dialog;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.StringRes;

/**
 * 修改底部模式：
 * 标题、内容、左按钮、右按钮
 */
public class DialogConfig {

    public static final int FLAG_DIALOG_MODE_ALL_ONLYCONFIG = 0b0000_1010;
    public static final int FLAG_DIALOG_MODE_NOTITLE_ONLYCONFIG = 0b0000_1000;
    public static final int FLAG_DIALOG_MODE_JUSTTITLE_ONLYCONFIG = 0b0000_0010;

    public static final int FLAG_DIALOG_MODE_ALL = 0b0010_1010;
    public static final int FLAG_DIALOG_MODE_NOTITLE_ALLCONFIG = 0b0010_1000;
    public static final int FLAG_DIALOG_MODE_JUSTTITLE_ALLCONFIG = 0b0010_0010;

    //标题
    private String title;
    //提示内容
    private String message;
    //左侧按钮的文字
    private String leftBtnStr;
    //右侧按钮的文字
    private String rightBtnStr;
    //左按钮的点击事件
    private DialogClickListener leftClickListener;
    //右按钮的点击事件
    private DialogClickListener rightClickListener;
    //特殊模式控制
    private int mode = FLAG_DIALOG_MODE_ALL;


    /**
     * Field initializers have already set mode to FLAG_DIALOG_MODE_ALL, and the masks apply in the
     * order title, message, buttons. No title gives 0b0010_1010 & 0b0011_1100 = 0b0010_1000
     * (FLAG_DIALOG_MODE_NOTITLE_ALLCONFIG). A title but no message gives 0b0010_1010 & 0b0011_0011
     * = 0b0010_0010 (FLAG_DIALOG_MODE_JUSTTITLE_ALLCONFIG). An empty left or right button then
     * clears 0b0010_0000, so FLAG_DIALOG_MODE_ALL becomes 0b0000_1010
     * (FLAG_DIALOG_MODE_ALL_ONLYCONFIG).
     */
    private DialogConfig(DialogConfig.Builder builder) {
        //标题
        title = !TextUtils.isEmpty(builder.title) ? builder.title : changeMode(mode & 0b0011_1100, "");
        //消息
        message = !TextUtils.isEmpty(builder.message) ? builder.message : changeMode(mode & 0b0011_0011, "");
        //左按钮
        leftBtnStr = !TextUtils.isEmpty(builder.leftBtnStr) ? builder.leftBtnStr : changeMode(mode & 0b0000_1111, "");
        //右按钮
        rightBtnStr = !TextUtils.isEmpty(builder.rightBtnStr) ? builder.rightBtnStr : changeMode(mode & 0b0000_1111, "");
        //左按钮监听器
        leftClickListener = builder.leftClickListener;
        //右按钮监听器
        rightClickListener = builder.rightClickListener;
    }

    /**
     * 修改模式
     */
    private <T> T changeMode(int mode, T t) {
        // Overwrites the shared mode and returns t unchanged, so the constructor can narrow the
        // flags inside the same conditional that supplies the empty default.
        this.mode = mode;
        return t;
    }

    /**
     * 标题
     *
     * @return
     */
    public String getTitle() {
        return title;
    }

    /**
     * 消息
     *
     * @return
     */
    public String getMessage() {
        return message;
    }

    /**
     * 左按钮
     *
     * @return
     */
    public String getLeftBtnStr() {
        return leftBtnStr;
    }

    /**
     * 右按钮
     *
     * @return
     */
    public String getRightBtnStr() {
        return rightBtnStr;
    }

    /**
     * 左按钮监听器
     *
     * @return
     */
    public DialogClickListener getLeftClickListener() {
        return leftClickListener;
    }

    /**
     * 右按钮监听器
     *
     * @return
     */
    public DialogClickListener getRightClickListener() {
        return rightClickListener;
    }

    /**
     * dialog模式
     *
     * @return
     */
    public int getMode() {
        // Returns the flags computed in the constructor, the only place changeMode is called.
        return mode;
    }

    /**
     * 点击事件
     */
    public interface DialogClickListener {
        void onClick(int flag);
    }

    /**
     * Chainable collector of dialog values; every setter returns this, and each build() call
     * produces a new DialogConfig.
     */
    public final static class Builder {

        //上下文
        private Context context;
        //标题
        private String title;
        //提示内容
        private String message;
        //左侧按钮的文字
        private String leftBtnStr;
        //右侧按钮的文字
        private String rightBtnStr;
        //左按钮的点击事件
        private DialogClickListener leftClickListener;
        //右按钮的点击事件
        private DialogClickListener rightClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public DialogConfig.Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The resource is resolved at once, so a later setTitle(String) call overwrites it and
         * vice versa.
         */
        public DialogConfig.Builder setTitle(@StringRes int resId) {
            this.title = context.getString(resId);
            return this;
        }

        public DialogConfig.Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogConfig.Builder setMessage(@StringRes int resId) {
            this.message = context.getString(resId);
            return this;
        }

        public DialogConfig.Builder setLeftBtnStr(String leftBtnStr) {
            this.leftBtnStr = leftBtnStr;
            return this;
        }

        public DialogConfig.Builder setLeftBtnStr(@StringRes int resId) {
            this.leftBtnStr = context.getString(resId);
            return this;
        }

        public DialogConfig.Builder setRightBtnStr(String rightBtnStr) {
            this.rightBtnStr = rightBtnStr;
            return this;
        }

        public DialogConfig.Builder setRightBtnStr(@StringRes int resId) {
            this.rightBtnStr = context.getString(resId);
            return this;
        }

        public DialogConfig.Builder setLeftDialogClickListener(DialogClickListener leftClickListener) {
            this.leftClickListener = leftClickListener;
            return this;
        }

        public DialogConfig.Builder setRightDialogClickListener(DialogClickListener rightClickListener) {
            this.rightClickListener = rightClickListener;
            return this;
        }

        /**
         * Fields never set stay null here and become empty strings in the constructor.
         */
        public DialogConfig build() {
            return new DialogConfig(this);
        }
    }


}
