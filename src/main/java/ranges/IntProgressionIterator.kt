/*
 * Iterates from first toward last by step and stops only when a value equals last, so last must be
 * reachable from first in whole steps. With first 1, last 5 and step 2 it yields 1, 3, 5; an empty
 * range yields nothing.
 */
package ranges

import java.util.NoSuchElementException

internal class IntProgressionIterator (
        first: Int,
        last: Int,
        private val step:Int
): IntIterator() {

    private val finalElement: Int = last
    private var hasNextValue = if (step > 0) first <= last else first >= last
    private var nextValue = if (hasNextValue) first else finalElement

    override fun hasNext(): Boolean = hasNextValue

    override fun nextInt(): Int {
        val value = nextValue
        if (value == finalElement) {
            if (!hasNextValue) throw NoSuchElementException()
            hasNextValue = false
        }
        else {
            nextValue += step
        }
        return value
    }
}
