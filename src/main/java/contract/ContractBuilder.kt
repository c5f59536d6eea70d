/*
 * Declares the builder whose methods produce return and call-in-place effects for a contract, with
 * callsInPlace defaulting to InvocationKind.UNKNOWN.
 */
package contract

/**
 * 契约构建器。
 *
 */
@Contract
@g5.b_2
@SinceKotlin("1.3")
public interface ContractBuilder {
    @g5.b_2
    public fun returns(): ReturnsScope

    @g5.b_2
    public fun returnsNotNull(): ReturnsNotNullScope

    @g5.b_2
    public fun returnsValue(value: Any?): ReturnsScope

    @g5.b_2
    public fun <R> callsInPlace(lambda: () -> R, kind: InvocationKind = InvocationKind.UNKNOWN): ContractEffect
}
