package contract

/**
 * 契约效果标记类。
 *
 */
@Contract
@g5.b_2
@SinceKotlin("1.3")
public interface Effect
