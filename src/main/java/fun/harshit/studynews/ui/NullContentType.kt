/*
 * Content-type function that gives every item null, so all items share one type.
 */
package `fun`.harshit.studynews.ui

internal val NullContentType: (Any?) -> Any? get() = {
    null
}
