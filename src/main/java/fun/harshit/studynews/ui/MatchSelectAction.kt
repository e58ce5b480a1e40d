/*
 * Produces a no-argument action that reports this match's id to the callback.
 */
package `fun`.harshit.studynews.ui

import `fun`.harshit.studynews.data.CMatch

internal val MatchSelectAction: CMatch.((Long) -> Unit) -> () -> Unit get() = { onSelect ->
    { onSelect(this.id) }
}
