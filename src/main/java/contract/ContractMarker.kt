/*
 * Declares the Contract marker annotation, kept in binary output and documented.
 */
package contract

@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@w4.c1_2
@SinceKotlin("1.3")
public annotation class Contract
