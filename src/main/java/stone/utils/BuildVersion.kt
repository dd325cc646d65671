package stone.utils

import android.os.Build
import java.security.Security

/**
 * Android 6 and later keep keys in the Android key store; where that store is missing, the SDK keeps
 * them in its own key store file.
 */
fun hasMarshmallow(): Boolean =
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Security.getProvider("AndroidKeyStore") != null
