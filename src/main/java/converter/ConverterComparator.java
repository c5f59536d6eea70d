package converter;

import java.util.Comparator;

/**
 * Orders objects by reversing each through the ReverseStringConverter and comparing the results as
 * Comparable values.
 */
public class ConverterComparator
    implements Comparator {

    public final ReverseStringConverter converter;

    @Deprecated
    public ConverterComparator() {
        converter = null;
    }

    public ConverterComparator(ReverseStringConverter converter) {
        this.converter = converter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int compare(Object o1, Object o2) {
        int result = 0;
        try {
            result =
                ((Comparable) converter.reverse(o1)).compareTo((Comparable) converter
                        .reverse(o2));
        } catch (ReverseConversionException e) {
            // A failed reverse makes the pair compare as equal instead of throwing.
            result = 0;
        }
        return result;
    }

}
