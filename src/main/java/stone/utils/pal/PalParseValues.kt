package stone.utils.pal

import br.com.calnolio.payment.domain.enums.TransTypeEnum
import stone.application.enums.TypeOfTransactionEnum

/**
 * Stone's values as PAL names them.
 */
object PalParseValues {
    /** Each type of transaction has a PAL type of the same name. */
    fun parseToTransTypeEnum(typeOfTransaction: TypeOfTransactionEnum): TransTypeEnum =
        TransTypeEnum.valueOf(typeOfTransaction.name)
}
