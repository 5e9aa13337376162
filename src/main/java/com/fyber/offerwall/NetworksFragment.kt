/*
 * Builds the test-suite network list in code: one row per adapter from the registry, each with its
 * marketing name and its icon at the start, stacked vertically inside a scroll view.
 */
package com.fyber.offerwall

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * Test-suite screen listing each network adapter in use with its icon.
 */
class NetworksFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        NetworkAdapterRegistry.get().adapters.forEach {
            list.addView(TextView(context).apply {
                text = it.marketingName
                // Only the left drawable is set; the zeros leave the other sides empty.
                setCompoundDrawablesWithIntrinsicBounds(it.iconResource, 0, 0, 0)
            })
        }
        return ScrollView(context).apply { addView(list) }
    }
}
