// Stand-in for the wheel picker's item contract (package region): an item that supplies the text
// a wheel shows for it.
package region;

public interface PickerItem {
    String getDisplayText();
}
