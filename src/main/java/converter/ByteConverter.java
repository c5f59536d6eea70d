/*
 * Converter specialised to turn one byte array into another byte array.
 */
package converter;

public interface ByteConverter
    extends Converter {

    byte [] convertBytes(byte [] source)
        throws ConversionException;

}
