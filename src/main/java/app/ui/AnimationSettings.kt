package app.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf

/**
 * Request animation settings and detect system-wide animation disabling.
 * Checks Settings.Global.ANIMATOR_DURATION_SCALE — when the user turns off animations
 * in Developer Options, this returns 0.0, and composables should skip animation work.
 *
 * Also provides power save mode detection.
 */
object AnimationSettings {

    /**
     * When null, no observers are registered and both reads below return their defaults (1.0 and
     * false).
     */
    val appContext: Context? = app.extensions.appContext

    /**
     * Reactive Compose state that reflects the current animator duration scale.
     * 1.0 = normal, 0.0 = animations off, 0.5 = faster.
     */
    val animatorDurationScale: MutableFloatState = mutableFloatStateOf(readAnimatorDurationScale())

    /** Power save mode state, read from PowerManager. */
    val powerSaveMode: MutableState<Boolean> = mutableStateOf(queryPowerSaveMode())

    /**
     * Runs after the property initialisers, so both states already hold their first values.
     */
    init {
        appContext?.let { ctx ->
            // Register observers so the Compose states update reactively
            runCatching {
                // Changes are delivered on the main looper, so the Compose state is written on the
                // main thread.
                ctx.contentResolver.registerContentObserver(
                    Settings.Global.getUriFor(Settings.Global.ANIMATOR_DURATION_SCALE),
                    false,
                    AnimatorScaleObserver(Handler(Looper.getMainLooper()))
                )
                // Skipped if the content observer registration throws; both registrations share
                // one runCatching.
                val receiver = PowerSaveReceiver()
                val filter = IntentFilter("android.os.action.POWER_SAVE_MODE_CHANGED")
                if (Build.VERSION.SDK_INT >= 33) {
                    ctx.registerReceiver(receiver, filter, null, null, Context.RECEIVER_NOT_EXPORTED)
                } else {
                    ctx.registerReceiver(receiver, filter, null, null, Context.RECEIVER_NOT_EXPORTED)
                }
            }
        }
    }

    /** True when the OS has globally disabled animations. */
    fun isAnimationDisabled(): Boolean = animatorDurationScale.floatValue == 0f

    fun isPowerSaveModeOn(): Boolean = powerSaveMode.value

    /**
     * Any failure, including a null appContext, reports power save as off.
     */
    fun queryPowerSaveMode(): Boolean =
        runCatching {
            appContext!!.getSystemService(PowerManager::class.java)!!.isPowerSaveMode
        }.getOrDefault(false)

    /**
     * Falls back to 1.0 (normal speed) when the setting is missing or cannot be read.
     */
    fun readAnimatorDurationScale(): Float =
        runCatching {
            Settings.Global.getFloat(
                appContext!!.contentResolver,
                Settings.Global.ANIMATOR_DURATION_SCALE,
                1.0f
            )
        }.getOrDefault(1.0f)
}

/** Re-reads the animator duration scale when the setting changes. */
private class AnimatorScaleObserver(handler: Handler) : ContentObserver(handler) {
    override fun onChange(selfChange: Boolean) {
        AnimationSettings.animatorDurationScale.floatValue = AnimationSettings.readAnimatorDurationScale()
    }
}

/** Re-queries power save mode when it changes. */
private class PowerSaveReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        AnimationSettings.powerSaveMode.value = AnimationSettings.queryPowerSaveMode()
    }
}

/** Lighter work while power save is on. */
object PerfMode {
    val lite: Boolean get() = AnimationSettings.isPowerSaveModeOn()
}
