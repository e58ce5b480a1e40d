/*
 * Converts article bodies into a flat list of Block values for rendering, and also yields plain
 * text, image lists and autolinked spans from them. HTML goes through two passes. parseDom builds
 * a loose Node tree with a tag stack that tolerates unclosed and stray tags. Conv then walks that
 * tree, buffering inline text and styled spans in an InlineBuilder and flushing it as a paragraph
 * whenever a block boundary is reached. Link and image URLs pass through safeHref and safeImage,
 * which accept only a few schemes and resolve relative paths against an http(s) base. MAX_CHARS,
 * MAX_DEPTH and MAX_BLOCKS bound the input size, the nesting depth and the output size.
 */
package `fun`.harshit.studynews.data

import java.net.URI

/**
 * Turns HTML (or plain text) bodies into a block/inline tree with a small
 * hand-rolled parser that only handles the tag subset needed for rendering.
 */
object NewsHtml {
    /**
     * Caps both the open-tag stack in parseDom and the recursion depth of Conv.sub, so deeply
     * nested markup cannot grow the stack without limit.
     */
    private const val MAX_DEPTH = 48

    /** Main entry. `baseUrl` resolves relative image src / links. */
    fun blocksOf(body: String, baseUrl: String? = null): List<Block> {
        // Blank input yields no blocks. Text with no tag-shaped substring is treated as plain
        // text, so entities still decode and URLs still become links.
        if (body.isBlank()) return emptyList()
        if (!looksLikeHtml(body)) return plainToBlocks(body)
        return parse(body, baseUrl)
    }

    /** Flat list of images in a block tree. */
    fun images(blocks: List<Block>): List<Block.Image> {
        // Walks recursively into quotes and every list item, in document order. Images inside
        // tables or headings are not reached, because only Image, Quote and Items are inspected.
        val out = ArrayList<Block.Image>()
        fun go(b: Block) {
            when (b) {
                is Block.Image -> out += b
                is Block.Quote -> b.blocks.forEach { go(it) }
                is Block.Items -> b.items.forEach { it.forEach(::go) }
                else -> {}
            }
        }
        blocks.forEach(::go)
        return out
    }

    private fun plainToBlocks(body: String): List<Block> {
        // Entities are decoded before splitting, so an encoded newline entity would also act as a
        // paragraph break.
        val s = decodeEntities(body.replace("\r\n", "\n"))
        // The alternation matches either a blank-line run or a single newline, so every non-empty
        // line becomes its own paragraph. For example, "a\nb\n\nc" yields the three paragraphs
        // "a", "b" and "c".
        val paras = s.split(Regex("\\n\\s*\\n|\\n"))
            .map { it.trim() }.filter { it.isNotEmpty() }
        // Caps the output at MAX_BLOCKS, the same limit that Conv.walk applies to HTML.
        return paras.take(MAX_BLOCKS).map { Block.Para(linkify(it)) }
    }

    /** Autolink http(s) URLs in a plain span. */
    fun linkify(s: String): Inl {
        // Span offsets index straight into s, which is returned unchanged, so the offsets stay
        // valid.
        val spans = ArrayList<Span>()
        URL.findAll(s).forEach { m ->
            var end = m.range.last + 1
            // peel trailing sentence punctuation that greedy matching swallowed
            while (end > m.range.first && s[end - 1] in ".,;:!?)]}'\"") end--
            val href = safeHref(s.substring(m.range.first, end)) ?: return@forEach
            if (end > m.range.first) spans += Span(m.range.first, end, SpanKind.LINK, href)
        }
        return Inl(s, spans)
    }

    /**
     * Matches "<br>", "</p>" or "<a href=x>", but not "a < b" or "<3", because a letter must
     * follow the '<' and optional slash.
     */
    fun looksLikeHtml(s: String): Boolean = TAG_LIKE.containsMatchIn(s)

    // ---------- DOM ----------

    class Node(
        val tag: String,
        val attrs: Map<String, String> = emptyMap(),
        val text: String? = null,
    ) {
        // Only element nodes receive children; text nodes are leaves whose content lives in text.
        val children = ArrayList<Node>()
        // A node counts as text exactly when text is non-null, whatever its tag; the parser uses
        // "#text" for these nodes and "#root" for the top.
        val isText get() = text != null
    }

    /**
     * Void tags are attached as children but never pushed onto the open stack, and their closing
     * tags are ignored.
     */
    private val VOID = setOf(
        "br", "hr", "img", "input", "meta", "link", "source", "wbr", "col", "area", "base", "embed", "param", "track",
    )

    /** Content whose raw text must not be parsed as markup; close at matching tag only. */
    private val RAW_TEXT = setOf("script", "style", "textarea", "title", "noscript", "template")

