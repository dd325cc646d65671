package stone.utils

import android.os.Build

/**
 * Android 6 and later have the Android key store.
 */
fun hasMarshmallow(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
