/*
 * downTo builds a descending progression with step -1, so 5 downTo 3 gives 5, 4, 3; each coerce
 * function clamps against one bound.
 */
package ranges

infix fun Int.downTo(to: Int): IntProgression = IntProgression.fromClosedRange(this, to , -1)

public fun Int.coerceAtLeast(minimumValue: Int): Int {
    return if (this < minimumValue) minimumValue else this
}


public fun Int.coerceAtMost(maximumValue: Int): Int {
    return if (this > maximumValue) maximumValue else this
}
