/*
 * Maps an AID string to a TransTypeEnum through the controller's tables; when the AID has no
 * entry, fromAppType receives null.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import br.com.calnolio.payment.domain.enums.TransTypeEnum

internal class DescriptiveProcessTransTypeLookup(private val controller: CardProcessorController) : (String) -> TransTypeEnum? {
  override operator fun invoke(it: String): TransTypeEnum? {
    return TransTypeEnum.fromAppType(controller.tables.queryAid(it)?.applicationType)
  }
}
