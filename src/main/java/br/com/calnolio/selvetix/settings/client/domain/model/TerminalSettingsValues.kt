/*
 * Holds a setting's local, remote and default values and resolves them in either priority order;
 * defaultValue wins only when both others are null.
 */
package br.com.calnolio.selvetix.settings.client.domain.model

data class TerminalSettingsValues<T>(
    val localValue: T? = null,
    val remoteValue: T? = null,
    val defaultValue: T
) {
    val localOrRemoteOrDefault: T
        get() = localValue ?: remoteValue ?: defaultValue

    val remoteOrLocalOrDefault: T
        get() = remoteValue ?: localValue ?: defaultValue
}
