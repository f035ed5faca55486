package collections

/**
 * An iterator over ints: subclasses give nextInt, and next hands back the same value.
 */
abstract class IntIterator : Iterator<Int> {

    final override fun next(): Int = nextInt()

    abstract fun nextInt(): Int
}
