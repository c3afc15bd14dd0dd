/*
 * Turns changes to one SharedPreferences key into an Observable.
 */
@file:JvmName("RxUtilsKt")

package nz.co.quanelin.twodegrees.utils

import android.content.SharedPreferences

import io.reactivex.Observable

fun SharedPreferences.observe(key : String) : Observable<SharedPreferences> {

    // Emits the preferences object on each later change to key, never the current value at
    // subscribe time, and unregisters the listener when the subscription is disposed.
    return Observable.create { emitter ->

        val listener = SharedPreferences.OnSharedPreferenceChangeListener { changedPreferences, changedKey ->
            run {
                if (key == changedKey) {
                    emitter.onNext(changedPreferences)
                }
            }
        }

        registerOnSharedPreferenceChangeListener(listener)

        emitter.setCancellable {
            unregisterOnSharedPreferenceChangeListener(listener)
        }
    }
}
