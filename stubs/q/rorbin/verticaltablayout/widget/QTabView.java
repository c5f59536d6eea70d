// Stand-in for VerticalTabLayout (q.rorbin.verticaltablayout.widget) QTabView: a text tab whose
// colour follows its checked state.
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class QTabView extends TabView {
    private final TextView titleView;
    private ITabView.TabTitle title = new ITabView.TabTitle.Builder().build();
    private boolean checked;

    public QTabView(Context context) {
        super(context);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(24, 36, 24, 36);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        apply();
    }

    public QTabView setBackground(int resId) {
        setBackgroundResource(resId);
        return this;
    }

    public QTabView setTitle(ITabView.TabTitle title) {
        this.title = title;
        apply();
        return this;
    }

    public ITabView.TabTitle getTitle() {
        return title;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        apply();
    }

    public boolean isChecked() {
        return checked;
    }

    private void apply() {
        titleView.setText(title.content);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, title.titleTextSize);
        titleView.setTextColor(checked ? title.colorSelected : title.colorNormal);
    }
}
