package `fun`.harshit.studynews.data

/**
 * Sealed, so a `when` over Block can be exhaustive; a new subtype must be handled wherever one is.
 */
sealed interface Block {
    /** A prose paragraph. */
    data class Para(val text: Inl) : Block

    /** Heading at the given [level]. */
    data class Heading(val level: Int, val text: Inl) : Block

    /** Bulleted or numbered list — each of [items] is a list of blocks; [start] is the first number. */
    data class Items(
        val ordered: Boolean,
        val items: List<List<Block>>,
        val start: Int = 1,
    ) : Block

    /**
     * Holds raw String rather than Inl, so its text carries no inline formatting.
     */
    data class Code(val text: String) : Block

    /** Block quote holding its own nested [blocks]. */
    data class Quote(val blocks: List<Block>) : Block

    /** Image with its alt text. */
    data class Image(
        val url: String,
        val alt: String,
        /** Optional caption. */
        val caption: Inl?,
        /** Optional click target. */
        val link: String?,
    ) : Block

    /**
     * Row lengths are not checked against the header's.
     */
    data class Table(
        val header: List<Inl>,
        val rows: List<List<Inl>>,
    ) : Block

    /**
     * A single shared instance with no content.
     */
    data object Rule : Block
}
