/*
 * Builds a logging map from a list of user models, holding the first model's stone code and the
 * list size, or an empty map for null or empty input.
 */
package stone.converter

import stone.user.UserModel
import java.util.HashMap

object LoggerUserModelConverter : Converter<List<UserModel>?, Map<String, String>> {

    const val STONE_CODE = "STONE_CODE"
    const val USER_MODEL_LENGTH = "USER_MODEL_LENGTH"

    override fun from(input: List<UserModel>?): Map<String, String> {
        val map = HashMap<String, String>()
        input?.also {
            if (input.isNotEmpty()) {
                val dataMap = HashMap<String, String>()
                dataMap.putAll(map)
                // Only the first model's stoneCode is logged, and later models count only toward
                // the length.
                val userModel = it.first()
                dataMap[STONE_CODE] = userModel.stoneCode
                // The size is stored as text, so three models give "3".
                dataMap[USER_MODEL_LENGTH] = it.size.toString()
                return dataMap
            }
        }
        return emptyMap()
    }
}
