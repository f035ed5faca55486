/*
 * Adds region and prefix matching on strings, with case optional, by delegating to
 * java.lang.String regionMatches and startsWith; the case-insensitive prefix check compares the
 * whole prefix at offset zero.
 */
package text

fun String.regionMatchesAt(thisOffset: Int, other: String, otherOffset: Int, length: Int, ignoreCase: Boolean): Boolean =
    if (!ignoreCase)
        (this as java.lang.String).regionMatches(thisOffset, other, otherOffset, length)
    else
        (this as java.lang.String).regionMatches(ignoreCase, thisOffset, other, otherOffset, length)

fun String.startsWith(prefix: String, ignoreCase: Boolean = false): Boolean {
    if (!ignoreCase)
        return (this as java.lang.String).startsWith(prefix)
    else
        return this.regionMatchesAt(0, prefix, 0, prefix.length, ignoreCase)
}
