/*
 * As a data class it compares by value, so CMatch equality compares both teams field by field.
 */
package `fun`.harshit.studynews.data

data class CTeam(val id: Int, val name: String, val short: String)
