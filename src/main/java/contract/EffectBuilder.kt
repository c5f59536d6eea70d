/*
 * Lets an effect be made conditional through the infix implies.
 */
package contract

@Contract
@g5.b_2
@SinceKotlin("1.3")
public interface EffectBuilder : Effect {
    @Contract
    @g5.b_2
    public infix fun implies(booleanExpression: Boolean): ConditionalEffect
}
