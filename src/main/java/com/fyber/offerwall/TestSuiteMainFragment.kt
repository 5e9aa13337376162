/*
 * Shows the test suite's main screen with the app ID and a fixed SDK version string. The screen
 * also has entry points to the networks and placements screens and a close control. Android calls
 * onCreateView, then onViewCreated, then onActivityCreated. The lateinit view fields are bound in
 * onViewCreated and read only in onActivityCreated, so that order must hold.
 */
package com.fyber.offerwall

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fyber.fairbid.sdk.R

class TestSuiteMainFragment : Fragment() {
    private lateinit var rootView: View
    private lateinit var sdkVersionTextView: TextView
    private lateinit var appIdTextView: TextView
    private lateinit var networksLayout: View
    private lateinit var placementsLayout: View
    private lateinit var closeImage: View

    /**
     * Adding to the back stack lets Back return to this screen from the networks screen. Both
     * navigation methods replace the same frame.
     */
    private fun openNetworks(view: View) {
        fragmentManager.beginTransaction()
            .replace(R.id.fragment_frame, NetworksFragment())
            .addToBackStack(null)
            .commit()
    }

    private fun openPlacements(view: View) {
        fragmentManager.beginTransaction()
            .replace(R.id.fragment_frame, PlacementsFragment())
            .addToBackStack(null)
            .commit()
    }

    /**
     * Closing ends the whole host activity, not just this fragment.
     */
    private fun closeTestSuite(view: View) {
        activity.finish()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        sdkVersionTextView.text = sdkVersionTextView.context.getString(R.string.fb_ts_sdk_version, "3.43.0")

        // If the arguments lack "FB_APPID", the screen shows "Unknown".
        val appId = arguments.getString("FB_APPID") ?: "Unknown"
        appIdTextView.text = appIdTextView.context.getString(R.string.fb_ts_main_screen_app_id_text, appId)

        // The method references fit View.OnClickListener because each takes the clicked View,
        // which they ignore.
        networksLayout.setOnClickListener(::openNetworks)
        placementsLayout.setOnClickListener(::openPlacements)
        closeImage.setOnClickListener(::closeTestSuite)

        ViewUtils.setVisible(rootView, true)
        ViewUtils.setEnabled(rootView, true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fb_fragment_main, container, false)
    }

    /**
     * This binds the view fields that onActivityCreated later reads; reading them earlier would
     * throw an UninitializedPropertyAccessException.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        sdkVersionTextView = view.findViewById(R.id.sdk_version)
        appIdTextView = view.findViewById(R.id.app_id)
        networksLayout = view.findViewById(R.id.TestSuite_StatusFrame)
        placementsLayout = view.findViewById(R.id.TestSuite_Placements)
        closeImage = view.findViewById(R.id.TestSuite_Close)
    }

}
