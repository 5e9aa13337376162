/*
 * Holds one test-suite ad unit and its instance lists, exposing the private numeric id only as a
 * string.
 */
package com.fyber.offerwall

data class TestSuiteAdUnit(
    private val id: Int,
    val name: String,
    val waterfallInstances: List<TestSuiteAdInstance>,
    val programmaticInstances: List<TestSuiteAdInstance>,
    val nonTraditionalInstances: List<TestSuiteAdInstance>
) {

    val idString: String = id.toString()

}
