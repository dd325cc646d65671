package br.com.calnolio.selvetix.config.helper

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager

/**
 * A class responsible for managing and accessing native keys securely
 * @property context The Android application context used to load native libraries
 */
@SuppressLint("UnsafeDynamicallyLoadedCode")
class KeysProperties @Throws(PackageManager.NameNotFoundException::class) constructor(private val context: Context) {
    /**
     * Initializes the KeysProperties instance and loads the native library
     * @throws UnsatisfiedLinkError if the native library cannot be loaded
     */
    init {
        // The constructor throws NameNotFoundException when the config app is not installed.
        val packageInfo = context.packageManager.getApplicationInfo(
            Constants.CONFIG_APP,
            0
        )

        val lib = packageInfo.nativeLibraryDir

        // With no native directory nothing is loaded, and later calls to the external functions
        // throw UnsatisfiedLinkError.
        if(!lib.isNullOrEmpty()) {
            System.load("${packageInfo.nativeLibraryDir}/libnative-lib.so")
        }
    }

    /**
     * Retrieves the client key from the native library
     * @return The client key as a String
     * @throws UnsatisfiedLinkError if the native method cannot be called
     */
    external fun getClientKey(): String

    /**
     * Retrieves the salt value from the native library
     * @return The salt value as a String
     * @throws UnsatisfiedLinkError if the native method cannot be called
     */
    external fun getSalt(): String
}
