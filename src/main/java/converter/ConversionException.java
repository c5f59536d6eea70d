/*
 * Checked exception thrown when a forward conversion fails; the four constructors mirror
 * Exception's message and cause forms.
 */
package converter;

public class ConversionException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConversionException() {
        super();
    }

    public ConversionException(String message) {
        super(message);
    }

    public ConversionException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConversionException(Throwable cause) {
        super(cause);
    }

}
