/*
 * Runs one payment day per device kind listed in the input JSON, as a parameterized Robolectric
 * test: the companion reads the file once and pairs each device object with its kind for a new
 * instance. day() first calls theDevice, which resets per-process singletons, builds the device's
 * reader, pinpad and printer and binds the insert, asksForRemoval, take and printed lambdas. It
 * then calls theServers, which empties and refills the in-process acquirer server and points the
 * SDK's URLs at it. Each later step goes through step, which prints either the result or the
 * caught error, so one failing step does not stop the rest.
 */
package example

import acquirer.Activation
import acquirer.Releases
import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.emv.database.EmvDataManager
import bcpinpad.BcCard
import bcpinpad.BluetoothPinpad
import br.com.calnolio.pay.core.PAL
import br.com.calnolio.sdk.android.SdkRun
import br.com.calnolio.sdk.android.commons.config.domain.environment.AcquirerGateway
import br.com.calnolio.sdk.android.owl.data.repository.sendgrid.SendGridApi
import br.com.calnolio.selvetix.hal.api.mifare.MifareKeyType
import br.com.calnolio.selvetix.hal.api.provider.AutoProvider
import br.com.calnolio.selvetix.hal.landi.LandiTerminal
import br.com.calnolio.selvetix.hal.serial.bc.comm.BTCommunicationChannel
import br.com.calnolio.selvetix.hal.sunmi.provider.SunmiDeviceProvider
import br.com.calnolio.selvetix.hal.sunmi.pinpad.SunMiPinpad
import br.com.calnolio.selvetix.hal.sunmi.tasks.TaskSendReceive
import br.com.calnolio.selvetix.pal.hal.R
import br.com.calnolio.selvetix.pal.hal.adapter.DeviceProviderAdapter
import br.com.calnolio.selvetix.phc.client.HostName
import br.com.calnolio.selvetix.phc.client.model.ServiceHost
import br.com.calnolio.selvetix.phc.service.PHCService
import br.com.calnolio.selvetix.poireport.api.PoiReport
import br.com.calnolio.selvetix.providers.PosMifareProvider
import br.com.calnolio.selvetix.providers.PosPrintReceiptProvider
import br.com.calnolio.selvetix.providers.PosTransactionProvider
import br.com.calnolio.selvetix.settings.client.domain.TerminalSettingsManager
import br.com.calnolio.selvetix.settings.service.TerminalSettingsInitializerService
import br.com.calnolio.selvetix.settings.service.util.BroadcastHelper
import br.com.calnolio.selvetix.settings.service.util.RetrofitUtil
import br.com.calnolio.selvetix.settings.service.work.TerminalSettingsWorker
import br.com.calnolio.selvetix.table.KeyTableManager
import br.com.mibeza.posservice.ContactlessCard
import br.com.talrezo.sunmi.ppcomp.Content
import codec.tlv.ByteUtils
import com.brirara.apiservice.Emv
import com.brirara.apiservice.Pinpad
import com.xcheng.printerservice.PrinterService
import java.io.File
import java.util.concurrent.CompletableFuture
import java.math.BigDecimal
import java.net.URL
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import stone.StoneRun
import stone.application.StoneStart
import stone.application.enums.InstalmentTransactionEnum
import stone.application.enums.ReceiptType
import stone.application.enums.TypeOfTransactionEnum
import stone.database.transaction.TransactionDAO
import stone.database.transaction.TransactionObject
import stone.providers.ActiveApplicationProvider
import stone.providers.CancellationProvider
import stone.providers.PosSondaPixProvider
import stone.providers.ReversalProvider
import stone.providers.SendEmailTransactionProvider
import stone.receipt.builder.ReceiptBuilder
import stone.repository.remote.email.pombo.email.Contact
import stone.repository.remote.version.RemoteVersionRepository
import stone.utils.GlobalInformations
import stone.utils.RequestAsyncTaskAbstract
import stone.utils.CacheHelper
import stone.utils.ConnectionValidator
import stone.utils.Stone
import stone.utils.VersionHelper
import stone.utils.keys.StoneKeyType
import stone.application.interfaces.StoneCallbackInterface
import stone.user.UserModel
import sunmi.paylib.PayTerminal
import sunmi.paylib.PaymentCard
import sunmi.paylib.SunmiPayKernel

