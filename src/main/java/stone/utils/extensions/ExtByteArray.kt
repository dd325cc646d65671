/*
 * Encodes the bytes as Base64 on a single line, because NO_WRAP suppresses line breaks.
 */
package stone.utils.extensions

import android.util.Base64

internal fun ByteArray.toBase64String(): String = Base64.encodeToString(this, Base64.NO_WRAP)
