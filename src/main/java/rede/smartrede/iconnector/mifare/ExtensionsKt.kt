/*
 * Maps the SDK's Mifare key type A or B onto the device library's matching MifareTypes value.
 */
@file:JvmName("ExtensionsKt")

package rede.smartrede.iconnector.mifare

import br.com.mibeza.api.mifare.MifareTypes
import rede.smartrede.commons.mifare.MifareKeyType

fun MifareKeyType.toMifareObject(): MifareTypes =
	when (this) {
		MifareKeyType.A -> MifareTypes.TypeA
		MifareKeyType.B -> MifareTypes.TypeB
	}