/**
 * Plays an app's payment day with the payment SDK on each device kind of the input file
 * (-Dinput=examples/stone.json): the SDK's start, activation, card payments, receipts, e-mail,
 * cancellation, reversal, Pix, Mifare, device, terminal settings and version check, on the device
 * and server stand-ins; it prints each result.
 */
@RunWith(ParameterizedRobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoneExample(private val kind: String, private val device: JSONObject) {

    companion object {
        /**
         * Read lazily and once per process, so every parameterized instance and every step shares
         * the same parsed object; a missing -Dinput property makes File's constructor throw on
         * first use.
         */
        private val input by lazy { JSONObject(File(System.getProperty("input")).readText()) }

        /**
         * Each element of the devices array becomes one run, as the pair (kind, device object);
         * the name pattern {0} labels each run by its kind.
         */
        @JvmStatic
        @Parameters(name = "{0}")
        fun devices() = input.getJSONArray("devices").let { list -> (0 until list.length()).map { arrayOf(list.getJSONObject(it).getString("kind"), list.getJSONObject(it)) } }
    }

    /**
     * Robolectric's application, which is fresh for each test, so its sticky broadcasts, granted
     * permissions and service bindings apply to this run only.
     */
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * The card used by every device branch and every payment; it also keys the server's card
     * limit, so both sides must use the same "pan".
     */
    private val card = input.getJSONObject("card")
    /**
     * A getter, not a stored value, so each access reads SdkRun.server as it is after theServers
     * has called SdkRun.start.
     */
    private val server get() = SdkRun.server

    /** The customer: the card goes in when the day starts and comes out when the device asks. */
    private lateinit var insert: () -> Unit
    /**
     * Polled every 20 ms by pay's customer thread; when it turns true the thread calls take.
     */
    private lateinit var asksForRemoval: () -> Boolean
    private lateinit var take: () -> Unit
    /**
     * Everything the device's printer has got so far; the receipt step compares its size before
     * and after printing to show only the new lines.
     */
    private lateinit var printed: () -> List<String>
    /**
     * Built in theDevice and put on the Landi field or the Sunmi terminal; the Bluetooth branch
     * never reads it.
     */
    private var mifareCard: ContactlessCard? = null

    /**
     * Every line is prefixed with the device kind, so the output of several parameterized runs can
     * be told apart.
     */
    private fun say(step: String, result: Any?) = println("[$kind] $step: $result")

    /**
     * runCatching catches any Throwable from the job, so an exception becomes an "error Type:
     * message" line instead of ending the test.
     */
    private fun step(name: String, job: () -> Any?) = say(name, runCatching(job).getOrElse { "error ${it.javaClass.simpleName}: ${it.message}" })

    /** Runs the provider's job to its end and tells how it ended, with the SDK's errors. */
    private fun <T : RequestAsyncTaskAbstract> outcome(provider: T, start: T.() -> Unit = { execute() }) =
        if (StoneRun.run(provider, start)) "ok" else "failed ${provider.listOfErrors}"

    /** What [done] gives once the main looper, as the app's main thread, has delivered it. */
    private fun <T> awaited(done: CompletableFuture<T>): T {
        // At most 2000 rounds of idling the main looper and sleeping 10 ms, about 20 seconds; the
        // looper must run because the answer is delivered on the main thread.
        for (wait in 1..2000) {
            if (done.isDone) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // getNow(null) yields null when the future is not done, and also when it completed with
        // null; both cases end in "no answer".
        return done.getNow(null) ?: error("no answer")
    }

    /**
     * Parses a hex string into bytes with the codec library; the keys, KSN and UID below all go
     * through it.
     */
    private fun hex(text: String) = ByteUtils.hexToBytes(text)

    /**
     * Must run before theServers and every payment, because it binds the four customer lambdas
     * that pay and the receipt step call; calling them before this throws
     * UninitializedPropertyAccessException.
     */
    private fun theDevice() {
        // PAL and the device's components keep their instances per process: this is a new device.
        listOf("device", "paymentProvider").forEach { ReflectionHelpers.setField(PAL, it, null) }
        // Marking the key tables as not loaded makes them load again for this device rather than
        // reusing the previous run's tables.
        ReflectionHelpers.setField(KeyTableManager, "loaded", false)
        // The same "mifare" object feeds both the card built here and the "Mifare read" step, so
        // the read must find the data written below.
        val uid = hex(input.getJSONObject("mifare").getString("uid"))
        mifareCard = ContactlessCard(ContactlessCard.TYPE_MIFARE_CLASSIC, uid, byteArrayOf(8)).apply {
            val mifare = input.getJSONObject("mifare")
            // Key A comes from the input; key B is six bytes of -1, that is 0xFF each.
            setKeys(mifare.getInt("sector"), hex(mifare.getString("keyA")), ByteArray(6) { -1 })
            // Mifare Classic has four blocks per sector, so sector 1, block 2 gives absolute block
            // 6; the text is padded with spaces to the 16-byte block size, and the read step trims
            // the padding off again.
            setBlock(mifare.getInt("sector") * 4 + mifare.getInt("block"), mifare.getString("data").padEnd(16).toByteArray())
        }
        // The device's player knows the pinpad screen's beep.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://${app.packageName}/${R.raw.beeping_sound}"),
            ShadowMediaPlayer.MediaInfo(200, 0))
        // Three branches: "landi" and "sunmi" drive the device's own services, and any other kind
        // is treated as a Bluetooth pinpad.
        when (kind) {
            "landi" -> {
                // Cleared so the EMV data is built again for this terminal rather than kept from
                // an earlier run.
                EmvDataManager.single = null
                val terminal = LandiTerminal()
                terminal.service.deviceManager.deviceInfo.apply {
                    serialNumber = device.getString("serial"); modelNumber = device.getString("model"); firmwareVersion = device.getString("firmware")
                }
                val emv = Emv()
                val keys = Pinpad()
                // The service gets the same Emv object as its card reader, so the powered flag
                // tested in asksForRemoval is the reader that the SDK drives.
                terminal.service.run { pinpad = keys; this.emv = emv; cpuReader = emv.reader }
                // The keys injected at the factory: the PIN master key the SDK's chip flow names (index 30), a data
                // master key and a DUKPT key, and the map naming their slots.
                terminal.service.paramFiles["KEYMAP.INI"] = mapOf("MK_3DES_PIN" to ";".repeat(30) + "10", "MK_3DES_BLOCK" to "11",
                    "DUKPT_3DES_PIN" to "30", "WK_3DES_PIN" to "20", "WK_3DES_BLOCK" to "21")
                // Slots 10 and 11 are the master keys the map names: MK_3DES_PIN's value has
                // thirty empty fields before 10, so its entry at index 30 is slot 10, and
                // MK_3DES_BLOCK is 11; slot 30 takes the DUKPT key and its key serial number.
                keys.storeKey(10, hex("0123456789ABCDEFFEDCBA9876543210"))
                keys.storeKey(11, hex("0123456789ABCDEFFEDCBA9876543210"))
                keys.storeKey(30, hex("6AC292FAA1315B4D858AB3A3D7D5933A"))
                keys.loadKsn(30, hex("FFFF9876543210E00008"))
                terminal.field.card = mifareCard
                // The tags are EMV's: 5A the PAN, 57 track-2-equivalent data (PAN, separator D,
                // then expiry.take(4), which is YYMM when the expiry is YYMMDD), 5F20 the holder's
                // name, 5F24 the expiry, 5F34 the PAN sequence number, 50 the application label
                // and 8E the cardholder verification method list; text values are hex-encoded
                // first.
                val chip = Emv.Card(Emv.Card.CHIP).apply {
                    applications += card.getString("aid")
                    tags["5A"] = card.getString("pan")
                    tags["57"] = card.getString("pan") + "D" + card.getString("expiry").take(4) + "201000000000F"
                    tags["5F20"] = ByteUtils.bytesToHex(card.getString("holder").toByteArray())
                    tags["5F24"] = card.getString("expiry")
                    tags["5F34"] = "01"
                    tags["50"] = ByteUtils.bytesToHex(card.getString("brand").toByteArray())
                    tags["8E"] = "00000000000000000203"
                }
                // The reader powers the chip for the payment and off at its end, then waits for the card to go.
                var powered = false
                // Resetting powered on each insert keeps the previous payment's power cycle from
                // counting as a request to remove this card.
                insert = { powered = false; keys.typedPin = card.getString("pin"); emv.card = chip }
                // The flag latches once the reader has been seen powered: off then on then off
                // yields false, false, true, so the card stays in until the payment has powered
                // the chip and then switched it off.
                asksForRemoval = { if (emv.reader.powered) powered = true; powered && !emv.reader.powered }
                take = { emv.card = null }
                // Read on every call, so the list always shows the printer's current state.
                printed = { terminal.service.printer.printed }
            }
            "sunmi" -> {
                // Robolectric's Build values are set to the input's manufacturer and model so the
                // SDK picks up this device kind.
                ShadowBuild.setManufacturer(device.getString("manufacturer"))
                ShadowBuild.setModel(device.getString("model"))
                // Registers the pinpad component's content provider under the app's package name
                // plus ".ppcomp".
                Robolectric.setupContentProvider(Content::class.java, "${app.packageName}.ppcomp")
                // The pinpad and its send/receive task are process-wide singletons; clearing them
                // and the external-pinpad flag makes this run create new ones.
                ReflectionHelpers.setStaticField(SunMiPinpad::class.java, "INSTANCE", null)
                ReflectionHelpers.setStaticField(TaskSendReceive::class.java, "INSTANCE", null)
                ReflectionHelpers.setStaticField(SunmiDeviceProvider::class.java, "mExternalPinpad", false)
                val terminal = PayTerminal()
                terminal.sysParams["SN"] = device.getString("serial")
                terminal.sysParams["DeviceModel"] = device.getString("model")
                terminal.card = mifareCard
                SunmiPayKernel.setTerminal(terminal)
                val chip = PaymentCard(false, card.getString("pan"), card.getString("holder"), card.getString("expiry"), card.getString("pin"))
                chip.applications.add(arrayOf(card.getString("aid"), card.getString("brand")))
                val printer = PrinterService()
                // Binding an intent for the printer service, with that package set, now connects
                // to this PrinterService instance, whose printed list the receipt step reads.
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    Intent("com.xcheng.printerservice.IPrinterService").setPackage("com.xcheng.printerservice"),
                    ComponentName("com.xcheng.printerservice", "com.xcheng.printerservice.Service"), printer)
                // The PIN is set before the card appears, so it is ready when the chip flow asks
                // for it.
                insert = { terminal.pinTyped = card.getString("pin"); terminal.paymentCard = chip }
                // The pinpad library waits in its remove-card command until the card is taken.
                asksForRemoval = { Thread.getAllStackTraces().values.any { trace -> trace.any { it.methodName == "removeCard" && it.className == "br.com.talrezo.sunmi.ppcomp.PPCompImplementation" } } }
                take = { terminal.paymentCard = null }
                printed = { printer.printed }
            }
            else -> {
                // Any other kind: the SDK talks to a pinpad over a Bluetooth RFCOMM socket that
                // this code serves itself.
                ShadowBuild.setManufacturer(device.getString("manufacturer"))
                ShadowBuild.setModel(device.getString("model"))
                val pinpad = BluetoothPinpad(serial = device.getString("serial"))
                // BLUETOOTH_CONNECT is granted first, because newer Android versions require it
                // for getRemoteDevice and socket use.
                shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
                val socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.getString("address"))
                    .createRfcommSocketToServiceRecord(BTCommunicationChannel.UUID_CONNECTION)
                // The shadow socket's output sink carries what the SDK writes to the pinpad, and
                // its input feeder carries the pinpad's replies back.
                shadowOf(socket).let { pinpad.serve(it.outputStreamSink, it.inputStreamFeeder) }
                DeviceProviderAdapter.bluetoothPinpadAddress = device.getString("address")
                // Besides the card data, the map gives EMV tags 9F26 (application cryptogram), 82
                // (application interchange profile) and 9F36 (application transaction counter).
                val chip = BcCard(3, card.getString("pan"), card.getString("expiry"), card.getString("holder"), card.getString("aid"),
                    card.getString("brand"), mapOf("9F26" to "8899AABBCCDDEEFF", "82" to "3900", "9F36" to "0042"), card.getString("pin"))
                // sent records how many commands the pinpad had received when the card went in, so
                // that only commands of the current payment are checked.
                var sent = 0
                insert = { sent = pinpad.received.size; pinpad.card = chip }
                // True when the newest command since insertion is "RMC": with 5 commands before
                // insertion and 9 now, only the last 4 are looked at, and the last of them must be
                // RMC.
                asksForRemoval = { pinpad.received.drop(sent).lastOrNull() == "RMC" }
                take = { pinpad.card = null }
                // This kind has no printer here, so the receipt step reports an empty list.
                printed = { emptyList() }
            }
        }
        // Sent as a sticky ACTION_BATTERY_CHANGED, so later battery queries that read the sticky
        // intent get this level and scale.
        val battery = input.getJSONObject("battery")
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, battery.getInt("level")).putExtra(BatteryManager.EXTRA_SCALE, battery.getInt("scale")))
    }

    /** The acquirer's servers know the merchant, the card's limit, the wallet and the releases; the SDK's settings point here. */
    private fun theServers() {
        // Must come before any use of server, which reads SdkRun.server.
        SdkRun.start(input.getString("environment"))
        // The acquirer's servers of this device's day: nothing kept from another device's.
        listOf(server.activation.activated, server.activation.confirmed, server.authorisation.transactions.keys,
            server.invoices.invoices.keys, server.mail.sent).forEach { it.clear() }
        val keys = input.getJSONObject("keys")
        // The HMAC key from the input is registered with its salt; these are the same entries
        // day() hands to StoneStart.init.
        server.activation.clients[keys.getString("HMAC_KEY")] = keys.getString("HMAC_SALT")
        val merchant = input.getJSONObject("merchant")
        // Keyed by stoneCode, the same value day() activates and uses for the user and the
        // terminal ID.
        server.activation.merchants[merchant.getString("stoneCode")] = Activation.Merchant().apply {
            sak = merchant.getString("sak"); affiliationKey = merchant.getString("affiliationKey"); name = merchant.getString("name")
            taxId = merchant.getString("taxId"); mcc = merchant.getString("mcc"); email = merchant.getString("email")
            street = merchant.getString("street"); number = merchant.getString("number"); neighborhood = merchant.getString("neighborhood")
            city = merchant.getString("city"); state = merchant.getString("state")
            // Each entry of "brands" must be a JSON array of at least three strings; the first
            // three are copied.
            brands = merchant.getJSONArray("brands").let { b -> (0 until b.length()).map { i -> b.getJSONArray(i).let { arrayOf(it.getString(0), it.getString(1), it.getString(2)) } } }
        }
        // The declined payment depends on this limit: its amount has to be more than what the card
        // has left.
        server.authorisation.limits[card.getString("pan")] = BigDecimal(card.getString("limit"))
        server.invoices.wallets[keys.getString("QRCODE_PROVIDERID")] = input.getJSONObject("pix").getString("walletName")
        // Releases are cleared and listed again in input order, with numbers counting up from
        // 1000: the first entry gets 1000 and the second 1001.
        server.releases.released.clear()
        input.getJSONArray("releases").let { r ->
            (0 until r.length()).map { r.getJSONObject(it) }.forEachIndexed { i, release ->
                server.releases.released += Releases.Release(release.getString("model"), release.getString("version"), "aar", release.getBoolean("mandatory"), 1000 + i)
            }
        }
        // Every key of "terminalSettings" is stored with its value as a string; the terminal
        // settings step reads the same keys back from the device.
        server.terminalSettings.terminals[input.getJSONObject("merchant").getString("stoneCode")] =
            input.getJSONObject("terminalSettings").let { s -> s.keys().asSequence().associateWith { s.getString(it) } }
        // Set to localhost for this run and set back at the end of day().
        ConnectionValidator.PING_HOST = "localhost"
        // Retrofit requires a base URL that ends in "/", so those clients get one; PDM_URL is used
        // as it stands.
        SendGridApi.BASE_URL = server.url() + "/"
        RemoteVersionRepository.PDM_URL = server.url()
        RetrofitUtil.BASE_URL = server.url() + "/"
        PoiReport.BASE_URL = server.url() + "/"
        // The terminal settings host takes its port from the local server's URL.
        PHCService.Hosts.services[HostName.TERMINALSETTINGS] = listOf(ServiceHost("127.0.0.1", 1, URL(server.url()).port, name = ""))
    }

    /**
     * The amount is read as an integer and stored as its decimal text; valueOf throws
     * IllegalArgumentException on an unknown name, and optBoolean yields false when "capture" is
     * missing.
     */
    private fun transaction(values: JSONObject) = TransactionObject().apply {
        amount = values.getInt("amount").toString()
        typeOfTransaction = TypeOfTransactionEnum.valueOf(values.getString("type"))
        instalmentTransaction = InstalmentTransactionEnum.valueOf(values.getString("instalments"))
        isCapture = values.optBoolean("capture")
    }

    /**
     * Null fields print as "null", which is how a declined or incomplete transaction shows which
     * keys it never got.
     */
    private fun describe(t: TransactionObject) = "${t.transactionStatus} amount=${t.amount} ${t.typeOfTransaction} ${t.instalmentTransaction} " +
        "card=${t.cardBrandName} ${t.cardHolderNumber} auth=${t.authorizationCode} atk=${t.acquirerTransactionKey} itk=${t.initiatorTransactionKey}"

    /** A card payment as an app makes it: the customer inserts the card, types the PIN and takes the card when asked. */
    private fun pay(user: UserModel, values: JSONObject, whileRunning: () -> Unit = {}): TransactionObject {
        // The next customer comes a moment after the last payment's end.
        for (wait in 1..100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        // Each payment gets a new TransactionObject, and pay returns it so that callers can see
        // what the SDK filled in.
        val transaction = transaction(values)
        val provider = PosTransactionProvider(app, transaction, user)
        // The card goes in before the provider runs, so the SDK finds it at once.
        insert()
        // The customer is a daemon thread, so it cannot keep the JVM alive if it is never
        // interrupted.
        val customer = Thread {
            while (!Thread.interrupted()) {
                // An interrupt during the sleep clears the interrupted flag, so the loop breaks
                // here instead of relying on the while test.
                try { Thread.sleep(20) } catch (e: InterruptedException) { break }
                whileRunning()
                // whileRunning runs before the removal check, so a caller can pull the card early,
                // as the pending-payment step does.
                if (asksForRemoval()) take()
            }
        }.apply { isDaemon = true; start() }
        // If the run itself throws, the payment is aborted and the abort's result is printed in
        // place of the outcome.
        val result = runCatching { outcome(provider) }.getOrElse { "no end (${it.message}); aborted: ${provider.abortPayment()}" }
        customer.interrupt()
        // Taking the card again makes sure the next payment starts with no card inserted, even if
        // the customer never saw the removal request.
        take()
        say("  result", result)
        return transaction
    }

    /**
     * Looks the transaction up by its acquirer key; without a key or a matching record, only the
     * card's remaining limit is shown.
     */
    private fun serverTransaction(t: TransactionObject) = t.acquirerTransactionKey?.let { server.authorisation.transactions[it] }
        ?.let { "server: amount=${it.amount} captured=${it.captured} cancelled=${it.cancelled} card limit now ${server.authorisation.limits[card.getString("pan")]}" }
        ?: "server: no such transaction (card limit ${server.authorisation.limits[card.getString("pan")]})"

    /**
     * Steps run in a fixed order: later steps need the activation, the stored first payment and
     * the transactions that earlier steps left on the server.
     */
    @Test
    fun day() {
        println("[$kind] ${device.getString("manufacturer")} ${device.getString("model")} serial ${device.getString("serial")}")
        theDevice()
        theServers()
        // Every StoneKeyType name must be present in "keys"; a missing one throws here, outside
        // any step, and fails the run.
        val keys = input.getJSONObject("keys").let { k -> StoneKeyType.values().associateWith { k.getString(it.name) } }
        val merchant = input.getJSONObject("merchant").getString("stoneCode")

        step("StoneStart.init") {
            // Cleared so that the stored merchants printed after init come from this start and not
            // from an earlier run.
            GlobalInformations.sessionApplication = null
            val started = CompletableFuture<String>()
            StoneStart.init(app, keys, AcquirerGateway.STONE)
            StoneStart.setSDKStartupListener(object : StoneStart.OnInitializeListener {
                override fun onSuccess() { started.complete("started") }
                override fun onError() { started.complete("failed") }
            })
            "${awaited(started)}, merchants stored: ${GlobalInformations.sessionApplication?.userModelList?.map { it.stoneCode }}"
        }
        // The list printed afterwards shows whether activation added the merchant with its name to
        // the session.
        step("activation of $merchant") {
            val result = outcome(ActiveApplicationProvider(app)) { activate(merchant) }
            "$result; acquirer activated ${server.activation.activated}; merchants now ${GlobalInformations.sessionApplication?.userModelList?.map { "${it.stoneCode} ${it.merchantName}" }}"
        }
        // Falls back to a user carrying only the stoneCode when activation did not store the
        // merchant.
        val user = GlobalInformations.sessionApplication?.userModelList?.firstOrNull { it.stoneCode == merchant } ?: UserModel().apply { stoneCode = merchant }

        var paid: TransactionObject? = null
        step("card payment") {
            val payment = pay(user, input.getJSONObject("payment"))
            // Reloaded from the SDK's database by its local id, so what follows uses what was
            // actually stored; when nothing was stored, paid stays null and the receipt, e-mail
            // and cancellation steps are skipped.
            paid = TransactionDAO(app).findTransactionWithId(payment.idFromBase)
            "stored ${paid?.let { describe(it) }}; ${serverTransaction(payment)}"
        }
        paid?.let { payment ->
            step("receipts rendered") {
                // Builds every receipt type for the stored payment and prints the size of each
                // image it yields.
                ReceiptType.values().joinToString { type -> "$type ${ReceiptBuilder(app, payment, null).buildReceipt(type).map { "${it.width}x${it.height}" }}" }
            }
            // Only the printer lines added by this print are shown, each cut to 40 characters.
            step("receipt printed") {
                val before = printed().size
                "${outcome(PosPrintReceiptProvider(app, payment, ReceiptType.CLIENT))}, printer got ${printed().drop(before).map { it.take(40) }}"
            }
            // The recipient is taken from the mail server's record of the request: the first
            // personalization's first "to" address.
            step("e-mail receipt") {
                val email = input.getJSONObject("email")
                val provider = SendEmailTransactionProvider(app, payment, ReceiptType.CLIENT).apply { addTo(Contact(email.getString("address"), email.getString("name"))) }
                val result = outcome(provider)
                "$result; mail server got ${server.mail.sent.map { it.getAsJsonArray("personalizations")[0].asJsonObject.getAsJsonArray("to")[0].asJsonObject["email"].asString }}"
            }
        }
        // Uses the "declined" values; its describe and server lines show whether the card's limit
        // stopped it.
        step("second payment (over the card's limit)") { pay(user, input.getJSONObject("declined")).let { "${describe(it)}; ${serverTransaction(it)}" } }
        // Comes after the declined payment, so the card's limit shown afterwards reflects the
        // cancelled amount.
        paid?.let { payment ->
            step("cancellation of the first") {
                "${outcome(CancellationProvider(app, payment))}: ${describe(payment)}; ${serverTransaction(payment)}"
            }
        }
        // The transaction count is taken before paying; once the server holds one more, the card
        // is taken while the SDK is still running, leaving an authorised transaction behind for
        // the reversal step.
        step("payment whose card is pulled once authorised") {
            val authorised = server.authorisation.transactions.size
            pay(user, input.getJSONObject("pending")) { if (server.authorisation.transactions.size > authorised) take() }
                .let { "${describe(it)}; ${serverTransaction(it)}" }
        }
        // Lists every transaction the server holds, with its cancelled flag, to show which ones
        // the reversal cancelled.
        step("reversal of pending transactions") {
            "${outcome(ReversalProvider(app))}; server: ${server.authorisation.transactions.values.map { "${it.transactionId} cancelled=${it.cancelled}" }}"
        }
        // The Pix transaction is started first, and the probe then uses its initiator key, or an
        // empty one when none was set.
        step("Pix payment") {
            val pix = transaction(input.getJSONObject("pix"))
            say("  result", outcome(PosTransactionProvider(app, pix, user)))
            // The probe runs on its own thread while awaited idles the main looper, since its
            // callbacks may be posted to the main thread.
            val probe = CompletableFuture<String>()
            Thread {
                PosSondaPixProvider.initializeSync(pix.initiatorTransactionKey ?: "", object : StoneCallbackInterface {
                    override fun onSuccess() { probe.complete("ok") }
                    override fun onError() { probe.complete("failed ${PosSondaPixProvider.errorsEnum.lastOrNull()}") }
                })
            }.start()
            "${describe(pix)}; probe ${awaited(probe)}; server orders ${server.invoices.invoices.values.map { "${it.amount} ${it.status}" }}"
        }
        // Detection, authentication with key A and the block read use the values theDevice wrote
        // to the card.
        step("Mifare read") {
            val mifare = input.getJSONObject("mifare")
            val provider = PosMifareProvider(app)
            val detected = outcome(provider)
            // A Mifare Classic block is 16 bytes; trim removes the padding spaces that theDevice
            // added.
            val data = ByteArray(16)
            val read = runCatching {
                provider.authenticateSector(MifareKeyType.TypeA, hex(mifare.getString("keyA")), mifare.getInt("sector").toByte())
                provider.readBlock(mifare.getInt("sector").toByte(), mifare.getInt("block").toByte(), data)
                "'${String(data).trim()}'"
            }.getOrElse { "error ${it.message}" }
            "detect $detected uid=${ByteUtils.bytesToHex(provider.cardUUID)}, block $read"
        }
        // Reads back the serial, model and firmware given to the device in theDevice.
        step("device info") { PAL.getSystemConfigProvider().deviceInfo.run { "serial=$serialNumber manufacturer=$manufacturerName device=$fullDeviceName firmware=$firmwareVersion" } }
        // The platform providers take the Android context under the key KEY_CONTEXT.
        val properties = mapOf<String, Any>("KEY_CONTEXT" to app)
        // Reports the level from the sticky battery broadcast sent at the end of theDevice.
        step("battery") { "${AutoProvider.provider.getBattery(properties).getBatteryLevel()}%" }
        step("settings") { AutoProvider.provider.getSettings(properties).run { "time zone ${getTimeZone().id}, battery work mode ${getBatteryWorkMode()}" } }
        // WorkManager runs its work synchronously in this test, so the worker runs on the calling
        // thread once the test driver releases it.
        step("terminal settings") {
            WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
            Robolectric.buildService(TerminalSettingsInitializerService::class.java,
                Intent("action-terminal-settings-job").putExtra("TerminalID", merchant)).create().startCommand(0, 1)
            // single() throws unless the service enqueued exactly one unique work under the
            // worker's class name.
            val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(TerminalSettingsWorker::class.java.name).get().single()
            // Marking the constraints and the period delay as met lets the periodic work run now,
            // without a network or any waiting.
            WorkManagerTestInitHelper.getTestDriver(app)!!.run { setAllConstraintsMet(work.id); setPeriodDelayMet(work.id) }
            // Waits at most 100 rounds of 100 ms, about 10 seconds, for the broadcast that the
            // update completed.
            for (wait in 1..100) {
                shadowOf(Looper.getMainLooper()).idle()
                if (shadowOf(app).broadcastIntents.any { it.action == BroadcastHelper.ACTION_UPDATE_TERMINAL_SETTINGS_COMPLETED }) break
                Thread.sleep(100)
            }
            // Each key sent by the server is read back, with "none" printed for a key the device
            // did not store.
            val manager = TerminalSettingsManager(app)
            input.getJSONObject("terminalSettings").keys().asSequence().joinToString { "$it=${manager.get(it, "none")}" }
        }
        // The releases loaded in theServers decide the required and recommended versions the
        // helper reports.
        step("SDK version check") {
            VersionHelper(user, Stone.getSdkVersion(), StoneStart.sdkKoinStarter.get().get<CacheHelper>(), RemoteVersionRepository()).run {
                "this SDK ${Stone.getSdkVersion()}; required $requiredVersion (up to date: $isRequiredVersion), recommended $recommendedVersion (up to date: $isRecommendedVersion)"
            }
        }
        // The "mistake" values are expected to be refused; its status shows how the SDK left the
        // transaction.
        step("mistake: payment of zero") {
            val mistake = transaction(input.getJSONObject("mistake"))
            "${outcome(PosTransactionProvider(app, mistake, user))}, status ${mistake.transactionStatus}"
        }
        // Both are static, so they are set back here and later runs in this process do not inherit
        // this run's Bluetooth address or ping host.
        DeviceProviderAdapter.bluetoothPinpadAddress = null
        ConnectionValidator.PING_HOST = "google.com"
    }
}
