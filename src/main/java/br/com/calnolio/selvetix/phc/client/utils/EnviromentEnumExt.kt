/*
 * Converts the data-container environment enum to the PHC client's enum of the same name, mapping
 * each constant to its namesake.
 */
package br.com.calnolio.selvetix.phc.client.utils

import br.com.calnolio.selvetix.datacontainer.api.system.config.model.EnvironmentEnum

fun EnvironmentEnum.toPHCEnvironment(): br.com.calnolio.selvetix.phc.client.model.EnvironmentEnum {
    // The when has no else branch, so a constant added to the source enum stops compilation until
    // it is mapped here.
    return when (this) {
        EnvironmentEnum.PRODUCTION -> br.com.calnolio.selvetix.phc.client.model.EnvironmentEnum.PRODUCTION
        EnvironmentEnum.CERTIFICATION -> br.com.calnolio.selvetix.phc.client.model.EnvironmentEnum.CERTIFICATION
        EnvironmentEnum.SANDBOX -> br.com.calnolio.selvetix.phc.client.model.EnvironmentEnum.SANDBOX
        EnvironmentEnum.INTERNAL_HOMOLOG -> br.com.calnolio.selvetix.phc.client.model.EnvironmentEnum.INTERNAL_HOMOLOG
        EnvironmentEnum.STAGING -> br.com.calnolio.selvetix.phc.client.model.EnvironmentEnum.STAGING
    }
}
