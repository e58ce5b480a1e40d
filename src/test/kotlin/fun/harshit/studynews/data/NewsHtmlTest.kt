package `fun`.harshit.studynews.data

import `fun`.harshit.studynews.data.SpanKind.BOLD
import `fun`.harshit.studynews.data.SpanKind.LINK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * Checks NewsHtml.blocksOf, which turns article HTML or plain text into a list of Block values
 * with inline spans. It also checks the helpers for plain text, entity decoding and link and image
 * checks. One large document covers every block type at once, with relative URLs resolved against
 * the page URL passed as the second argument.
 */
class NewsHtmlTest {
    private fun p(s: String) = Block.Para(Inl(s))

    @Test fun blocksFromHtml() {
        val html = """<!doctype html><h2>Title</h2><p>Hello <b>bold</b> &amp; <a href="/x">link</a>
            <a href="javascript:alert(1)">js</a><p>Second<script>var a = "<p>no</p>";</script>
            <ul><li>one<li>two</ul><ol start="3"><li>three</ol>
            <blockquote><p>quoted</p></blockquote>
            <img src="http://cdn/x.jpg" alt="pic"><img src="t.gif" width="1" height="1">
            <a href="https://site/full"><img src="//cdn/y.png"></a>
            <figure><img data-src="pic.png"><figcaption>Cap</figcaption></figure>
            <table><tr><th>K</th><th>V</th></tr><tr><td>a</td><td>1</td></tr></table>
            <pre>  code
 line
</pre><hr>"""
        // Span offsets are start-inclusive and end-exclusive in the decoded text. Bold covers 6
        // until 10 in "Hello bold & link js", and the /x link covers 13 until 17. The javascript
        // link keeps its text but gets no span, the script body is dropped, and the 1x1 image is
        // skipped. http and protocol-relative sources become https, and data-src resolves against
        // /news/.
        val expected = listOf(
            Block.Heading(2, Inl("Title")),
            Block.Para(Inl("Hello bold & link js", listOf(Span(6, 10, BOLD), Span(13, 17, LINK, "https://site/x")))),
            p("Second"),
            Block.Items(false, listOf(listOf(p("one")), listOf(p("two")))),
            Block.Items(true, listOf(listOf(p("three"))), 3),
            Block.Quote(listOf(p("quoted"))),
            Block.Image("https://cdn/x.jpg", "pic", null, null),
            Block.Image("https://cdn/y.png", "", null, "https://site/full"),
            Block.Image("https://site/news/pic.png", "", Inl("Cap"), null),
            Block.Table(listOf(Inl("K"), Inl("V")), listOf(listOf(Inl("a"), Inl("1")))),
            Block.Code("code\n line"),
            Block.Rule,
        )
        val blocks = NewsHtml.blocksOf(html, "https://site/news/1")
        assertEquals(expected, blocks)
        // Only the three images that survived parsing are returned, and the one wrapped in a link
        // is among them.
        assertEquals(3, NewsHtml.images(blocks).size)
    }

    @Test fun plainTextBodies() {
        assertEquals(
            listOf(Block.Para(Inl("See https://a.com/x.", listOf(Span(4, 19, LINK, "https://a.com/x")))), p("Line & two")),
            NewsHtml.blocksOf("See https://a.com/x.\r\n\r\nLine &amp; two"),
        )
        // Block boundaries and a non-breaking space each become a single space.
        assertEquals("a b c", NewsHtml.plain("<p>a&nbsp;b</p><p>c</p>"))
        // The hex entity decodes to A, but &#0; is left as written instead of becoming a NUL
        // character.
        assertEquals("A&#0;", NewsHtml.decodeEntities("&#x41;&#0;"))
        assertNull(NewsHtml.safeImage("data:image/png;base64,xx"))
        // A relative href is refused when no base URL is given.
        assertNull(NewsHtml.safeHref("/rel"))
        // A div nested inside an inline element splits the paragraph, and the bold after it starts
        // its span again at offset 0.
        assertEquals(listOf(p("Hi x"), p("y"), Block.Para(Inl("bold text", listOf(Span(0, 9, BOLD))))),
            NewsHtml.blocksOf("<div>Hi <b>x<div>y</div>bold text</b></div>"))
    }
}
