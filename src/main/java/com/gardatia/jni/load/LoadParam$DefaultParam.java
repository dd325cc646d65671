package com.gardatia.jni.load;

/**
 * Package-private with no members, so only types in com.gardatia.jni.load can name it.
 */
interface LoadParam$DefaultParam {
}
