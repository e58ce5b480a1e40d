/*
 * Turns a parsed article, a list of Block values whose inline text is held as Inl runs with offset
 * spans, into Compose UI. articleBlocks adds one lazy-list item per top-level block, and each item
 * calls BlockView, which picks a layout by block type and recurses into nested content in quotes
 * and list items. All inline text goes through styled, which lays span styles and URL links over
 * the plain text. Colours and type are read from ThemeAccess.get() where used, and an image tap
 * hands that image's url to the onImage callback.
 */
package `fun`.harshit.studynews.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import app.ui.Dimens as ThemeDimens
import app.ui.DsComponents.DsDivider as TextDivider
import app.ui.ThemeAccess
import app.ui.ThemeShapes
import app.ui.ThemeSpacing
import app.ui.themedBorder
import `fun`.harshit.studynews.data.Block
import `fun`.harshit.studynews.data.Inl
import `fun`.harshit.studynews.data.SpanKind

/** Renders the sealed block model. Block-level formatting preserved: paragraphs,
 *  headings, bold/italic/underline spans, blockquotes, bullet/numbered lists,
 *  code blocks, rules, images (tap to open the viewer) and tables. Theme-aware. */
@Composable
fun BlockView(block: Block, onImage: (String) -> Unit, modifier: Modifier = Modifier) {
    // Only the outermost element of each branch gets the caller's modifier; nested children start
    // from a fresh Modifier, so padding passed in by articleBlocks applies once per block.
    when (block) {
        is Block.Para -> Text(
            styled(block.text),
            modifier = modifier.fillMaxWidth(),
            color = ThemeAccess.get().text,
            style = bodyStyle,
        )
        is Block.Heading -> Text(
            styled(block.text),
            modifier = modifier.fillMaxWidth().padding(top = ThemeSpacing.lg()).semantics { heading() },
            color = ThemeAccess.get().text,
            fontWeight = FontWeight.SemiBold,
            style = if (block.level <= 2) ThemeAccess.get().type.titleStyle else ThemeAccess.get().type.headlineStyle,
        )
        is Block.Quote -> Row(
            modifier.fillMaxWidth().height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.spacedBy(ThemeSpacing.sm()),
        ) {
            // Accent bar along the left edge of the quote
            Box(
                Modifier.width(ThemeDimens.quoteBar).fillMaxHeight()
                    .background(ThemeAccess.get().brand.copy(alpha = 0.7f), ThemeShapes.pill())
            )
            // IntrinsicSize.Min on the Row lets the bar's fillMaxHeight match this column's
            // measured height, and weight(1f) gives the column all width left after the bar.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(ThemeSpacing.lg())) {
                // Paragraphs inside a quote are drawn here in muted italic rather than through
                // BlockView; any other block, including a nested quote, recurses with a default
                // modifier and so gets no bottom padding.
                block.blocks.forEach { inner ->
                    if (inner is Block.Para) Text(
                        styled(inner.text),
                        color = ThemeAccess.get().textMuted,
                        fontStyle = FontStyle.Italic,
                        style = bodyStyle,
                    )
                    else BlockView(inner, onImage)
                }
            }
        }
        is Block.Items -> Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(ThemeSpacing.xs())) {
            // Each item is itself a list of blocks, so one item can hold several paragraphs or a
            // nested list.
            block.items.forEachIndexed { i, item ->
                Row(Modifier, horizontalArrangement = Arrangement.spacedBy(ThemeSpacing.lg())) {
                    // Ordered markers count from block.start: with start = 3, the item at i = 2
                    // shows "5."; unordered items show a bullet. widthIn sets only a minimum, so a
                    // wider marker such as "10." pushes that item's text right.
                    Text(if (block.ordered) "${block.start + i}." else "•",
                        modifier = Modifier.widthIn(min = ThemeSpacing.md()),
                        color = ThemeAccess.get().brand,
                        style = bodyStyle)
                    // weight(1f) gives the item body the width left after the marker, so long text
                    // wraps inside it.
                    Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(ThemeSpacing.xs())) {
                        // Same split as in quotes: paragraphs are drawn directly in the normal
                        // text colour, other blocks recurse.
                        item.forEach { inner ->
                            if (inner is Block.Para) Text(styled(inner.text), color = ThemeAccess.get().text, style = bodyStyle)
                            else BlockView(inner, onImage)
                        }
                    }
                }
            }
        }
        is Block.Code -> Box(
            modifier.fillMaxWidth()
                .background(ThemeAccess.get().surfaceAlt.copy(alpha = 0.6f), ThemeShapes.card())
                .padding(ThemeSpacing.sm())
                .horizontalScroll(rememberScrollState()),
        ) {
            // softWrap = false keeps each code line unbroken; because background and padding come
            // before horizontalScroll in the Box modifier, the tinted box stays put while only the
            // text scrolls.
            Text(
                block.text,
                color = ThemeAccess.get().text,
                fontFamily = FontFamily.Monospace,
                softWrap = false,
                style = ThemeAccess.get().type.captionStyle,
            )
        }
        // Rule is a single object, so it is matched by equality, not by type; the divider gets
        // vertical padding on top of the caller's modifier.
        Block.Rule -> TextDivider(modifier.padding(vertical = ThemeSpacing.lg()))
        is Block.Image -> Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(ThemeSpacing.xs())) {
            val url = block.url
            // Blank alt text becomes null, so the image gets no description instead of an empty
            // one.
            val alt = if (block.alt.isBlank()) null else block.alt
            NewsImage(url, description = alt, onClick = { onImage(block.url) })
            // The caption is optional and is an Inl, so its spans and links are styled like body
            // text.
            block.caption?.let { caption ->
                Text(styled(caption), color = ThemeAccess.get().textMuted, style = ThemeAccess.get().type.captionStyle)
            }
        }
        is Block.Table -> {
            // Equal-weight columns; short rows are padded with empty cells.
            val columns = maxOf(block.header.size, block.rows.maxOfOrNull { it.size } ?: 0).coerceAtLeast(1)

            // Column count is the largest of the header size and every row size, at least 1: a
            // 2-cell header with rows of 3 and 1 cells gives 3 columns.
            Column(modifier.fillMaxWidth().themedBorder(ThemeShapes.card()).padding(ThemeSpacing.lg())) {
                // With an empty header, neither the header row nor its divider is drawn.
                if (block.header.isNotEmpty()) {
                    Row(
                        Modifier.fillMaxWidth().padding(vertical = ThemeSpacing.xs()),
                        horizontalArrangement = Arrangement.spacedBy(ThemeSpacing.lg()),
                    ) {
                        // Header positions past its end get an empty string, so every row has the
                        // same number of equally weighted cells and the columns line up.
                        repeat(columns) { index ->
                            Text(
                                block.header.getOrNull(index)?.let { styled(it) } ?: AnnotatedString(""),
                                modifier = Modifier.weight(1f),
                                color = ThemeAccess.get().text,
                                fontWeight = FontWeight.Bold,
                                style = ThemeAccess.get().type.tabularNumbersStyle,
                            )
                        }
                    }
                    TextDivider()
                }
                block.rows.forEachIndexed { rowIndex, row ->
                    Row(
                        Modifier.fillMaxWidth().padding(vertical = ThemeSpacing.xs()),
                        horizontalArrangement = Arrangement.spacedBy(ThemeSpacing.lg()),
                    ) {
                        // Each cell takes weight 1f, so all columns share the width equally
                        // regardless of their content.
                        repeat(columns) { index ->
                            Text(
                                row.getOrNull(index)?.let { styled(it) } ?: AnnotatedString(""),
                                modifier = Modifier.weight(1f),
                                color = ThemeAccess.get().text,
                                style = ThemeAccess.get().type.captionStyle,
                            )
                        }
                    }
                    // Dividers go only between rows; the last row is closed by the card border.
                    if (rowIndex < block.rows.lastIndex) TextDivider()
                }
            }
        }
    }
}

