/*
 * Builds a contactless card from the input JSON and puts it in the terminal's field before
 * RedeSdkCaller starts, so the card is there from the first detectCards. The run then walks the
 * SDK's Mifare connector through detection, authentication with wrongKey and then key, a block
 * write read back, and value-block arithmetic with a backup and restore. Each connector call goes
 * through caller.mifare, which blocks on the callback, and print or printValue renders its
 * MifareResult. The order matters because later reads show what earlier writes did. Afterwards it
 * calls the device provider's APIs directly, the camera scan, the merchant-data service, the
 * authentication builder, and the transaction counter and BCD helpers.
 */
package example;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.mibeza.api.cipurse.Cipurse;
import br.com.mibeza.api.installer.Installer;
import br.com.mibeza.api.mifare.Mifare;
import br.com.mibeza.api.network.Network;
import br.com.mibeza.api.settings.Settings;
import br.com.mibeza.lib.Preferences;
import br.com.mibeza.lib.provider.PositivoDeviceProvider;
import br.com.mibeza.lib.utils.BCDHelper;
import br.com.mibeza.lib.utils.HexUtil;
import br.com.mibeza.posservice.ContactlessCard;
import hex.HexUtil2;
import rede.smartrede.commons.MerchantData;
import rede.smartrede.commons.contract.IConnectorMifare;
import rede.smartrede.commons.mifare.MifareCardInfo;
import rede.smartrede.commons.mifare.MifareKeyType;
import rede.smartrede.commons.mifare.MifareResult;
import rede.smartrede.sdk.AuthenticationType;
import rede.smartrede.sdk.RedeAuthenticationValidationException;

/**
 * The SDK's example: an app on the terminal's stand-ins creates IRedeSdk for its activity and runs
 * the SDK's jobs with the values of the JSON file named by -Dinput (the card in the reader, its keys
 * and blocks, the code in front of the camera, the merchant, the amount), printing each result.
 */
