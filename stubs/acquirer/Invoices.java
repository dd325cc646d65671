// Stand-in for the acquirer's invoice (QR code payment order) server, JSON under the invoice base URL:
// POST create makes an instant payment order for a merchant the activation server knows and a wallet
// the run names, with its QR code; GET <id>?current_status= answers its status, and when that is the
// status the caller already has, the customer's payment moves on one step (created, reserved, paid)
// unless the run holds the order or it has expired; POST refund gives back a paid order once.
package acquirer;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Invoices implements AcquirerServer.Endpoint {

    /** A payment order the server made. */
    public static final class Invoice {
        public String id, authorization, wallet, referenceKey, paymentType, stoneCode, refundKey;
        public long amount;
        public String status = "CREATED";
        public Date createdAt, expiresAt, paidAt;
        public Activation.Merchant merchant;
    }

    /** The name of each wallet provider by its id, as the run sets them. */
    public final Map<String, String> wallets = new ConcurrentHashMap<>();
    /** The orders by id. */
    public final Map<String, Invoice> invoices = new ConcurrentHashMap<>();
    /** Ids of the orders whose customer has not paid yet: a poll of one waits a little and answers its status unchanged. */
    public final Set<String> held = ConcurrentHashMap.newKeySet();
    /** How long an order can be paid after it is made. */
    public Duration lifetime = Duration.ofMinutes(10);
    private final Activation activation;
    private final AcquirerServer server;

    Invoices(AcquirerServer server) {
        this.server = server;
        this.activation = server.activation;
    }

    private static String date(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return date == null ? null : format.format(date);
    }

    private static AcquirerServer.Reply json(int status, JsonObject body) {
        return new AcquirerServer.Reply(status, "application/json", body.toString());
    }

    private static String tlv(String id, String value) {
        return id + String.format(Locale.ROOT, "%02d", value.length()) + value;
    }

    /** The order's merchant-presented QR code (EMV tags, ending in its CRC-16/CCITT). */
    private String qrCode(Invoice invoice) {
        String name = invoice.merchant.name == null ? "" : invoice.merchant.name;
        String city = invoice.merchant.city == null ? "" : invoice.merchant.city;
        String code = tlv("00", "01") + tlv("01", "12") + tlv("26", tlv("00", invoice.wallet) + tlv("25", server.url() + "/v1/invoices/" + invoice.id))
                + tlv("52", invoice.merchant.mcc == null ? "0000" : invoice.merchant.mcc) + tlv("53", "986")
                + tlv("54", String.format(Locale.ROOT, "%d.%02d", invoice.amount / 100, invoice.amount % 100)) + tlv("58", "BR")
                + tlv("59", name.substring(0, Math.min(25, name.length()))) + tlv("60", city.substring(0, Math.min(15, city.length())))
                + tlv("62", tlv("05", invoice.referenceKey.substring(0, Math.min(25, invoice.referenceKey.length())))) + "6304";
        int crc = 0xFFFF;
        for (byte b : code.getBytes(StandardCharsets.UTF_8)) {
            crc ^= (b & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        return code + String.format(Locale.ROOT, "%04X", crc & 0xFFFF);
    }

    private AcquirerServer.Reply create(JsonObject order, String authorization) {
        JsonObject merchant = order.getAsJsonObject("merchant");
        Invoice invoice = new Invoice();
        invoice.stoneCode = merchant == null ? "" : merchant.get("stone_code").getAsString();
        invoice.merchant = activation.merchants.get(invoice.stoneCode);
        invoice.wallet = order.get("wallet_provider_id").getAsString();
        JsonElement type = order.get("payment_type");
        invoice.paymentType = type == null || type.isJsonNull() ? null : type.getAsString();
        JsonObject reply = new JsonObject();
        String error = invoice.merchant == null || !invoice.merchant.sak.equals(merchant.get("sale_key").getAsString()) ? "UNKNOWN_MERCHANT"
                : !wallets.containsKey(invoice.wallet) ? "UNKNOWN_WALLET" : "CARD_PAYMENT".equals(invoice.paymentType) ? "UNSUPPORTED_PAYMENT_TYPE" : null;
        if (error != null) {
            reply.addProperty("transaction_status", "REFUSED");
            reply.addProperty("error_code", error);
            reply.addProperty("error_message", "Order refused: " + error.toLowerCase(Locale.ROOT).replace('_', ' '));
            return json(200, reply);
        }
        invoice.id = UUID.randomUUID().toString();
        invoice.authorization = authorization;
        invoice.referenceKey = order.get("reference_key").getAsString();
        invoice.amount = order.get("amount").getAsLong();
        invoice.createdAt = new Date();
        invoice.expiresAt = new Date(invoice.createdAt.getTime() + lifetime.toMillis());
        invoices.put(invoice.id, invoice);
        reply.addProperty("transaction_id", invoice.id);
        reply.addProperty("qr_code", qrCode(invoice));
        reply.addProperty("qr_code_type", "BRCODE_MERCHANT_PRESENTED");
        reply.addProperty("transaction_status", invoice.status);
        return json(200, reply);
    }

    private JsonObject receipt(Invoice invoice) {
        JsonObject receipt = new JsonObject();
        receipt.addProperty("id", invoice.id);
        receipt.addProperty("status", invoice.status);
        receipt.addProperty("created_at", date(invoice.createdAt));
        receipt.addProperty("expires_at", date(invoice.expiresAt));
        receipt.addProperty("payment_type", invoice.paymentType);
        JsonObject payment = new JsonObject();
        payment.addProperty("id", "ip-" + invoice.id);
        payment.addProperty("created_at", date(invoice.createdAt));
        payment.addProperty("approved_at", date(invoice.paidAt));
        payment.addProperty("account_id", invoice.stoneCode);
        payment.addProperty("amount", invoice.amount);
        payment.addProperty("fee", 0);
        receipt.add("instant_payment", invoice.paymentType == null ? JsonNull.INSTANCE : payment);
        JsonObject merchant = new JsonObject();
        merchant.addProperty("stone_code", invoice.stoneCode);
        merchant.addProperty("name", invoice.merchant.name);
        merchant.addProperty("city", invoice.merchant.city);
        receipt.add("merchant", merchant);
        JsonObject transaction = new JsonObject();
        transaction.addProperty("wallet_provider_name", wallets.get(invoice.wallet));
        transaction.addProperty("wallet_provider_id", invoice.wallet);
        transaction.addProperty("amount", invoice.amount);
        transaction.addProperty("currency", 986);
        transaction.addProperty("reference_key", invoice.referenceKey);
        receipt.add("transaction", transaction);
        return receipt;
    }

    /**
     * An order moves on from CREATED to RESERVED to PAID here only when a poll sends its current
     * status and it is not held, whereas the real server changes the status when the customer
     * actually pays from the wallet.
     */
    private AcquirerServer.Reply poll(Invoice invoice, String currentStatus) throws InterruptedException {
        boolean open = "CREATED".equals(invoice.status) || "RESERVED".equals(invoice.status);
        if (open && new Date().after(invoice.expiresAt)) {
            invoice.status = "EXPIRED";
        } else if (open && invoice.status.equals(currentStatus)) {
            if (held.contains(invoice.id)) {
                Thread.sleep(200);
            } else if ("CREATED".equals(invoice.status)) {
                invoice.status = "RESERVED";
            } else {
                invoice.status = "PAID";
                invoice.paidAt = new Date();
            }
        }
        return json(200, receipt(invoice));
    }

    private AcquirerServer.Reply refund(Invoice invoice, JsonObject refund) {
        long amount = refund.get("cancelled_amount").getAsLong();
        String key = refund.get("idempotency_key").getAsString();
        String message;
        boolean done = false;
        if ("REFUNDED".equals(invoice.status)) {
            done = key.equals(invoice.refundKey);
            message = done ? "Refunded " + amount : "The order was already refunded";
        } else if (!"PAID".equals(invoice.status)) {
            message = "Only a paid order can be refunded; this one is " + invoice.status;
        } else if (amount > invoice.amount) {
            message = "The amount " + amount + " is over the " + invoice.amount + " paid";
        } else {
            invoice.status = "REFUNDED";
            invoice.refundKey = key;
            done = true;
            message = "Refunded " + amount;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("transaction_status", invoice.status);
        reply.addProperty("refund_status", done ? "SUCCESS" : "FAILED");
        reply.addProperty("refund_message", message);
        return json(200, reply);
    }

    @Override
    public synchronized AcquirerServer.Reply answer(AcquirerServer.Request request) throws Exception {
        String authorization = request.headers.getOrDefault("authorization", "");
        // Any non-empty authorization header is accepted here, and an order answers only to the
        // exact header that created it; the real server checks that the credentials are valid.
        if (authorization.isEmpty()) return new AcquirerServer.Reply(401, "text/plain", "No authorization");
        String name = request.path.substring(request.path.lastIndexOf('/') + 1);
        if ("POST".equals(request.method) && "create".equals(name)) {
            return create(JsonParser.parseString(request.body).getAsJsonObject(), authorization);
        }
        JsonObject refund = "POST".equals(request.method) && "refund".equals(name) ? JsonParser.parseString(request.body).getAsJsonObject() : null;
        Invoice invoice = invoices.get(refund == null ? name : refund.get("original_transaction_id").getAsString());
        if (invoice == null) return new AcquirerServer.Reply(404, "text/plain", "No order " + name);
        if (!invoice.authorization.equals(authorization)) return new AcquirerServer.Reply(403, "text/plain", "Order of another wallet");
        if (refund != null) return refund(invoice, refund);
        if (!"GET".equals(request.method) || !request.query.containsKey("current_status")) throw new IllegalArgumentException("Expected GET with current_status");
        return poll(invoice, request.query.get("current_status"));
    }
}
