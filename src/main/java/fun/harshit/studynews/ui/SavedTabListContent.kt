package `fun`.harshit.studynews.ui

import X1.l1_2
import androidx.compose.foundation.layout.FillElement
import `fun`.harshit.studynews.data.NewsItem
import `fun`.harshit.studynews.data.NewsSearch
import `fun`.harshit.studynews.data.SearchFilters

/**
 * The list (left) pane of the Saved tab. Shows an empty state when nothing is saved, otherwise
 * a lazy list with the search header, a "no matches" row when the query filters everything
 * out, and the matching stories (one row per id).
 *
 * @param saved full saved list.
 * @param query the search query state.
 * @param sel the currently selected story, if any.
 * @param loader passed on to the story rows.
 * @param act the story actions wired through the rows.
 */
internal class SavedTabListContent(
    private val saved: List<NewsItem>,
    private val query: N.i0_2,
    private val sel: NewsItem?,
    private val loader: NewsLoader,
    private val act: StoryActions,
) : (N.m_2, Int) -> Unit {
    override fun invoke(c: N.m_2, p: Int) {
        // When the low two bits of p equal 2 and composer.x() returns true, composer.L() runs and
        // the pane returns without drawing anything.
        if ((p and 3) == 2) {
            val composer = c as N.q_2
            if (composer.x()) {
                composer.L()
                return
            }
        }
        // An empty saved list shows only the empty state, with no search header and no lazy list.
        if (saved.isEmpty()) {
            val composer = c as N.q_2
            composer.R(260379309)
            val fill: FillElement = androidx.compose.foundation.layout.c_2.c
            l1_2.k(
                "\uD83D\uDD16",
                "Nothing saved yet",
                fill,
                "Tap Save on a story, or swipe it right, to keep it here. Saved stories open offline.",
                null,
                null,
                null,
                composer,
                3510,
                112,
            )
            composer.p(false)
        } else {
            val composer = c as N.q_2
            composer.R(260582917)
            val key = savedTabQuery(query)
            // Search results, recomputed only when the saved list or the query changes.
            composer.R(562595271)
            // `or` rather than `||`, so both checks run every time, even when the first already
            // returns true.
            val searchChanged = composer.f(saved) or composer.f(key)
            var found = composer.G()
            if (searchChanged || found === N.l_2.b) {
                found = NewsSearch.run(
                    saved,
                    savedTabQuery(query),
                    SearchFilters(),
                    false,
                    { false },
                    System.currentTimeMillis(),
                )
                composer.b0(found)
            }
            val visible = found as List<NewsItem>
            composer.p(false)
            // Highlight terms, recomputed only when the query changes.
            val termsKey = savedTabQuery(query)
            composer.R(562599910)
            val termsChanged = composer.f(termsKey)
            var parsed = composer.G()
            if (termsChanged || parsed === N.l_2.b) {
                parsed = NewsSearch.parse(savedTabQuery(query)).highlight
                composer.b0(parsed)
            }
            val terms = parsed as List<String>
            composer.p(false)
            val fill: FillElement = androidx.compose.foundation.layout.c_2.c
            val padding = androidx.compose.foundation.layout.a_2.b(X1.n_2.d())
            val spacing = u.l_2.g(X1.n_2.c())
            composer.R(562607243)
            // Seven inputs, all checked on every pass because `or` does not short-circuit. The row
            // lambda is rebuilt if any check returns true or the slot still holds N.l_2.b;
            // otherwise the stored lambda is reused.
            val contentChanged = composer.f(query) or composer.h(saved) or composer.h(visible) or
                composer.h(sel) or composer.f(loader) or composer.f(act) or composer.h(terms)
            var content = composer.G()
            if (contentChanged || content === N.l_2.b) {
                // Rows come from visible with duplicate ids dropped, keeping the first, so each
                // row key is unique. For example, ids a, b, a give 2 rows.
                content = { scope: v.r_2 ->
                    v.r_2.a(scope, "q", V.b_2(1793393636, SavedSearchHeader(query, saved), true))
                    if (visible.isEmpty()) {
                        // Saved is non-empty on this branch, so an empty result means the query
                        // matched nothing. The "no matches" row then follows the search header.
                        v.r_2.a(scope, "none", V.b_2(1176383785, SavedEmptyHeader(query), true))
                    }
                    val list = visible.distinctBy { it.id }
                    val keyOf = { item: NewsItem -> item.id }
                    val typeOf = { _: NewsItem -> "story" }
                    val row = V.b_2(-632812321, SavedTabStoryRow(list, sel, loader, act, terms), true)
                    val rows = scope as v.h_2
                    rows.a.a(
                        list.size,
                        L0.l_2(
                            { index: Int -> keyOf(list[index]) },
                            { index: Int -> typeOf(list[index]) },
                            row,
                        ),
                    )
                }
                composer.b0(content)
            }
            composer.p(false)
            Z1.h_2.d(
                fill,
                null,
                padding,
                false,
                spacing,
                null,
                null,
                false,
                content as (v.r_2) -> Unit,
                composer,
                6,
                234,
            )
            composer.p(false)
        }
    }
}
