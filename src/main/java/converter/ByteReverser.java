/*
 * Reverse converter specialised to map byte arrays back to their original bytes.
 */
package converter;

public interface ByteReverser
    extends ReverseConverter {

    byte [] reverseBytes(byte [] source)
        throws ReverseConversionException;

}