    /** Rendered content we never want, regardless of nesting. */
    private val DROP = setOf(
        "script", "style", "iframe", "object", "embed", "form", "input", "button", "select", "textarea",
        "svg", "math", "noscript", "template", "head", "title", "canvas", "audio", "video", "link", "meta",
        "base", "frame", "frameset", "applet", "dialog", "nav", "option", "optgroup", "map", "area", "source", "track",
    )

    /**
     * Each of these tags forces a paragraph flush before and after its content in walk, so its
     * text never merges with neighbouring inline text.
     */
    private val BLOCKISH = setOf(
        "p", "div", "section", "article", "main", "header", "footer", "aside", "details", "summary", "address",
        "center", "fieldset", "legend", "dd", "dt", "dl", "body", "html", "li", "tr", "td", "th", "thead",
        "tbody", "tfoot", "figcaption",
    )

    /** Block-level tags that auto-end an open `<p>`. */
    private val CLOSES_P = setOf(
        "div", "h1", "h2", "h3", "h4", "h5", "h6", "ul", "ol", "table", "blockquote", "pre", "hr",
        "figure", "section", "article", "p", "dl", "li",
    )

    /** Tags that bound the search for an open `<p>` to close. */
    private val SCOPE = setOf(
        "div", "td", "th", "li", "blockquote", "section", "article", "ul", "ol", "table",
        "body", "figure", "main", "aside",
    )

    /**
     * The base URL is kept only when it starts with "http", so link and image resolution is off
     * for any other base. The final flushPara emits text still buffered after the last node.
     */
    fun parse(html: String, baseUrl: String? = null): List<Block> {
        if (html.isBlank()) return emptyList()
        val root = parseDom(html)
        // Depth starts at 0. Each nested Conv.sub call adds one, up to MAX_DEPTH.
        val conv = Conv(baseUrl?.takeIf { it.startsWith("http") }, 0)
        // Only the root's children are walked, so the synthetic "#root" node never reaches walk.
        conv.nodes(root.children)
        conv.flushPara()
        return conv.out.toList()
    }

