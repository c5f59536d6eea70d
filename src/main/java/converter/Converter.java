/*
 * Base forward conversion contract: maps any object to another, or throws ConversionException.
 */
package converter;

public interface Converter {

    Object convert(Object source)
        throws ConversionException;

}
