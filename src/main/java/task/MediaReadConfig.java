package task;

import android.content.Context;

import api.Filter;

/**
 * What a media read needs: where to read from, the filters, and whether ruled-out files are still
 * listed (disabled) or left out.
 */
public class MediaReadConfig {

    final Context context;
    final Filter<Long> sizeFilter;
    final Filter<String> mimeFilter;
    final Filter<Long> durationFilter;
    /**
     * When true, ruled-out files stay in the lists, marked disabled; when false, they are dropped.
     */
    final boolean filterVisibility;

    public MediaReadConfig(Context context, Filter<Long> sizeFilter, Filter<String> mimeFilter,
                           Filter<Long> durationFilter, boolean filterVisibility) {
        // Keeping the application context means a config held by a running task never holds on to
        // an activity.
        this.context = context.getApplicationContext();
        this.sizeFilter = sizeFilter;
        this.mimeFilter = mimeFilter;
        this.durationFilter = durationFilter;
        this.filterVisibility = filterVisibility;
    }
}
