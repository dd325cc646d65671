package cielo.orders.aidl.v2

import android.os.Parcel

abstract class Versionable {

    /**
     * Runs the specified block of code if the current version is at least the specified version.
     *
     * @param minVersion The minimum version required to execute the block of code.
     * @param block The block of code to be executed if the current version is at least the specified version.
     * @return The result of the block of code if the current version meets the minimum version requirement, or null otherwise.
     */
    fun <T> withVersion(minVersion: Int, block: () -> T): T? =
        if (version >= minVersion) block() else null

    companion object {
        /**
         * Use to deserialize a versioned object. The version read from the parcel is passed to the block
         * and set on the object it returns.
         *
         * @return versioned object.
         */
        @JvmStatic
        fun <T : Versionable> deserializeWithVersion(source: Parcel, create: (Int) -> T): T {
            // The version int must come first in the parcel, and create reads the remaining fields
            // after it.
            val v = source.readInt()
            return create(v).apply {
                // Assigned after create, replacing the subclass default so a later write repeats
                // the read layout.
                version = v
            }
        }

    }

    /**
     * Stores the version information for the current object.
     * The version is used to determine compatibility between different versions of the object.
     */
    abstract var version: Int
}

/**
 * Performs an action at least a certain version
 */
fun <T> Int.atLeast(minVersion: Int, block: () -> T): T? {
    // Below minVersion the block never runs and null is returned.
    return if (this >= minVersion) block() else null
}
