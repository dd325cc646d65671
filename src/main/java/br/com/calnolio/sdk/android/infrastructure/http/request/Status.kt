/*
 * Stages a request moves through while it executes, with ERROR for failure.
 */
package br.com.calnolio.sdk.android.infrastructure.http.request

enum class Status {
    UNINITIALIZED,
    SENDING,
    SENT,
    RECEIVED,
    ERROR
}
