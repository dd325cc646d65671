package stone.cache

import android.content.Context

/**
 * The SDK's cache, kept per application context.
 */
class ApplicationCache(val context: Context)
