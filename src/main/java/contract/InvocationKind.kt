package contract

/**
 * 表示[contract.ContractBuilder.callsInPlace]契约定义的函数调用时机。
 *
 * @see contract.ContractBuilder.callsInPlace
 */
@Contract
@g5.b_2
@SinceKotlin("1.3")
public enum class InvocationKind {
    /**
     * 该函数参数将从不调用或至多调用一次，不会多次调用。
     */
    @g5.b_2
    AT_MOST_ONCE,

    /**
     * 该函数参数将至少调用一次。
     */
    @g5.b_2
    AT_LEAST_ONCE,

    /**
     * 该函数参数将严格调用一次，不会有其它情况发生。
     */
    @g5.b_2
    EXACTLY_ONCE,

    /**
     * 该函数参数出现时机不确定。
     */
    @g5.b_2
    UNKNOWN
}