@RunWith(RobolectricTestRunner.class)
public class RedeSdkExample {
    @Test
    public void run() throws Exception {
        JsonObject input;
        // try-with-resources closes the reader once the JSON is parsed, even if parsing throws.
        try (Reader reader = new FileReader(System.getProperty("input"))) {
            input = JsonParser.parseReader(reader).getAsJsonObject();
        }
        Terminal terminal = Terminal.standard();
        terminal.field.card = card(input.getAsJsonObject("card"));
        RedeSdkCaller caller = RedeSdkCaller.start(terminal);

        JsonObject m = input.getAsJsonObject("mifare");
        IConnectorMifare mifare = caller.sdk.getTerminalFunctions().getConnectorMifare();
        byte sector = m.get("sector").getAsByte();
        byte block = m.get("block").getAsByte();
        byte valueBlock = m.get("valueBlock").getAsByte();
        byte backupBlock = m.get("backupBlock").getAsByte();
        MifareKeyType keyType = MifareKeyType.valueOf(m.get("keyType").getAsString());
        // The text is encoded as US-ASCII, so non-ASCII characters become '?'. It is then sized to
        // one 16-byte block: "HELLO" gives 5 bytes and 11 zero bytes, and text past 16 bytes is
        // cut off.
        byte[] data = Arrays.copyOf(m.get("writeText").getAsString().getBytes(StandardCharsets.US_ASCII), 16);
        // detectCards fits as a method reference because it takes only the callback. caller.mifare
        // waits up to ten seconds, and a call that never answers yields null, printed as "no
        // result".
        print("detectCards", caller.mifare(mifare::detectCards));
        print("authenticateSector " + keyType + " " + sector + " with " + m.get("wrongKey").getAsString(), caller.mifare(
                cb -> mifare.authenticateSector(keyType, HexUtil2.hexToBytes(m.get("wrongKey").getAsString()), sector, cb)));
        // The good key comes after the wrong one, so the reads and writes that follow come after a
        // successful authentication attempt.
        print("authenticateSector " + keyType + " " + sector + " with " + m.get("key").getAsString(), caller.mifare(
                cb -> mifare.authenticateSector(keyType, HexUtil2.hexToBytes(m.get("key").getAsString()), sector, cb)));
        print("readBlock " + block, caller.mifare(cb -> mifare.readBlock(sector, block, cb)));
        // The same block is read before and after the write, so the two lines show the change.
        print("writeBlock " + block + " \"" + m.get("writeText").getAsString() + "\"", caller.mifare(cb -> mifare.writeBlock(sector, block, data, cb)));
        print("readBlock " + block, caller.mifare(cb -> mifare.readBlock(sector, block, cb)));
        printValue("readBlock " + valueBlock, caller.mifare(cb -> mifare.readBlock(sector, valueBlock, cb)));
        print("incrementValue " + valueBlock + " by " + m.get("increment"), caller.mifare(
                cb -> mifare.incrementValue(sector, valueBlock, m.get("increment").getAsByte(), cb)));
        // The backup is taken after incrementValue and before decrementValue. The readBlock calls
        // around restoreBlock then print the value block before and after it is restored from
        // backupBlock.
        print("backupBlock " + valueBlock + " to " + backupBlock, caller.mifare(cb -> mifare.backupBlock(sector, valueBlock, backupBlock, cb)));
        print("decrementValue " + valueBlock + " by " + m.get("decrement"), caller.mifare(
                cb -> mifare.decrementValue(sector, valueBlock, m.get("decrement").getAsByte(), cb)));
        printValue("readBlock " + valueBlock, caller.mifare(cb -> mifare.readBlock(sector, valueBlock, cb)));
        print("restoreBlock " + backupBlock + " to " + valueBlock, caller.mifare(cb -> mifare.restoreBlock(sector, backupBlock, valueBlock, cb)));
        printValue("readBlock " + valueBlock, caller.mifare(cb -> mifare.readBlock(sector, valueBlock, cb)));
        // powerOff is the last connector call; the provider APIs below are used without it.
        print("powerOff", caller.mifare(mifare::powerOff));

        // The provider's APIs are obtained directly, not through IRedeSdk. settle() idles the main
        // looper for about half a second so their background bindings can connect before the first
        // call.
        PositivoDeviceProvider provider = new PositivoDeviceProvider();
        Mifare mifareApi = provider.getMifare(caller.activity);
        Cipurse cipurse = provider.getCipurse(caller.activity);
        Settings settings = provider.getSettings(caller.activity);
        Network network = provider.getNetwork(caller.activity);
        Installer installer = provider.getInstaller(caller.activity);
        DartSide.settle();
        System.out.println("detectInfo -> " + mifareApi.detectInfo(1));
        System.out.println("cipurse enableReaderForDirectChip -> " + cipurse.enableReaderForDirectChip(1));
        System.out.println("cipurse transmitApdu " + input.get("cipurseApdu").getAsString() + " -> "
                + cipurse.transmitApdu(input.get("cipurseApdu").getAsString()));
        cipurse.powerOff();
        System.out.println("installer install " + input.get("apk").getAsString() + " -> "
                + installer.install(input.get("apk").getAsString()));
        System.out.println("settings disableStatusBar -> " + settings.disableStatusBar()
                + ", status bar enabled: " + terminal.system.statusBarEnabled);
        System.out.println("settings serialNumberDevice -> " + settings.serialNumberDevice());
        // Several IMEI or ICCID values are joined with ", ".
        System.out.println("network IMEI -> " + String.join(", ", network.getIMEINumber()) + "; ICCID -> " + String.join(", ", network.getICCID()));
        System.out.println("terminal IMEI -> " + caller.sdk.getTerminalFunctions().getIMEI());

        // scan returns null when the SDK never starts the scanner activity or never hands a code
        // back.
        System.out.println("openCamera -> " + caller.scan(input.get("scanCode").getAsString()));
        JsonObject merchant = input.getAsJsonObject("merchant");
        // The six input fields are passed in MerchantData's constructor order.
        System.out.println("startBroadCastService -> " + caller.merchantData(new MerchantData(merchant.get("pv").getAsString(),
                merchant.get("logicalNumber").getAsString(), merchant.get("companyName").getAsString(),
                merchant.get("cnpj").getAsString(), merchant.get("city").getAsString(), merchant.get("address").getAsString())));

        JsonObject authentication = input.getAsJsonObject("authentication");
        long amount = authentication.get("amount").getAsLong();
        // A validation failure is caught and printed with its error instead of failing the run.
        try {
            System.out.println("intentForAuthenticationBuilder -> " + caller.sdk.getRedeAuthentication(caller.activity)
                    .intentForAuthenticationBuilder(AuthenticationType.valueOf(authentication.get("type").getAsString()),
                            authentication.get("description").getAsString(), amount).build());
        } catch (RedeAuthenticationValidationException e) {
            System.out.println("intentForAuthenticationBuilder -> refused " + e.getValidationError() + ": " + e.getMessage());
        }

        // The preferences are opened for the acquirer number given in the input.
        Preferences preferences = new Preferences(caller.activity, input.get("acquirer").getAsInt());
        // Concatenation evaluates left to right, so the two counts are two successive calls in
        // that order.
        System.out.println("transaction count -> " + preferences.getTransactionCount() + ", " + preferences.getTransactionCount());
        // The amount is zero-padded to at least 12 digits, e.g. 1050 gives "000000001050". A
        // longer amount keeps all its digits, since %012d sets only a minimum width.
        byte[] bcd = BCDHelper.stringToBCD(String.format("%012d", amount));
        System.out.println("amount " + amount + " in BCD -> " + HexUtil.toHexString(bcd) + " -> " + BCDHelper.bcdToString(bcd));
    }