    /**
     * Returns a synthetic root whose children are the top-level nodes. Stack index 0 always holds
     * that root, and every loop below stops at index 1, so the root is never popped.
     */
    internal fun parseDom(html0: String): Node {
        // Input beyond MAX_CHARS is cut off, which may split a tag; an opening tag left
        // unterminated by the cut ends parsing below.
        val html = if (html0.length > MAX_CHARS) html0.substring(0, MAX_CHARS) else html0
        val root = Node("#root")
        val stack = ArrayList<Node>()
        stack += root
        val n = html.length
        fun top() = stack[stack.size - 1]
        // Adjacent text runs are merged into one text node, so a run split by a skipped comment,
        // such as "a<!--x-->b", becomes the single node "ab".
        fun addText(s: String) {
            if (s.isEmpty()) return
            val last = top().children.lastOrNull()
            if (last != null && last.isText) {
                // The last text node is replaced rather than mutated, because Node.text is
                // read-only.
                top().children[top().children.size - 1] = Node("#text", text = last.text.orEmpty() + s)
            } else top().children += Node("#text", text = s)
        }
        // Applies implied end tags before a new element is opened. For "<ul><li>a<li>b" the second
        // li finds the first one at the top and pops it, making the two items siblings.
        fun autoClose(name: String) {
            when (name) {
                "li" -> { // close an open li within the nearest list
                    // The search stops at the nearest ul or ol, so a nested list's li never closes
                    // an li of the outer list.
                    for (i in stack.size - 1 downTo 1) {
                        if (stack[i].tag == "li") { while (stack.size > i) stack.removeAt(stack.size - 1); break }
                        if (stack[i].tag == "ul" || stack[i].tag == "ol") break
                    }
                }
                "tr" -> for (i in stack.size - 1 downTo 1) {
                    // The search stops at table, so a nested table's tr never closes a row of an
                    // outer table.
                    if (stack[i].tag == "tr") { while (stack.size > i) stack.removeAt(stack.size - 1); break }
                    if (stack[i].tag == "table") break
                }
                "td", "th" -> for (i in stack.size - 1 downTo 1) {
                    val t = stack[i].tag
                    // A new cell closes the open cell of the same row, but the search stops at the
                    // row or table boundary.
                    if (t == "td" || t == "th") { while (stack.size > i) stack.removeAt(stack.size - 1); break }
                    if (t == "tr" || t == "table") break
                }
                "dt", "dd" -> for (i in stack.size - 1 downTo 1) {
                    val t = stack[i].tag
                    // A new dt or dd closes the open dt or dd within the same dl.
                    if (t == "dt" || t == "dd") { while (stack.size > i) stack.removeAt(stack.size - 1); break }
                    if (t == "dl") break
                }
            }
            // For "<p>a<div>b" the open p is closed before div is pushed, so the div becomes its
            // sibling.
            if (name in CLOSES_P) { // close an open paragraph within scope
                for (i in stack.size - 1 downTo 1) {
                    val t = stack[i].tag
                    if (t == "p") { while (stack.size > i) stack.removeAt(stack.size - 1); break }
                    // Stopping at a SCOPE tag means a div inside a p's ancestor does not close a p
                    // that lies outside that div.
                    if (t in SCOPE) break
                }
            }
        }
        // Pops everything from the nearest open element with this tag upward, which also closes
        // any unclosed elements inside it. A close tag with no open match changes nothing, and the
        // root can never be matched.
        fun closeUpTo(name: String) {
            var i = stack.size - 1
            while (i > 0 && stack[i].tag != name) i--
            if (i <= 0) i = -1
            if (i > 0) while (stack.size > i) stack.removeAt(stack.size - 1)
        }

        // Main scan. Each step emits the text up to the next '<' and then handles a comment,
        // declaration, closing tag or opening tag, moving i past it.
        var i = 0
        loop@ while (i < n) {
            val lt = html.indexOf('<', i)
            if (lt < 0) { addText(decodeEntities(html.substring(i))); break }
            if (lt > i) addText(decodeEntities(html.substring(i, lt)))
            if (html.startsWith("<!--", lt)) {
                // An unterminated comment swallows the rest of the input.
                i = html.indexOf("-->", lt + 4); i = if (i < 0) n else i + 3; continue
            }
            // Declarations such as "<!DOCTYPE html>" and processing instructions are skipped up to
            // the next '>'.
            if (lt + 1 < n && (html[lt + 1] == '!' || html[lt + 1] == '?')) {
                i = html.indexOf('>', lt + 1); i = if (i < 0) n else i + 1; continue
            }
            if (lt + 1 < n && html[lt + 1] == '/') {
                // A closing tag with no '>' ends parsing, and the remaining input is dropped.
                val gt = html.indexOf('>', lt); if (gt < 0) break
                var name = html.substring(lt + 2, gt).trim().lowercase()
                // Keeps only the leading letters and digits, so "</p foo>" and "</div/>" close p
                // and div.
                for (k in name.indices) if (!name[k].isLetterOrDigit()) { name = name.substring(0, k); break }
                if (name.isNotEmpty() && name !in VOID) closeUpTo(name)
                i = gt + 1; continue
            }
            // opening tag: scan for unquoted '>'
            if (lt + 1 >= n || !html[lt + 1].isLetter()) { addText("<"); i = lt + 1; continue }
            // Quote tracking lets a '>' inside a quoted attribute value, such as title="a>b", stay
            // part of the tag.
            var j = lt + 1; var quote = 0.toChar()
            while (j < n) {
                val c = html[j]
                if (quote != 0.toChar()) { if (c == quote) quote = 0.toChar() }
                else if (c == '"' || c == '\'') quote = c
                else if (c == '>') break
                j++
            }
            // An opening tag with no closing '>' ends parsing, and its partial text is dropped.
            if (j >= n) { i = n; break@loop }
            val raw = html.substring(lt + 1, j); i = j + 1
            // A trailing '/', as in "<br/>" or "<div/>", marks the tag self-closing, so it is
            // never pushed even when the tag is not void.
            val selfClose = raw.endsWith("/")
            val body = if (selfClose) raw.dropLast(1) else raw
            val sp = body.indexOfFirst { it.isWhitespace() }
            val name = (if (sp < 0) body else body.substring(0, sp)).lowercase()
            // The content of raw-text tags is skipped outright and never turned into nodes. A
            // self-closing "<script/>" skips nothing.
            if (name in RAW_TEXT && !selfClose) {
                // skip to the matching close tag; unterminated raw text ends parsing
                val close = Regex("</" + Regex.escape(name) + "\\s*>", RegexOption.IGNORE_CASE).find(html, i)
                if (close != null) { i = close.range.last + 1; continue@loop }
                i = n; continue@loop
            }
            // Implied closes must run before the new node is attached, so it lands under the
            // correct parent.
            autoClose(name)
            val attrs = parseAttrs(if (sp < 0) "" else body.substring(sp))
            val node = Node(name, attrs)
            top().children += node
            // Past MAX_DEPTH the node is still attached but not pushed, so its would-be children
            // become its siblings under the current top.
            if (name !in VOID && !selfClose && stack.size < MAX_DEPTH) stack += node
        }
        return root
    }

    // ---------- conversion ----------

    class InlineBuilder {
        /**
         * Text of the paragraph being built. Span offsets index into it.
         */
        val sb = StringBuilder()
        val spans = ArrayList<Span>()
        /**
         * Starts true, so leading whitespace of a paragraph is dropped instead of turned into a
         * space.
         */
        var lastSpace = true
        /** How many paragraphs [take] has ended, so a span can tell that one ended inside it. */
        var takes = 0

