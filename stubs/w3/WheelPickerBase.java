// Stand-in for the wheel picker's date helper (package w3): formats epoch milliseconds with a
// SimpleDateFormat pattern in the default time zone.
package w3;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WheelPickerBase {
    public static String formatDateTime(long timeInMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeInMillis));
    }
}
