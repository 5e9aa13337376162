/*
 * Implements ActivityProvider with an empty body, so every member keeps the interface's defaults.
 */
package com.velvovik.adapters.digitalturbine

import com.fyber.fairbid.internal.ActivityProvider

internal class DtActivityProviderStub : ActivityProvider