        /**
         * Outside pre mode each whitespace run collapses to one space. For example, "a \n\t b"
         * appends "a b".
         */
        fun text(s: String, pre: Boolean) {
            if (pre) {
                // In pre mode text is copied verbatim, and lastSpace follows the final character
                // so later normal text does not add a duplicate space.
                sb.append(s); lastSpace = s.endsWith(" ") || s.endsWith("\n"); return
            }
            for (c in s) {
                if (c.isWhitespace()) {
                    if (!lastSpace) { sb.append(' '); lastSpace = true }
                } else { sb.append(c); lastSpace = false }
            }
        }

        /**
         * Trailing spaces are trimmed before the newline. At most one newline is added in a row,
         * and none at the start of an empty buffer, so "<br><br>" yields a single line break.
         */
        fun br() {
            while (sb.isNotEmpty() && sb[sb.length - 1] == ' ') sb.setLength(sb.length - 1)
            if (sb.isNotEmpty() && sb[sb.length - 1] != '\n') sb.append('\n')
            lastSpace = true
        }

        /**
         * Trailing spaces and newlines are cut, and every span is clipped to the new length; spans
         * left empty are dropped. The buffer and spans are always reset and takes always grows,
         * even when null is returned for empty text.
         */
        fun take(): Inl? {
            var e = sb.length
            while (e > 0 && (sb[e - 1] == ' ' || sb[e - 1] == '\n')) e--
            val text = sb.substring(0, e)
            val kept = spans.mapNotNull { s ->
                val end = minOf(s.end, e)
                if (end > s.start) Span(s.start, end, s.kind, s.href) else null
            }
            sb.setLength(0); spans.clear(); lastSpace = true; takes++
            return if (text.isNotEmpty()) Inl(text, kept) else null
        }
    }

    /**
     * One converter per nesting level. Nested content such as list items, quotes and cells goes
     * through sub with a fresh Conv, so each has its own block list and paragraph buffer.
     */
    class Conv(val base: String?, val depth: Int) {
        /**
         * The blocks produced so far. walk stops adding content once this reaches MAX_BLOCKS.
         */
        val out = ArrayList<Block>()
        val ib = InlineBuilder()
        private var pre = 0

        /**
         * Emits the buffered inline text as a paragraph. Calling it with an empty buffer adds
         * nothing, so it is called freely before and after block elements.
         */
        fun flushPara() {
            val t = ib.take()
            if (t != null) out += Block.Para(t)
        }

        /**
         * Walks the children first and then records one span over the text they added. Nested
         * styles therefore yield separate, overlapping spans, each with its own kind.
         */
        private fun addSpan(kind: SpanKind, href: String?, n: Node) {
            var start = ib.sb.length
            val takes = ib.takes
            nodes(n.children)
            val end = ib.sb.length
            // A block child ended the paragraph, so the span covers the new one from its start.
            if (ib.takes != takes) start = 0
            if (end > start) ib.spans += Span(start, end, kind, href)
        }

        /** Flat text+links for an arbitrary subtree. */
        fun inlineOf(children: List<Node>): Inl =
            mergeInl(sub(children).flatMap { blockInl(it) })

        /**
         * Collects every inline text in a block, including table cells and image captions. Code
         * text becomes an Inl with no spans, and a Rule contributes nothing.
         */
        private fun blockInl(b: Block): List<Inl> = when (b) {
            is Block.Para -> listOf(b.text)
            is Block.Heading -> listOf(b.text)
            is Block.Quote -> b.blocks.flatMap { blockInl(it) }
            is Block.Items -> b.items.flatMap { item -> item.flatMap { blockInl(it) } }
            is Block.Code -> listOf(Inl(b.text))
            is Block.Image -> listOfNotNull(b.caption)
            is Block.Table -> b.header + b.rows.flatten()
            Block.Rule -> emptyList()
        }

        /** Collect a table's grid, flattening thead/tbody/tfoot sections into row order. */
        private fun table(n: Node): Block.Table? {
            // Each entry pairs a header flag with one row's cell contents.
            val rows = ArrayList<Pair<Boolean, List<Inl>>>()
            fun collect(node: Node, inHead: Boolean) {
                // Only direct td and th children of a tr count as cells, and each cell is
                // converted through inlineOf, so its nested blocks flatten to newline-joined text.
                for (c in node.children) when (c.tag) {
                    "tr" -> {
                        val cells = c.children.filter { it.tag == "td" || it.tag == "th" }
                        if (cells.isNotEmpty())
                            // A row counts as a header when it sits in thead or when all of its
                            // cells are th.
                            rows += (inHead || cells.all { it.tag == "th" }) to
                                cells.map { cell -> inlineOf(cell.children) }
                    }
                    "thead" -> collect(c, true)
                    "tbody", "tfoot" -> collect(c, false)
                    "caption" -> {}
                    else -> if (c.children.isNotEmpty() && c.tag !in DROP) collect(c, inHead)
                }
            }
            collect(n, false)
            if (rows.isEmpty()) return null
            // Only the first row can become the header. A later header-flagged row stays in the
            // body.
            val head = if (rows[0].first) rows[0].second else emptyList()
            // Keeps at most 200 body rows.
            val body = (if (rows[0].first) rows.drop(1) else rows).take(200).map { it.second }
            // A table with no header and only empty or blank rows yields null, and walk then emits
            // nothing for it.
            if (head.isEmpty() && (body.isEmpty() || body.all { row -> row.isEmpty() || row.all { it.isBlank() } })) return null
            return Block.Table(head, body)
        }

