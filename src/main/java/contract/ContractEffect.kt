package contract

/**
 * [ContractBuilder.callsInPlace] 返回的效果。
 */
@Contract
@g5.b_2
@SinceKotlin("1.3")
public interface ContractEffect : Effect
