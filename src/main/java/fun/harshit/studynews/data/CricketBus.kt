package `fun`.harshit.studynews.data

import kotlinx.coroutines.flow.MutableStateFlow

// Change signal: poke() bumps the tick so collectors can refresh.
object CricketBus {
    val tick = MutableStateFlow(0)
    fun poke() {
        // The value only grows, so StateFlow never drops a poke as an equal value.
        tick.value = tick.value + 1
    }
}
