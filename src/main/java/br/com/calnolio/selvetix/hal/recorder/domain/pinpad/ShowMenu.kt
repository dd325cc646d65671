/*
 * Holds a menu tied to an event id and parameter, with items that each pair a label with an aid.
 * Data-class equality compares the items array by reference.
 */
package br.com.calnolio.selvetix.hal.recorder.domain.pinpad

import com.google.gson.annotations.Expose

data class ShowMenu(@Expose val eventId: Int, @Expose val eventParam: String, @Expose val items: Array<MenuItem>) {
    data class MenuItem(
        @Expose val label: String,
        @Expose val aid: String
    )
}
