/*
 * Names a backfill source, whose name keys its resume cursor, and supplies its record loader.
 */
package `fun`.harshit.studynews.sync

class BackfillSource(val name: String, val load: () -> List<SyncRec>)
