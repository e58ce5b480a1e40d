package `fun`.harshit.studynews.sync

/**
 * Resumable backfill over [sources], walked in order. Resume is cursor-based on the
 * composite key "kind|id": a cursor names the last record handed to [emit], and the next
 * run continues after it. The cursor is set after each chunk, before that chunk's flush,
 * and cleared once a source is complete.
 *
 * Backpressure: [backlog] is checked before every chunk; past [maxBacklog] the flusher is
 * forced and the backlog re-checked, and the run stops incomplete if it is still too high.
 */
class BackfillRunner(
    private val sources: List<BackfillSource>,
    private val progress: SyncProgress,
    private val emit: (SyncRec) -> Boolean,
    private val flush: suspend () -> Unit,
    private val backlog: () -> Int,
    private val pause: suspend (Long) -> Unit,
    private val chunk: Int = 200,
    private val throttleMs: Long = 400,
    private val maxBacklog: Int = 2000,
) {
    class Result(val emitted: Int, val chunks: Int, val complete: Boolean)

    suspend fun run(): Result {
        var emitted = 0
        var chunks = 0
        for (src in sources) {
            val records = src.load()                 // one source in memory at a time
            val done = progress.cursor(src.name)
            val start = if (done == null) 0
                else records.indexOfFirst { "${it.kind}|${it.id}" == done } + 1
            var i = start
            while (i < records.size) {
                if (backlog() > maxBacklog) {        // let the flusher catch up
                    flush()
                    if (backlog() > maxBacklog) return Result(emitted, chunks, complete = false)
                }
                for (rec in records.subList(i, minOf(records.size, i + chunk))) {
                    // Only records that emit accepts are counted.
                    if (emit(rec)) emitted++
                }
                // Advances by chunk, or by the remainder on the last chunk: 450 records with chunk
                // 200 end at 200, 400 and 450.
                i += minOf(records.size, i + chunk) - i
                chunks++
                progress.setCursor(src.name, "${records[i - 1].kind}|${records[i - 1].id}")
                flush()
                // There is no pause after a source's last chunk.
                if (i < records.size) pause(throttleMs)
            }
            // With the cursor cleared, a later run starts this source from its first record again.
            progress.setCursor(src.name, null)       // source complete
        }
        return Result(emitted, chunks, complete = true)
    }
}
