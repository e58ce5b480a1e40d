package `fun`.harshit.studynews

import app.ui.AnimationSettings.isPowerSaveModeOn

/**
 * Power — battery-save helper: returns a stretch multiplier (2 when power-save is on, else 1).
 */
object Power {
    /** Stretch multiplier: 2 on battery-save, else 1. */
    fun mult(): Long =
        if (isPowerSaveModeOn()) 2L else 1L
}
