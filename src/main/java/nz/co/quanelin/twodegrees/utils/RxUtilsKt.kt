@file:JvmName("RxUtilsKt")

package nz.co.quanelin.twodegrees.utils

import android.content.SharedPreferences

import io.a.n

fun SharedPreferences.observe(key : String) : n<SharedPreferences> {

    // Nothing is emitted on subscription, only on later changes to the key.
    return n.create { emitter ->

        val listener = SharedPreferences.OnSharedPreferenceChangeListener { changedPreferences, changedKey ->
            run {
                // Changes to other keys are ignored.
                if (key == changedKey) {
                    emitter.a(changedPreferences)
                }
            }
        }

        registerOnSharedPreferenceChangeListener(listener)

        // This lambda unregisters the listener, so it is never left registered.
        emitter.a {
            unregisterOnSharedPreferenceChangeListener(listener)
        }
    }
}
