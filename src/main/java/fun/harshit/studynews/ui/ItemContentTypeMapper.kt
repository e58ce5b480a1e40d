/*
 * Wraps an item-to-value function as an index lookup over the given list.
 */
package `fun`.harshit.studynews.ui

internal val ItemContentTypeMapper: ((Any?) -> Any?).(items: List<Any?>) -> (Int) -> Any? get() = { items: List<Any?> -> {
        val index = it
        val obj = items[index]
        this(obj)
    }
}
