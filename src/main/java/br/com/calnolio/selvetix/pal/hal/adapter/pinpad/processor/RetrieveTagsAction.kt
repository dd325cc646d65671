package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import br.com.calnolio.payment.domain.exception.PalException
import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.command.retrieveTags
import kotlinx.coroutines.CoroutineScope

/**
 * Action to retrieve tags from the pinpad.
 *
 * The requested tags are concatenated and sent as one request.
 */
internal class RetrieveTagsAction(
    private val tags: Array<out String>,
    private val controller: CardProcessorController
) {
    suspend operator fun invoke(@Suppress("UNUSED_PARAMETER") scope: CoroutineScope): String {
        // An empty array is rejected here because reduce would throw on it.
        if (tags.isEmpty()) throw PalException(
            -3,
            -35
        )

        // Tags are joined with no separator, e.g. "AB" and "CD" become "ABCD"; a blank reply
        // raises the same error as no tags.
        return controller.pinpad.retrieveTags(tags.reduce { acc, it -> acc + it })
            .also { if (it.isBlank()) throw PalException(-3, -35) }
    }
}
