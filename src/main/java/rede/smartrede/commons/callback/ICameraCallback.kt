/*
 * Callback that receives the outcome of a camera operation as a single string.
 */
package rede.smartrede.commons.callback

interface ICameraCallback {
    fun onResultCamera(result: String)
}
