/*
 * Builds a dialog whose content the caller decides. init creates it, setLayoutId picks the layout
 * and setConvertListener supplies the code that fills the views, and each setter returns the
 * dialog for chaining. The base class reads the layout through intLayoutId and passes binding to
 * convertView, which hands it on to the listener. The listener is written into the saved state and
 * read back when the dialog is recreated.
 */
package com.jalnero.assistant.ui.dialog;

import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A BaseNiceDialog configured from outside: a layout id and a ViewConvertListener that fills it.
 */
public class NiceDialog extends BaseNiceDialog {
    private static final String LISTENER = "listener";

    private ViewConvertListener convertListener;

    public static NiceDialog init() {
        return new NiceDialog();
    }

    @Override
    public int intLayoutId() {
        return layoutId;
    }

    @Override
    public void convertView(NiceViewHolder holder, BaseNiceDialog dialog) {
        // Without a listener the layout is shown as inflated, with nothing bound.
        if (convertListener != null) {
            convertListener.convertView(holder, dialog);
        }
    }

    public NiceDialog setLayoutId(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public NiceDialog setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            convertListener = savedInstanceState.getParcelable(LISTENER);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(LISTENER, convertListener);
    }
}
