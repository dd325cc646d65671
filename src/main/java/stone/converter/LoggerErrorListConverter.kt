/*
 * Flattens a nullable error list into a single-entry logging map, or an empty map for null or
 * empty input.
 */
package stone.converter

import stone.application.enums.ErrorsEnum

object LoggerErrorListConverter : Converter<List<ErrorsEnum>?, Map<String, String>> {

    const val KEY_ERROR = "ERROR"

    override fun from(input: List<ErrorsEnum>?): Map<String, String> {
        input?.also {
            if (it.isNotEmpty()) {
                // Errors are joined by their toString with underscores, so errors X and Y give
                // "X_Y".
                return mapOf(Pair(KEY_ERROR, it.joinToString("_")))
            }
        }
        return emptyMap()
    }
}