    /**
     * Builds the card from type, uid and attributes, adds each CIPURSE application id, and then
     * sets keys, text blocks and value blocks for each listed sector.
     */
    private static ContactlessCard card(JsonObject json) {
        ContactlessCard card = new ContactlessCard(json.get("type").getAsInt(), HexUtil2.hexToBytes(json.get("uid").getAsString()),
                HexUtil2.hexToBytes(json.get("attributes").getAsString()));
        for (JsonElement application : json.getAsJsonArray("cipurseApplications")) {
            card.cipurseApplications.add(HexUtil2.hexToBytes(application.getAsString()));
        }
        for (JsonElement element : json.getAsJsonArray("sectors")) {
            JsonObject sector = element.getAsJsonObject();
            int number = sector.get("sector").getAsInt();
            card.setKeys(number, HexUtil2.hexToBytes(sector.get("keyA").getAsString()), HexUtil2.hexToBytes(sector.get("keyB").getAsString()));
            for (Map.Entry<String, JsonElement> text : sector.getAsJsonObject("texts").entrySet()) {
                // The JSON key is a block index within the sector, and the absolute block is
                // sector * 4 + index, e.g. sector 2, key "1" gives block 9. Text is stored as its
                // US-ASCII bytes.
                card.setBlock(number * 4 + Integer.parseInt(text.getKey()), text.getValue().getAsString().getBytes(StandardCharsets.US_ASCII));
            }
            for (Map.Entry<String, JsonElement> value : sector.getAsJsonObject("values").entrySet()) {
                // Value blocks use the same numbering as the text blocks.
                card.setValue(number * 4 + Integer.parseInt(value.getKey()), value.getValue().getAsInt());
            }
        }
        return card;
    }

    private static void print(String call, MifareResult result) {
        // Cases are tried in order: an error, then a success carrying card info (as detectCards
        // returns), then a success carrying data (as reads return). Any other success prints "ok",
        // and null prints "no result".
        if (result instanceof MifareResult.Error) {
            MifareResult.Error error = (MifareResult.Error) result;
            System.out.println(call + " -> error " + error.getException() + ": " + error.getException().getMessage());
        } else if (result instanceof MifareResult.Success && ((MifareResult.Success) result).getCardInfo() != null) {
            MifareCardInfo card = ((MifareResult.Success) result).getCardInfo();
            // The serial number is a list of boxed bytes, so it is copied one element at a time
            // into a byte array for hex output.
            byte[] serial = new byte[card.getSerialNumber().size()];
            for (int i = 0; i < serial.length; i++) {
                serial[i] = card.getSerialNumber().get(i);
            }
            System.out.println(call + " -> card type " + card.getCardType() + ", serial " + HexUtil.toHexString(serial));
        } else if (result instanceof MifareResult.Success && ((MifareResult.Success) result).getData() != null) {
            byte[] data = ((MifareResult.Success) result).getData();
            // trim() drops leading and trailing characters up to the space character, NUL
            // included, so a block padded with zero bytes prints as its text alone.
            System.out.println(call + " -> " + HexUtil.toHexString(data) + " \"" + new String(data, StandardCharsets.US_ASCII).trim() + "\"");
        } else {
            System.out.println(call + " -> " + (result == null ? "no result" : "ok"));
        }
    }

    /** A value block holds its value little endian in its first four bytes. */
    private static void printValue(String call, MifareResult result) {
        if (result instanceof MifareResult.Success) {
            byte[] data = ((MifareResult.Success) result).getData();
            // Bytes 0 to 2 are masked with 0xFF so that they are not sign-extended, while byte 3
            // keeps its sign, which gives a signed 32-bit value. Bytes 10 27 00 00 give 10000, and
            // FF FF FF FF gives -1.
            System.out.println(call + " -> value " + ((data[0] & 0xFF) | (data[1] & 0xFF) << 8 | (data[2] & 0xFF) << 16 | data[3] << 24));
        } else {
            // Errors and null results are printed the same way as any other call.
            print(call, result);
        }
    }
}
