/*
 * Compares two chars, optionally ignoring case by matching their uppercase forms or the lowercase
 * of those uppercase forms.
 */
package text

fun Char.equalsChar(other: Char, ignoreCase: Boolean): Boolean {
    if (this == other) return true
    if (!ignoreCase) return false
    val uppercaseChar: Char = this.uppercaseChar()
    val uppercaseOther: Char = other.uppercaseChar()
    return uppercaseChar == uppercaseOther || uppercaseChar.lowercaseChar() == uppercaseOther.lowercaseChar()
}
