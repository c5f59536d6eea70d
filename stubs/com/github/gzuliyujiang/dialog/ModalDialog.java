// Stand-in for AndroidPicker (com.github.gzuliyujiang.dialog) ModalDialog: a bottom dialog with a
// header (cancel, title, OK) over a body view from the subclass. OK calls onOk() and closes the
// dialog unless onOk() returns true; cancel calls onCancel() and closes it.
package com.github.gzuliyujiang.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class ModalDialog extends BaseDialog {
    protected TextView cancelView;
    protected TextView titleView;
    protected TextView okView;
    protected View topLineView;
    protected View bodyView;
    protected int style;

    public ModalDialog(Activity activity, int style) {
        this(activity, style, new DialogColor());
    }

    public ModalDialog(Activity activity, int style, DialogColor color) {
        super(activity);
        this.style = style;
        cancelView.setTextColor(color.cancelTextColor());
        topLineView.setBackgroundColor(color.topLineColor());
        topLineView.setVisibility(color.topLineColor() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected View createContentView() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout header = new LinearLayout(activity);
        header.setGravity(Gravity.CENTER_VERTICAL);
        cancelView = headerText("取消");
        titleView = headerText("");
        titleView.setGravity(Gravity.CENTER);
        okView = headerText("确定");
        okView.setTextColor(0xFF0089FF);
        header.addView(cancelView);
        header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        header.addView(okView);
        root.addView(header);
        topLineView = new View(activity);
        root.addView(topLineView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        bodyView = createBodyView(root);
        root.addView(bodyView);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
                dismiss();
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!onOk()) dismiss();
            }
        });
        return root;
    }

    private TextView headerText(String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(15);
        view.setPadding(40, 30, 40, 30);
        return view;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    protected abstract View createBodyView(ViewGroup rootView);

    /** True keeps the dialog open (the subclass closes it itself). */
    protected abstract boolean onOk();

    protected abstract void onCancel();
}
