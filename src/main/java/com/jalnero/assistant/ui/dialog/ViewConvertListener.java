package com.jalnero.assistant.ui.dialog;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Fills a NiceDialog's view. It is Parcelable so the dialog can keep it in its saved state; a
 * listener restored from a parcel binds nothing.
 */
public abstract class ViewConvertListener implements Parcelable {

    protected abstract void convertView(NiceViewHolder holder, BaseNiceDialog dialog);

    public ViewConvertListener() {
    }

    protected ViewConvertListener(Parcel in) {
    }

    public static final Creator<ViewConvertListener> CREATOR = new Creator<ViewConvertListener>() {
        @Override
        public ViewConvertListener createFromParcel(Parcel source) {
            // The parcel carries no fields, so every restored listener is an empty anonymous one
            // whose convertView does nothing.
            return new ViewConvertListener(source) {
                @Override
                protected void convertView(NiceViewHolder holder, BaseNiceDialog dialog) {
                }
            };
        }

        @Override
        public ViewConvertListener[] newArray(int size) {
            return new ViewConvertListener[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, so any state or captured references in a subclass are not kept across a
     * save.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
