/*
 * Checks that LazyProperty runs its initializer exactly once, even when the initializer yields
 * null, and that assignment replaces the value.
 */
package com.fyber.offerwall

import org.junit.Assert.*
import org.junit.Test

class LazyPropertyTest {
    @Test
    fun `initializes once, also to null, and can be set`() {
        var calls = 0
        var name: String? by LazyProperty { calls++; null }
        assertNull(name)
        assertNull(name)
        name = "set"
        assertEquals("set", name)
        assertEquals(1, calls)
    }
}
