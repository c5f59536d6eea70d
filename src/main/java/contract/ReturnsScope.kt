/*
 * Effect builder for the returns case, adding no members of its own.
 */
package contract

@Contract
@g5.b_2
@SinceKotlin("1.3")
public interface ReturnsScope : EffectBuilder