        /** Attaches the figcaption to the last uncaptioned image, else appends it as a paragraph. */
        private fun figure(n: Node) {
            // Only the first figcaption is used; its blank text counts as no caption.
            val captionNode = n.children.firstOrNull { it.tag == "figcaption" }
            val caption = captionNode?.let { inlineOf(it.children) }?.takeIf { !it.isBlank() }
            val converted = sub(n.children.filter { it.tag != "figcaption" })
            if (caption == null) { out += converted; return }
            // For a figure holding two images without captions, the second one gets the caption,
            // because the search picks the last match.
            val idx = converted.indexOfLast { it is Block.Image && it.caption == null }
            if (idx >= 0) for ((j, b) in converted.withIndex())
                out += if (j == idx) (b as Block.Image).copy(caption = caption) else b
            else { out += converted; out += Block.Para(caption) }
        }

        /**
         * Depth-first, returning the first img in document order, including the node itself.
         */
        private fun findImg(n: Node): Node? {
            if (n.tag == "img") return n
            for (c in n.children) { val f = findImg(c); if (f != null) return f }
            return null
        }

        /**
         * Accepts an img or any wrapper, such as picture, and uses the first img inside it; if
         * none is found, nothing is emitted.
         */
        private fun image(n0: Node, caption: Inl?, link: String?) {
            val n = if (n0.tag == "img") n0 else findImg(n0) ?: return
            val attrs = n.attrs
            // Non-numeric sizes such as "100%" parse to null and do not trigger the skip below.
            val w = attrs["width"]?.toIntOrNull()
            val h = attrs["height"]?.toIntOrNull()
            if ((w != null && w <= 2) || (h != null && h <= 2)) return // tracking pixel
            val src = imageSource(attrs, base) ?: return
            // Flushes any pending text first, so the text stays before the image in output order.
            flushPara()
            // alt falls back to title and then to empty, and is trimmed and capped at 300
            // characters.
            val alt = attrs["alt"] ?: attrs["title"] ?: ""
            out += Block.Image(src, alt.trim().take(300), caption, link)
        }

        /**
         * Collects the raw text of a subtree for pre blocks. Whitespace is kept as is, br becomes
         * a newline, p and div end with a newline, and dropped tags add nothing.
         */
        fun textOf(n: Node, sb: StringBuilder) {
            if (n.isText) { sb.append(n.text); return }
            if (n.tag in DROP) return
            if (n.tag == "br") { sb.append('\n'); return }
            n.children.forEach { textOf(it, sb) }
            if (n.tag == "p" || n.tag == "div") sb.append('\n')
        }

        fun nodes(children: List<Node>) { children.forEach { walk(it) } }

        /** Convert nested content with its own paragraph buffer. */
        fun sub(children: List<Node>): List<Block> {
            // Past MAX_DEPTH nested content is discarded, so a deeply nested list or quote returns
            // no blocks.
            if (depth >= MAX_DEPTH) return emptyList()
            val c = Conv(base, depth + 1)
            c.nodes(children)
            c.flushPara()
            return c.out
        }

