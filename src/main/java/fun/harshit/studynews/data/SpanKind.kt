/*
 * Lists the formatting kinds a Span can apply to its run.
 */
package `fun`.harshit.studynews.data

enum class SpanKind { BOLD, ITALIC, UNDERLINE, STRIKE, CODE, LINK }
