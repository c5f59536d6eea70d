/*
 * Converter specialised to turn one string into another string.
 */
package converter;

public interface StringConverter
    extends Converter {

    String convertString(String source)
        throws ConversionException;

}