        /**
         * Dispatches one node: text goes into the inline buffer, formatting tags become spans, and
         * block tags flush the buffer and append blocks. The MAX_BLOCKS check makes every later
         * node a no-op once out is full.
         */
        fun walk(n: Node) {
            if (out.size >= MAX_BLOCKS) return
            if (n.isText) {
                ib.text(n.text!!, pre > 0); return
            }
            val tag = n.tag
            // A dropped tag contributes nothing from its whole subtree.
            if (tag in DROP) return
            when (tag) {
                "strong", "b" -> addSpan(SpanKind.BOLD, null, n)
                "em", "i", "cite", "var", "dfn" -> addSpan(SpanKind.ITALIC, null, n)
                "u", "ins" -> addSpan(SpanKind.UNDERLINE, null, n)
                "s", "strike", "del" -> addSpan(SpanKind.STRIKE, null, n)
                "code", "tt", "kbd", "samp" -> addSpan(SpanKind.CODE, null, n)
                "mark" -> addSpan(SpanKind.BOLD, null, n)
                "br" -> ib.br()
                "wbr" -> {}
                "dt" -> { flushPara(); addSpan(SpanKind.BOLD, null, n); flushPara() }
                "hr" -> { flushPara(); out += Block.Rule }
                "pre" -> {
                    // The pre branch reads its subtree through textOf, bypassing the inline
                    // buffer, so formatting inside pre is lost but line breaks survive.
                    flushPara()
                    val sb = StringBuilder(); textOf(n, sb)
                    // Leading whitespace and trailing newlines are trimmed, and the code text is
                    // capped at 20000 characters.
                    val text = sb.toString().trimEnd('\n', '\r').trimStart()
                    if (text.isNotBlank()) out += Block.Code(text.take(20000))
                }
                "blockquote" -> {
                    flushPara()
                    val children = sub(n.children)
                    if (children.isNotEmpty()) out += Block.Quote(children)
                }
                "ul", "ol" -> {
                    flushPara()
                    // Only direct li children become items. Each is converted separately, and
                    // items that yield no blocks are dropped.
                    val items = n.children.filter { it.tag == "li" }.map { sub(it.children) }
                        .filter { it.isNotEmpty() }
                    // A list with no usable items falls back to walking its children inline, so
                    // stray text inside a ul is still shown.
                    if (items.isNotEmpty()) out += Block.Items(tag == "ol", items,
                        n.attrs["start"]?.toIntOrNull()?.coerceIn(0, 9999) ?: 1)
                    else nodes(n.children)
                }
                "a" -> {
                    // href is null when the scheme is not allowed or a relative link cannot be
                    // resolved. The link's text is then walked without a link span.
                    val href = NewsHtml.safeHref(n.attrs["href"], base)
                    val wrapped = n.children.firstOrNull { it.tag == "img" || it.tag == "picture" }
                    // A wholly image-wrapping link (linked screenshot, thumbnail) is
                    // an image the user can open — but only when that's all it is. A
                    // headline that happens to start with an icon stays text.
                    if (wrapped != null && n.children.all {
                            it.tag == "img" || it.tag == "picture"
                                || (it.isText && it.text!!.isBlank()) }) {
                        // For a link that wraps only images and blank text, the first img or
                        // picture is emitted as an image block that carries the link.
                        image(wrapped, null, href)
                    } else when {
                        href != null -> addSpan(SpanKind.LINK, href, n)
                        else -> nodes(n.children)
                    }
                }
                "picture", "img" -> image(n, null, null)
                "figure" -> { flushPara(); figure(n) }
                "figcaption" -> { flushPara(); nodes(n.children); flushPara() }
                "table" -> { flushPara(); out += table(n) ?: return }
                "h1", "h2", "h3", "h4", "h5", "h6" -> {
                    // Flushing first leaves only the heading's own text in the buffer.
                    flushPara(); nodes(n.children)
                    // The level comes from the tag's digit; for example "h3" gives 3. An empty
                    // heading adds no block.
                    ib.take()?.let { out += Block.Heading(tag[1] - '0', it) }
                }
                else -> {
                    // Tags not listed above, such as span, are transparent: their children are
                    // walked in place.
                    if (tag in BLOCKISH) { flushPara(); nodes(n.children); flushPara() }
                    else nodes(n.children)
                }
            }
        }
    }

    // ---------- sanitization ----------

    private fun clean(s: String?): String =
        (s ?: "").filter { it.code >= 0x20 && it != (0x7f).toChar() }.trim()

    /** Only http(s)/mailto/tel; resolves protocol-relative and relative to `base`. */
    fun safeHref(raw: String?, base: String? = null): String? {
        // clean strips control characters and DEL and then trims. Fragment-only links such as
        // "#top" are rejected.
        val s = clean(raw)
        if (s.isEmpty() || s.startsWith("#")) return null
        val lower = s.lowercase()
        val colon = lower.indexOf(':')
        val slash = lower.indexOf('/')
        // has a scheme (colon before any slash)
        if (colon > 0 && (slash < 0 || colon < slash)) {
            return when (lower.substring(0, colon)) {
                "http", "https", "mailto", "tel" -> if (s.length <= 2000) s else null
                else -> null
            }
        }
        if (s.startsWith("//")) return ("https:$s").takeIf { it.length <= 2000 }
        // A relative link is kept only when a base exists and the resolved result is an http(s)
        // URL of at most 2000 characters.
        if (!base.isNullOrBlank()) resolve(s, base)
            ?.takeIf { it.length <= 2000 && (it.startsWith("http://") || it.startsWith("https://")) }
            ?.let { return it }
        return null
    }

    /**
     * Best src for an image: src and lazy-load attributes in order, then the last
     * srcset candidate.
     */
    private fun imageSource(a: Map<String, String>, base: String?): String? {
        // The first attribute that passes safeImage wins, so an invalid src falls through to the
        // lazy-load attributes.
        for (k in listOf("src", "data-src", "data-original", "data-lazy-src")) {
            safeImage(a[k], base)?.let { return it }
        }
        // data-srcset is read only when srcset is absent.
        val set = a["srcset"] ?: a["data-srcset"]
        // Each candidate keeps the text before its first space. For "a.jpg 1x, b.jpg 2x" the last
        // candidate, b.jpg, is chosen.
        if (set != null) return safeImage(
            set.split(',').map { it.trim().substringBefore(' ') }.lastOrNull { it.isNotEmpty() }, base)
        return null
    }

