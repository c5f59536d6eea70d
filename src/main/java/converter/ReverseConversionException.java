/*
 * Checked exception for a failed reverse conversion, kept apart from ConversionException so
 * forward and reverse failures can be caught separately.
 */
package converter;

public class ReverseConversionException extends Exception {

    private static final long serialVersionUID = 1L;

    public ReverseConversionException() {
        super();
    }

    public ReverseConversionException(String message) {
        super(message);
    }

    public ReverseConversionException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReverseConversionException(Throwable cause) {
        super(cause);
    }

}
