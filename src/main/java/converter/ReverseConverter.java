/*
 * Undo side of conversion: maps a converted object back, or throws ReverseConversionException.
 */
package converter;

public interface ReverseConverter {

    Object reverse(Object source)
        throws ReverseConversionException;

}