    /** Only http(s) images; cleartext http is upgraded to https. */
    fun safeImage(raw: String?, base: String? = null): String? {
        val s = clean(raw)
        // Empty values and values over 2000 characters are rejected before any scheme check.
        if (s.isEmpty() || s.length > 2000) return null
        val lower = s.lowercase()
        return when {
            lower.startsWith("https://") -> s
            lower.startsWith("http://") -> "https://" + s.substring(7)
            s.startsWith("//") -> "https:$s"
            else -> {
                val colon = lower.indexOf(':')
                val slash = lower.indexOf('/')
                // A relative path needs a base. The resolved result passes the same https check
                // and upgrade as a direct URL.
                if (colon > 0 && (slash < 0 || colon < slash)) null // non-http scheme (javascript:, data:…)
                else if (base.isNullOrBlank()) null
                else resolve(s, base)?.let {
                    when {
                        it.startsWith("https://") -> it
                        it.startsWith("http://") -> "https://" + it.substring(7)
                        else -> null
                    }
                }
            }
        }
    }

    /**
     * Uses java.net.URI, so a base or path with characters URI rejects throws, and any exception
     * yields null instead of propagating.
     */
    private fun resolve(rel: String, base: String): String? = try {
        URI(base).resolve(rel).toString()
    } catch (e: Exception) {
        null
    }

    // ---------- full text ----------

    /** Reads the whole block tree as plain text. */
    fun text(blocks: List<Block>): String {
        // The output is the block tree's text joined by single spaces, with no paragraph breaks.
        val sb = StringBuilder()
        // Blank texts are skipped and each text is trimmed, so no doubled separators appear.
        fun add(s: String) { if (s.isNotBlank()) { if (sb.isNotEmpty()) sb.append(' '); sb.append(s.trim()) } }
        fun go(b: Block) {
            when (b) {
                is Block.Para -> add(b.text.text)
                is Block.Heading -> add(b.text.text)
                is Block.Quote -> b.blocks.forEach(::go)
                is Block.Items -> b.items.forEach { it.forEach(::go) }
                is Block.Code -> add(b.text)
                is Block.Image -> b.caption?.let { add(it.text) }
                is Block.Table -> { b.header.forEach { add(it.text) }; b.rows.forEach { r -> r.forEach { add(it.text) } } }
                Block.Rule -> {}
            }
        }
        blocks.forEach(::go)
        return sb.toString()
    }

    /** Plain text of a body that may be HTML, decoded and whitespace-collapsed. */
    fun plain(body: String?): String {
        // Null or blank input gives an empty string.
        if (body.isNullOrBlank()) return ""
        // HTML goes through parse with no base, since only text is needed. Non-HTML input is only
        // entity-decoded.
        val s = if (looksLikeHtml(body)) text(parse(body, null)) else decodeEntities(body)
        // The object replacement character becomes a space, and every whitespace run, including
        // newlines, collapses to one space.
        return s.replace('\uFFFC', ' ').replace(Regex("\\s+"), " ").trim()
    }

    /** Joins the non-blank parts with newlines, shifting their spans accordingly. */
    internal fun mergeInl(parts: List<Inl>): Inl {
        // Blank parts are dropped. A single remaining part is returned as is, with no copy.
        val nonBlank = parts.filter { !it.isBlank() }
        if (nonBlank.isEmpty()) return Inl("")
        if (nonBlank.size == 1) return nonBlank[0]
        val sb = StringBuilder()
        val spans = ArrayList<Span>()
        nonBlank.forEachIndexed { k, p ->
            if (k > 0) sb.append('\n')
            // off is where this part starts in the joined text. Joining "ab" with "cd" gives
            // "ab\ncd", and a span 0..1 in "cd" moves to 3..4.
            val off = sb.length; sb.append(p.text)
            p.spans.forEach { spans += Span(it.start + off, it.end + off, it.kind, it.href) }
        }
        return Inl(sb.toString(), spans)
    }

    // ---------- entities ----------

