/*
 * Reverse converter specialised to map a converted string back to its original string.
 */
package converter;

public interface ReverseStringConverter
    extends ReverseConverter {

    String reverseString(String source)
        throws ReverseConversionException;

}
