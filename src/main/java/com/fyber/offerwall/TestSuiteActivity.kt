package com.fyber.offerwall

import android.app.Activity
import android.os.Bundle
import com.fyber.fairbid.sdk.R

/**
 * Hosts the test-suite screens; opened with the app id in the FB_APPID extra.
 */
class TestSuiteActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fb_activity_test_suite)
        // Only on first creation: after recreation the fragment manager restores the fragment, and
        // adding it again would give two.
        if (savedInstanceState == null) {
            val main = TestSuiteMainFragment()
            // A missing extra is passed on as a null FB_APPID.
            main.arguments = Bundle().apply { putString("FB_APPID", intent.getStringExtra("FB_APPID")) }
            fragmentManager.beginTransaction().add(R.id.fragment_frame, main).commit()
        }
    }
}
