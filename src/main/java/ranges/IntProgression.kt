package ranges

open class IntProgression internal constructor(start: Int, endInclusive: Int, val step: Int) : Iterable<Int> {

    init {
        // This block runs before first and last are initialised. A zero step would otherwise reach
        // floorMod in lastReached and throw ArithmeticException.
        if (step == 0) throw IllegalArgumentException("Step must be non-zero.")
    }

    val first: Int = start

    /**
     * The last element the step really reaches, so the iterator can stop on it. For example,
     * 1..6 step 2 ends at 5, and 5 downTo 0 step 2 ends at 1.
     */
    val last: Int = lastReached(start, endInclusive, step)

    /**
     * Empty when the step points away from last. For example, first 5, last 1, step 1.
     */
    open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    override fun iterator(): IntIterator = IntProgressionIterator(first, last, step)

    companion object {

        // The only check is the non-zero step; a start past the end gives an empty progression.
        fun fromClosedRange(rangeStart: Int, rangeEnd: Int, step: Int): IntProgression =
            IntProgression(rangeStart, rangeEnd, step)

        /**
         * Steps back from the end by how far the end lies past the last reached element. The
         * remainders are taken one by one, so nothing overflows.
         */
        private fun lastReached(start: Int, end: Int, step: Int): Int = when {
            // A start at or past the end means at most one element, so the end stays as it is. For
            // 1..6 step 2: floorMod(6,2)=0 and floorMod(1,2)=1, so floorMod(−1,2)=1 and last is
            // 6−1=5.
            step > 0 -> if (start >= end) end
                else end - Math.floorMod(Math.floorMod(end, step) - Math.floorMod(start, step), step)
            else -> if (start <= end) end
                else end + Math.floorMod(Math.floorMod(start, -step) - Math.floorMod(end, -step), -step)
        }
    }
}
