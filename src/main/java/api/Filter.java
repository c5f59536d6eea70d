package api;

/**
 * Album file filter: returns true for a value that rules the file out (a size, a mime type or a
 * duration).
 */
public interface Filter<T> {

    /**
     * Returning false keeps the file.
     */
    boolean filter(T attributes);

}
