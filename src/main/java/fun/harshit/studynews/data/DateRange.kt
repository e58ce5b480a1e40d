/*
 * Date-range choices, each pairing a display label with a span in milliseconds.
 */
package `fun`.harshit.studynews.data

/**
 * MONTH counts 30 days: 30 × 86,400,000 = 2,592,000,000 ms.
 */
enum class DateRange(val label: String, val ms: Long) { ANY("Any time", 0), DAY("Past 24 hours", 86_400_000), WEEK("Past week", 604_800_000), MONTH("Past month", 2_592_000_000) }
