package rede.smartrede.commons.state

/**
 * States of the SDK guarded by [RedeSdkState].
 */
enum class SdkState {
    IDLE,
    BUSY
}
