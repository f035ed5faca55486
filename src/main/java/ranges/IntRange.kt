/*
 * A step-1 closed range that is empty when first exceeds last. All empty ranges compare equal and
 * hash to -1, while non-empty ranges compare by their endpoints, so 3..1 equals 5..2.
 */
package ranges

class IntRange(start: Int, endInclusive: Int): IntProgression(start, endInclusive, 1) {

    override fun isEmpty(): Boolean = first > last

    override fun equals(other: Any?): Boolean {
        return other is IntRange && (isEmpty () && other.isEmpty() ||
                first == other.first && last == other.last)
    }

    override fun hashCode(): Int {
        return if (isEmpty()) -1 else (31 * first + last)
    }

    override fun toString(): String = "$first..$last"

    companion object {

    }

}
