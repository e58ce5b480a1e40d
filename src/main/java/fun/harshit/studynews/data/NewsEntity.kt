/*
 * Holds a named entity plus an optional kind tag.
 */
package `fun`.harshit.studynews.data

class NewsEntity(val name: String, val kind: String = "")
