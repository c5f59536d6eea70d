package contract

/**
 * [EffectBuilder.implies] 返回的条件效果。
 */
@Contract
@g5.b_2
@SinceKotlin("1.3")
public interface ConditionalEffect : Effect
