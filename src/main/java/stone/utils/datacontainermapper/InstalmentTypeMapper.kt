/*
 * Converts the data container's InstalmentType to and from the SDK's InstalmentTypeEnum, and also
 * parses a stored type name. The two enum conversions are exhaustive one-to-one mappings.
 */
package stone.utils.datacontainermapper

import br.com.calnolio.selvetix.datacontainer.api.transaction.InstalmentType
import stone.application.xml.enums.InstalmentTypeEnum

internal fun InstalmentTypeEnum.toDataContainerInstalmentType(): InstalmentType {
    return when (this) {
        InstalmentTypeEnum.None -> InstalmentType.NONE
        InstalmentTypeEnum.Issuer -> InstalmentType.ISSUER
        InstalmentTypeEnum.Merchant -> InstalmentType.MERCHANT
    }
}

fun InstalmentType.toSdkInstalmentType(): InstalmentTypeEnum {
    return when (this) {
        InstalmentType.NONE -> InstalmentTypeEnum.None
        InstalmentType.MERCHANT -> InstalmentTypeEnum.Merchant
        InstalmentType.ISSUER -> InstalmentTypeEnum.Issuer
    }
}

/**
 * Matching is exact and case-sensitive against the enum names. "NONE" and any unknown string both
 * give None.
 */
fun String.toSdkInstalmentType(): InstalmentTypeEnum {
    return when {
        this == InstalmentType.MERCHANT.name -> InstalmentTypeEnum.Merchant
        this == InstalmentType.ISSUER.name -> InstalmentTypeEnum.Issuer
        else -> InstalmentTypeEnum.None
    }
}
