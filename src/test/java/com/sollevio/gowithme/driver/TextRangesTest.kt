/*
 * Checks, using only JUnit assertions, the string helpers in text and the progression types in
 * ranges, whose names match the Kotlin standard ones they are compared with. The cases include
 * ignore-case matching, search offsets, Unicode whitespace trimming, stepping to the last
 * reachable element, and empty-range equality.
 */
package com.sollevio.gowithme.driver

import org.junit.Assert.*
import org.junit.Test
import ranges.IntProgression
import ranges.IntRange
import ranges.coerceAtLeast
import ranges.coerceAtMost
import ranges.downTo
import text.contains
import text.equalsChar
import text.indexOfString
import text.regionMatchesChars
import text.startsWith
import text.trimChars

/** The functions on strings (text/) and ranges (ranges/). */
class TextRangesTest {
    @Test fun chars() {
        assertEquals(listOf(true, false, true, true, false),
            listOf('a'.equalsChar('a', false), 'a'.equalsChar('A', false), 'a'.equalsChar('A', true), 'İ'.equalsChar('I', true), 'a'.equalsChar('b', true)))
    }

    @Test fun prefixes() {
        assertEquals(listOf(true, false, true), listOf("Hello".startsWith("He"), "Hello".startsWith("he"), "Hello".startsWith("he", true)))
    }

    @Test fun search() {
        // The expected values are as follows. A case-sensitive search finds "BC" at 4, and
        // ignoring case finds it at 1. "ca" in the builder is at 2, and "bc" searched from 2 with
        // case ignored is found at 4, because index 1 is skipped. A missing text gives -1.
        assertEquals(listOf(4, 1, 2, 4, -1), listOf("abcABC".indexOfString("BC"), "abcABC".indexOfString("BC", 0, true),
            StringBuilder("abcabc").indexOfString("ca"), StringBuilder("abcABC").indexOfString("bc", 2, true), "abc".indexOfString("cd", 0, true)))
        assertEquals(listOf(true, true, false), listOf("Kotlin".contains("TLI", true), "Kotlin".contains(StringBuilder("TLI"), true), "Kotlin".contains("TLI")))
        // A negative start offset gives false rather than an exception.
        assertFalse("abc".regionMatchesChars(-1, "abc", 0, 1, false))
    }

    @Test fun trim() {
        // No-break and em spaces are trimmed as whitespace, and an all-space string trims to
        // empty.
        assertEquals(listOf("a b", "", "x"), listOf(" \ta b \n", "   ", "\u00A0x\u2003").map { it.trimChars().toString() })
    }

    @Test fun progressions() {
        assertEquals(listOf(1, 2, 3, 4), IntRange(1, 4).toList())
        assertEquals(listOf(5, 4, 3), (5 downTo 3).toList())
        assertEquals(listOf(1, 3, 5), IntProgression.fromClosedRange(1, 6, 2).toList())
        assertEquals(listOf(5, 3, 1), IntProgression.fromClosedRange(5, 0, -2).toList())
        // Starting at -5 with step 3 ends at 4, because the next value, 7, passes 5.
        assertEquals(listOf(-5, -2, 1, 4), IntProgression.fromClosedRange(-5, 5, 3).toList())
        // The progression ends exactly at Int.MAX_VALUE without wrapping past it.
        assertEquals(listOf(Int.MAX_VALUE - 2, Int.MAX_VALUE), IntProgression.fromClosedRange(Int.MAX_VALUE - 2, Int.MAX_VALUE, 2).toList())
        // Bounds running against the direction of the step give an empty progression.
        assertTrue((2 downTo 5).isEmpty() && (2 downTo 5).toList().isEmpty() && IntProgression.fromClosedRange(5, 1, 1).isEmpty())
        assertThrows(IllegalArgumentException::class.java) { IntProgression.fromClosedRange(1, 2, 0) }
        val it = IntRange(1, 1).iterator()
        it.next()
        // Calling next past the single element throws instead of repeating it.
        assertThrows(NoSuchElementException::class.java) { it.next() }
    }

    @Test fun rangeEquality() {
        // Every empty range equals every other empty range, and all of them hash to -1.
        assertEquals(IntRange(5, 3), IntRange(2, 1))
        assertEquals(listOf(-1, -1), listOf(IntRange(5, 3).hashCode(), IntRange(2, 1).hashCode()))
        assertNotEquals(IntRange(1, 3), IntRange(1, 4))
        assertEquals(IntRange(1, 3).hashCode(), IntRange(1, 3).hashCode())
        assertEquals("1..4", IntRange(1, 4).toString())
    }

    @Test fun coerce() {
        // Values already on the allowed side are returned unchanged; the others are raised or
        // lowered to 5.
        assertEquals(listOf(5, 7, 5, 2), listOf(3.coerceAtLeast(5), 7.coerceAtLeast(5), 9.coerceAtMost(5), 2.coerceAtMost(5)))
    }
}