    fun decodeEntities(s: String): String {
        // Strings without '&' are returned as is, with no copy.
        if (!s.contains('&')) return s
        val sb = StringBuilder(s.length)
        var i = 0
        while (i < s.length) {
            val c = s[i]
            if (c == '&') {
                val semi = s.indexOf(';', i + 1)
                // An entity is decoded only when its semicolon sits 2 to 12 characters after the
                // '&', so the name is 1 to 11 characters long. "&amp;" decodes to "&". "&;" and "&
                // long text;" stay literal.
                if (semi in (i + 2)..(i + 12)) {
                    // Named entities are looked up case-sensitively, so "&AMP;" stays literal.
                    val body = s.substring(i + 1, semi)
                    val decoded = when {
                        body.startsWith("#") -> {
                            // A hex reference uses an x or X after '#'; otherwise the digits are
                            // read as decimal. Malformed digits give null, and the text stays
                            // literal.
                            val cp = if (body.length > 1 && (body[1] == 'x' || body[1] == 'X'))
                                body.substring(2).toIntOrNull(16) else body.substring(1).toIntOrNull()
                            // Zero, values above the Unicode range and surrogate code points are
                            // left undecoded.
                            cp?.takeIf { it in 1..0x10FFFF && it !in 0xD800..0xDFFF }
                                ?.let { if (it == 0xA0) " " else String(Character.toChars(it)) }
                        }
                        else -> ENTITIES[body]
                    }
                    // When decoding fails, the '&' falls through and is copied as literal text,
                    // and scanning resumes at the next character.
                    if (decoded != null) { sb.append(decoded); i = semi + 1; continue }
                }
            }
            sb.append(c); i++
        }
        return sb.toString()
    }

    /**
     * Named entities that decodeEntities recognises. Any other name is left as literal text.
     */
    private val ENTITIES = mapOf(
        "amp" to "&", "lt" to "<", "gt" to ">", "quot" to "\"", "apos" to "'", "nbsp" to " ",
        "ndash" to "\u2013", "mdash" to "\u2014", "hellip" to "\u2026", "lsquo" to "\u2018", "rsquo" to "\u2019",
        "ldquo" to "\u201c", "rdquo" to "\u201d", "copy" to "\u00a9", "reg" to "\u00ae", "trade" to "\u2122",
        "bull" to "\u2022", "middot" to "\u00b7", "laquo" to "\u00ab", "raquo" to "\u00bb", "euro" to "\u20ac",
        "pound" to "\u00a3", "yen" to "\u00a5", "cent" to "\u00a2", "deg" to "\u00b0", "times" to "\u00d7",
        "rarr" to "\u2192", "larr" to "\u2190", "shy" to "", "zwnj" to "", "zwj" to "",
        "ensp" to " ", "emsp" to " ", "thinsp" to " ",
        "sect" to "\u00a7", "para" to "\u00b6", "frac12" to "\u00bd", "plusmn" to "\u00b1",
        "eacute" to "\u00e9", "egrave" to "\u00e8", "agrave" to "\u00e0", "ouml" to "\u00f6",
        "uuml" to "\u00fc", "auml" to "\u00e4", "ntilde" to "\u00f1",
    )

    private val TAG_LIKE = Regex("<\\s*/?\\s*[a-zA-Z][a-zA-Z0-9]*(\\s[^>]*)?/?>")
    /**
     * Greedy up to whitespace, angle brackets or a double quote. linkify then peels trailing
     * punctuation.
     */
    private val URL = Regex("https?://[^\\s<>\"]+")

    /**
     * Reads the attribute part of an opening tag. Names are lowercased and the first occurrence
     * wins, so a later duplicate src is ignored.
     */
    private fun parseAttrs(src: String): Map<String, String> {
        val out = LinkedHashMap<String, String>()
        var i = 0; val n = src.length
        while (i < n) {
            // Slashes between attributes are skipped like whitespace.
            while (i < n && (src[i].isWhitespace() || src[i] == '/')) i++
            val start = i
            while (i < n && !src[i].isWhitespace() && src[i] != '=' && src[i] != '/' && src[i] != '>') i++
            if (i == start) { i++; continue }
            val name = src.substring(start, i).lowercase()
            while (i < n && src[i].isWhitespace()) i++
            var value = ""
            // An attribute without '=' gets an empty value, as in "disabled".
            if (i < n && src[i] == '=') {
                i++
                while (i < n && src[i].isWhitespace()) i++
                if (i < n && (src[i] == '"' || src[i] == '\'')) {
                    val q = src[i]; i++
                    val vs = i
                    // An unterminated quoted value runs to the end of the tag text.
                    while (i < n && src[i] != q) i++
                    value = src.substring(vs, i); if (i < n) i++
                } else {
                    val vs = i
                    // An unquoted value runs to the next whitespace and may include '>' or quotes.
                    while (i < n && !src[i].isWhitespace()) i++
                    value = src.substring(vs, i)
                }
            }
            // Names over 24 characters are dropped, and values are entity-decoded, so "a&amp;b" is
            // stored as "a&b".
            if (name.length <= 24 && name !in out) out[name] = decodeEntities(value)
        }
        return out
    }

    // ---------- bounds ----------

    const val MAX_BLOCKS = 800
    /**
     * Input longer than this is truncated in parseDom before scanning.
     */
    const val MAX_CHARS = 600_000
}
