package contract

/**
 * 指定函数契约。
 *
 */
@Contract
@g5.b_2
@g5.f_2
@SinceKotlin("1.3")
public inline fun contract(builder: ContractBuilder.() -> Unit) {}
