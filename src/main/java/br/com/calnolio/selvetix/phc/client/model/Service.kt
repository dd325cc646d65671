/*
 * Holds a named service with a time-to-live and a host list, and tracks a selected index so
 * callers can take the first host and then step through later ones.
 */
package br.com.calnolio.selvetix.phc.client.model

import br.com.calnolio.selvetix.phc.client.model.error.NoMoreHostsException

data class Service(
    val name: String,
    val timeToLive: Int,
    val hostList: List<ServiceHost>
) {
    private var selectedIndex = 0

    fun getNextPriorityHost(): ServiceHost? {
        return try {
            // The index is raised before it is read, so right after getTopPriorityHost the next
            // call returns the second host; past the end it throws NoMoreHostsException.
            hostList[++selectedIndex]
        } catch (e: IndexOutOfBoundsException) {
            throw NoMoreHostsException()
        }
    }

    fun getTopPriorityHost(): ServiceHost? {
        return try {
            // Resets the selection to 0; an empty list throws NoMoreHostsException.
            hostList.first().also { selectedIndex = 0 }
        } catch (e: NoSuchElementException) {
            throw NoMoreHostsException()
        }
    }
}
