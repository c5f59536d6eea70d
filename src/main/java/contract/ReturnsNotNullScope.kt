/*
 * Effect builder for the returns-not-null case, adding no members.
 */
package contract

@Contract
@g5.b_2
@SinceKotlin("1.3")
public interface ReturnsNotNullScope : EffectBuilder
