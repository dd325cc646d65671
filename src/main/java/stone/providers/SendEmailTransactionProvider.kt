package stone.providers

import android.content.Context

import br.com.calnolio.sdk.android.commons.config.SdkConfiguration
import br.com.calnolio.sdk.android.owl.domain.api.OwlProvider
import br.com.calnolio.sdk.android.owl.domain.model.ShippingConfig
import br.com.calnolio.sdk.android.owl.domain.model.ShippingType

import java.io.IOException

import stone.application.enums.ErrorsEnum
import stone.application.enums.ReceiptType
import stone.application.enums.TransactionStatusEnum
import stone.database.transaction.TransactionObject
import stone.exception.DeviceConnectionAbortedException
import stone.exception.InvalidTransactionStatusException
import stone.logger.StoneLogger
import stone.repository.remote.email.pombo.email.Contact
import stone.repository.transaction.TransactionRepository
import stone.utils.CacheHelper
import stone.utils.datacontainermapper.toReceiptData

/**
 * Sends the receipt of an APPROVED or CANCELLED transaction by email through OwlProvider. The
 * sender and recipients are taken from from and to at the moment of sending.
 */
class SendEmailTransactionProvider : BaseProvider {

    /**
     * The ReceiptType to be send.
     */
    var receiptType: ReceiptType = ReceiptType.MERCHANT

    /**
     * Represents a Contact wich is who the receipt email will be sent from.
     * You can set it or use the default sender contact.
     */
    var from: Contact = Contact(DEFAULT_SENDER_ADDRESS, DEFAULT_SENDER_NAME)
        set(value) {
            field = value
        }

    /**
     * Represents a list of Contact wich is who the receipt email will be sent to.
     */
    var to: List<Contact>
        get() = recipients
        set(value) {
            // The setter replaces the contents of recipients rather than the list itself. The
            // getter returns that same list, so later addTo calls show up in it.
            recipients.clear()
            recipients.addAll(value)
        }

    private val recipients: ArrayList<Contact> = arrayListOf()

    private val transactionObject: TransactionObject
    private val owlProvider: OwlProvider
    private val sdkConfiguration: SdkConfiguration

    /**
     * Built fresh on every send, so changes to from or the recipients made after construction are
     * used.
     */
    private fun getShippingConfig(): ShippingConfig =
            ShippingConfig(shippingType = ShippingType.SENDGRID_HTML,
                    source = this.from.address,
                    destination = recipients.map { it.address })

    /**
     * SendEmailTransactionProvider constructor
     *
     * @param context the context passed to the base provider.
     * @param transactionObject the mandatory parameter to be used to send receipt in the email.
     *
     */
    constructor(context: Context, transactionObject: TransactionObject) : super(context) {
        this.transactionObject = transactionObject
        // These singletons are used when no collaborators are injected.
        this.owlProvider = OwlProvider
        this.sdkConfiguration = SdkConfiguration
    }

    constructor(context: Context,
                transactionObject: TransactionObject,
                receiptType: ReceiptType,
                owlProvider: OwlProvider,
                cacheHelper: CacheHelper,
                transactionRepository: TransactionRepository,
                errorsList: List<ErrorsEnum>,
                sdkConfiguration: SdkConfiguration) : super(context, cacheHelper,
            transactionRepository, errorsList) {

        this.owlProvider = owlProvider
        this.transactionObject = transactionObject
        this.receiptType = receiptType
        this.sdkConfiguration = sdkConfiguration
    }

    /**
     * SendEmailTransactionProvider constructor
     *
     * @param context the context passed to the base provider.
     * @param transactionObject the mandatory parameter to be used to send receipt in the email.
     *
     * @param receiptType the receipt type to be sent.
     *
     */
    constructor(context: Context,
                transactionObject: TransactionObject,
                receiptType: ReceiptType) : this(context, transactionObject) {
        // Runs after the delegated constructor, overriding its MERCHANT default.
        this.receiptType = receiptType
    }


    override fun doInBackground(vararg params: Any?): Any? {

        val isReady = super.doInBackground(*params) as Boolean

        if (!isReady) {
            return success
        }

        // success is set only on a completed send. On failure it keeps its prior value and the
        // cause is added to errorsList.
        sendEmail()

        return success
    }

    internal fun getSuccess() = success

    internal fun sendEmail() {
        try {
            runInternalValidations()

            val receiptData = transactionObject
                    .toReceiptData(br.com.calnolio.sdk.android.owl.domain.model.ReceiptType.valueOf(this.receiptType.name))

            sdkConfiguration.securityKeys.owlEmailKey.let {
                // The API key is set again before every send.
                owlProvider.setApiKey(ShippingType.SENDGRID_HTML, it)
            }

            owlProvider.sendReceipt(getShippingConfig(), receiptData)

            success = true

        } catch (exception: DeviceConnectionAbortedException) {
            errorsList.add(ErrorsEnum.PINPAD_CLOSED_CONNECTION)

            logger.error("SEND EMAIL - PINPAD_CLOSED_CONNECTION:", exception)
        } catch (exception: InvalidTransactionStatusException) {
            errorsList.add(ErrorsEnum.INVALID_TRANSACTION_STATUS)

            logger.error("SEND EMAIL - INVALID_TRANSACTION_STATUS:", exception)
        } catch (e: IOException) {
            errorsList.add(ErrorsEnum.CONNECTIVITY_ERROR)

            logger.error("SEND EMAIL - IOEXCEPTION:", e)
        } catch (exception: Exception) {
            errorsList.add(ErrorsEnum.EMAIL_MESSAGE_ERROR)

            logger.error("SEND EMAIL - EXCEPTION:", exception)
        }
    }

    private fun runInternalValidations() {
        // These checks throw a plain Exception. The generic handler in sendEmail therefore also
        // adds EMAIL_MESSAGE_ERROR, so errorsList holds both codes.
        val rightStatus = setOf(TransactionStatusEnum.APPROVED, TransactionStatusEnum.CANCELLED)

        if (rightStatus.contains(transactionObject.transactionStatus).not()) {
            errorsList.add(ErrorsEnum.INVALID_TRANSACTION_STATUS)
            throw Exception("Your transaction has no APPROVED or CANCELLED status.")
        }

        // An empty recipient list fails before any network call is made.
        if (recipients.isEmpty()) {
            errorsList.add(ErrorsEnum.EMAIL_RECIPIENT_EMPTY)
            throw Exception("Email recipients sent is empty, use addTo() recipients add an email.")
        }
    }

    /**
     * Set or add a Contact wich is who the receipt email will be sent to.
     * If there is already at least one contact added into the list, this contact will be added into the destinatory list.
     * If you want to reset the list then use the to(List<Contact>) method. It will override the list.
     * @param to Contact which is who the receipt email will be sent to.
     */
    fun addTo(to: Contact) {
        // Duplicate contacts are not filtered out and are all passed to the shipping config.
        recipients.add(to)
    }

    companion object {
        private const val DEFAULT_SENDER_ADDRESS = "noreply@mail.example"
        private const val DEFAULT_SENDER_NAME = "Receipts"

        private val logger = StoneLogger.getLogger("SendEmailTransactionProvider")
    }
}
