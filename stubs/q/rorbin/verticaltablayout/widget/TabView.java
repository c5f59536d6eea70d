// Stand-in for VerticalTabLayout (q.rorbin.verticaltablayout.widget) TabView: one checkable tab.
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class TabView extends FrameLayout implements ITabView {
    public TabView(Context context) {
        super(context);
    }

    public abstract void setChecked(boolean checked);
}
