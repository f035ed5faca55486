/*
 * Searches and trims character sequences. Case-sensitive String searches use Java's indexOf. All
 * other searches scan candidate start indices, comparing each region through regionMatchesAt when
 * both are Strings and char by char through equalsChar otherwise. contains reports a match
 * whenever the found index is not -1.
 */
package text

val CharSequence.lastIndex: Int
    get() = this.length - 1

fun CharSequence.indexOfString(string: String, startIndex: Int = 0, ignoreCase: Boolean = false): Int =
    if (!ignoreCase && this is String)
        (this as java.lang.String).indexOf(string, startIndex)
    else
        indexOfCharSequence(string, startIndex, length, ignoreCase = ignoreCase, searchBackwards = false)

private fun CharSequence.indexOfCharSequence(
    other: CharSequence,
    startIndex: Int,
    endIndex: Int,
    ignoreCase: Boolean,
    searchBackwards: Boolean = false
): Int {
    val indices: IntProgression = when (searchBackwards) {
        // The forward range includes endIndex itself, so a start at length is tried, and only an
        // empty needle can match there; for example, searching "" in "ab" from index 2 returns 2.
        false -> IntRange(startIndex.coerceAtLeast(0), endIndex.coerceAtMost(this.length))
        true -> startIndex.coerceAtMost(this.lastIndex) downTo endIndex.coerceAtLeast(0)
    }

    if (this is String && other is String) {
        for (index in indices) {
            if (other.regionMatchesAt(0, this, index, other.length, ignoreCase))
                return index
        }
    } else {
        for (index in indices) {
            if (other.regionMatchesChars(0, this, index, other.length, ignoreCase))
                return index
        }
    }

    return -1
}

fun CharSequence.regionMatchesChars(thisOffset: Int, other: CharSequence, otherOffset: Int, length: Int, ignoreCase: Boolean): Boolean {
    // Rejects negative offsets and any region that would run past the end of either sequence; a
    // zero length at in-range offsets returns true.
    if (otherOffset < 0 || thisOffset < 0 || thisOffset > this.length - length || otherOffset > other.length - length) return false

    for (index in 0 until length) {
        if (!this[thisOffset + index].equalsChar(other[otherOffset + index], ignoreCase))
            return false
    }

    return true
}

fun CharSequence.contains(other: CharSequence, ignoreCase: Boolean = false): Boolean =
    if (other is String)
        this.indexOfString(string = other, startIndex = 0, ignoreCase = ignoreCase) >= 0
    else
        this.indexOfCharSequence(other, startIndex = 0, endIndex = this.length, ignoreCase = ignoreCase, searchBackwards = false) >= 0

fun CharSequence.trimChars(): CharSequence {
    var startIndex = 0
    var endIndex = this.length - 1
    var startFound = false

    // Works in two phases: advance startIndex past leading whitespace, then move endIndex back
    // past trailing whitespace. For "  ab " this ends at 2 and 3, giving "ab". An all-whitespace
    // input ends with startIndex past endIndex, giving an empty result.
    while(startIndex <= endIndex) {
        val index = if (!startFound) startIndex else endIndex
        val match = this[index].isWhitespace()

        if (!startFound) {
            if (!match) startFound = true else startIndex += 1
        } else {
            if (!match) break else endIndex -= 1
        }
    }

    return subSequence(startIndex, endIndex + 1)
}