/**
 * Keys are "blk" plus the block's position, so they are unique within one call, but inserting a
 * block shifts the key of every later block, and a second call in the same lazy list would repeat
 * keys, which lazy lists do not allow. contentType is the block class name, so item reuse happens
 * only between blocks of the same kind.
 */
fun LazyListScope.articleBlocks(blocks: List<Block>, onImage: (String) -> Unit) {
    blocks.forEachIndexed { index, block ->
        item(key = "blk$index", contentType = block::class.simpleName) {
            // Spacing between top-level blocks comes from this bottom padding, not from BlockView
            // itself.
            BlockView(block, onImage, Modifier.padding(bottom = ThemeSpacing.sm()))
        }
    }
}

/** Body text with a relaxed 1.55× line height. */
private val bodyStyle: TextStyle
    /**
     * The getter is composable because it reads the theme, and it builds a fresh style on each
     * access.
     */
    @Composable get() {
        val type = ThemeAccess.get().type
        // For example, a 16sp body font gives a 24.8sp line height.
        return type.bodyTextStyle.copy(lineHeight = ThemeAccess.get().type.bodyTextStyle.fontSize * 1.55f)
    }

@Composable fun styled(inl: Inl): AnnotatedString {
    val linkColor = ThemeAccess.get().brand
    val linkStyle = SpanStyle(color = linkColor, textDecoration = TextDecoration.Underline)
    // Code spans get a monospaced font on a faint brand-coloured background.
    val codeStyle = SpanStyle(fontFamily = FontFamily.Monospace, background = ThemeAccess.get().brand.copy(alpha = 0.12f))
    val base = inl.text
    return buildAnnotatedString {
        append(base)
        // Spans are applied in list order; overlapping spans combine, so bold and italic over the
        // same range both show.
        inl.spans.forEach { span ->
            val start = span.start.coerceIn(0, base.length); val end = span.end.coerceIn(0, base.length)
            // Offsets are clamped to the text first: a 5..100 span on 20 characters styles 5..20,
            // and spans left empty or reversed are skipped.
            if (end > start) when (span.kind) {
                SpanKind.BOLD -> addStyle(SpanStyle(fontWeight = FontWeight.Bold), start, end)
                SpanKind.ITALIC -> addStyle(SpanStyle(fontStyle = FontStyle.Italic), start, end)
                SpanKind.UNDERLINE -> addStyle(SpanStyle(textDecoration = TextDecoration.Underline), start, end)
                SpanKind.STRIKE -> addStyle(SpanStyle(textDecoration = TextDecoration.LineThrough), start, end)
                SpanKind.CODE -> addStyle(codeStyle, start, end)
                // A LINK span with a null href adds nothing and its text stays plain; otherwise
                // the range becomes a tappable URL annotation drawn in brand colour with an
                // underline.
                SpanKind.LINK -> span.href?.let { href ->
                    addLink(LinkAnnotation.Url(href, TextLinkStyles(style = linkStyle)), start, end)
                }
            }
        }
    }
}
