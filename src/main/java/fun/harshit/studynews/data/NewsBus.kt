package `fun`.harshit.studynews.data

import kotlinx.coroutines.flow.MutableStateFlow

/** Tiny "something changed" signal: [poke] bumps the counter. */
object NewsBus {
    val tick = MutableStateFlow(0)
    /**
     * Each poke changes the value, so StateFlow, which skips equal values, emits every time.
     */
    fun poke() { tick.value += 1 }
}
