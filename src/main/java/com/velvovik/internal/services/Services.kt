package com.velvovik.internal.services

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.net.ConnectivityManager
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationPrivacy
import com.velvovik.sdk.base.CASHandler
import java.lang.ref.WeakReference

/** What the host supplies to every adapter and waterfall. */
object Services {

    class Settings {
        var debugMode = false
        var mutedAdSounds = false
        var userID = ""
    }

    class ContextService {
        /**
         * Reading this before the first setActivity throws UninitializedPropertyAccessException.
         */
        lateinit var context: Context
            private set
        private var current: WeakReference<Activity>? = null

        /** The host's current activity; without one, what needs it waits (ActivityNotFoundException). */
        val activity: Activity
            get() = current?.get() ?: throw ActivityNotFoundException("No current Activity")

        /** The host hands its current activity here before loading ads. */
        fun setActivity(activity: Activity) {
            // The application context is kept because it outlives the activity. The activity is
            // held only weakly, so a destroyed one can be collected, and after that [activity]
            // throws.
            context = activity.applicationContext
            current = WeakReference(activity)
        }
    }

    class Connectivity {
        /**
         * activeNetworkInfo is deprecated but still answers. A null network counts as not
         * connected.
         */
        @Suppress("DEPRECATION")
        fun isConnected() = contextService.context.getSystemService(ConnectivityManager::class.java)
            ?.activeNetworkInfo?.isConnected == true
    }

    /** Adapters by network name: [findAdapter] creates `com.velvovik.adapters.<net>Adapter` on first use. */
    class AdapterRegistry : HashMap<String, MediationAdapter>() {
        /**
         * Only a class that was created is cached. A failing reflective lookup returns null and is
         * tried again on every later call.
         */
        fun findAdapter(net: String): MediationAdapter? = get(net) ?: try {
            (Class.forName("com.velvovik.adapters.${net}Adapter").getDeclaredConstructor()
                .newInstance() as MediationAdapter).also { put(net, it) }
        } catch (e: ReflectiveOperationException) {
            null
        }
    }

    @JvmField
    val settings = Settings()

    @JvmField
    val contextService = ContextService()

    @JvmField
    val connectivity = Connectivity()

    @JvmField
    val adapters = AdapterRegistry()

    /** Setting new choices hands them to every adapter created. */
    @JvmStatic
    var privacy = MediationPrivacy()
        set(value) {
            // The field is set before adapters are told, so an adapter reading Services.privacy in
            // its callback sees the new value. Only adapters already in the registry are told.
            field = value
            adapters.values.forEach { it.onUserPrivacyChanged(value) }
        }

    fun isDebugEnabled() = settings.debugMode

    /** Offline, [task] is held back and runs again in 5 seconds. */
    fun isPostponed(task: Runnable): Boolean {
        if (connectivity.isConnected()) return false
        // When this returns true, the task is posted to the main thread 5000 ms later, and the
        // caller must not run it now.
        CASHandler.main(5000, task)
        return true
    }
}
