/*
 * Counts a char as whitespace when either Java's whitespace test or its space-char test accepts
 * it.
 */
package text

inline fun Char.isWhitespace(): Boolean = Character.isWhitespace(this) || Character.isSpaceChar(this)
