/*
 * Holds the parts of a query request: projection, selection with arguments, sort order, limit and
 * offset, all null by default. equals and hashCode are overridden so that filters whose arrays
 * have equal contents count as equal.
 */
package br.com.calnolio.selvetix.datacontainer.api.filter

data class Filter(
    val columnsProjection: Array<String>? = null,
    val whereClause: String? = null,
    val whereArguments: Array<String>? = null,
    val resultsSorting: String? = null,
    val resultsLimit: Int? = null,
    val resultsOffset: Int? = null
) {
    /**
     * Sort direction words for building resultsSorting strings such as "column DESC".
     */
    companion object SORTING {
        const val ASC = "ASC"
        const val DESC = "DESC"
    }

    // Arrays are compared and hashed by content
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires exactly the same class, so a subclass instance never equals a Filter.
        if (javaClass != other?.javaClass) return false

        other as Filter

        // Two null arrays match, but a null array and a non-null one do not.
        if (columnsProjection != null) {
            if (other.columnsProjection == null) return false
            if (!columnsProjection.contentEquals(other.columnsProjection)) return false
        } else if (other.columnsProjection != null) return false
        if (whereClause != other.whereClause) return false
        if (whereArguments != null) {
            if (other.whereArguments == null) return false
            if (!whereArguments.contentEquals(other.whereArguments)) return false
        } else if (other.whereArguments != null) return false
        if (resultsSorting != other.resultsSorting) return false
        if (resultsLimit != other.resultsLimit) return false
        if (resultsOffset != other.resultsOffset) return false

        return true
    }

    override fun hashCode(): Int {
        // Each field is folded in with factor 31 and null adds 0, so Filter() with every field
        // null hashes to 0; content hashing keeps this consistent with equals.
        var result = columnsProjection?.contentHashCode() ?: 0
        result = 31 * result + (whereClause?.hashCode() ?: 0)
        result = 31 * result + (whereArguments?.contentHashCode() ?: 0)
        result = 31 * result + (resultsSorting?.hashCode() ?: 0)
        result = 31 * result + (resultsLimit ?: 0)
        result = 31 * result + (resultsOffset ?: 0)
        return result
    }
}
