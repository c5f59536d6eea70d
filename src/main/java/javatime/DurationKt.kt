/*
 * Converts a Long to a java.time.Duration built from a seconds part and a nanosecond adjustment,
 * and turns a Duration's seconds and nano fields back into a Long.
 */
package javatime

import java.time.Duration

/**
 * 从KMP Duration转换到JavaDuration
 */
@g5.f_2
@SinceKotlin("1.6")
@w4.q2_2(a6.k_2::class)
fun Long.toJavaDuration(): Duration {
    return Duration.ofSeconds(a6.d_2.L(this), a6.d_2.P(this).toLong())
}

/**
 * 从JavaDuration转换到KMP Duration
 */
@g5.f_2
@SinceKotlin("1.6")
@w4.q2_2(a6.k_2::class)
fun Duration.fromJavaDuration(): Long {
    return a6.d_2.d0(a6.f_2.n0(seconds, a6.g_2.SECONDS), a6.f_2.m0(nano, a6.g_2.NANOSECONDS))
}
