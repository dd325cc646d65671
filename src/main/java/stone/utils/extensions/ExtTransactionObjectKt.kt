/*
 * Exposes a transaction's sale affiliation key after passing it through the String decrypt
 * extension, so decryption runs on every read; a null key yields null.
 */
package stone.utils.extensions

import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import stone.database.transaction.TransactionObject

val TransactionObject.decryptedSaleAffiliationKey: String?
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class
    )
    get() = saleAffiliationKey?.decrypt()
