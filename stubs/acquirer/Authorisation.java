// Stand-in for the acquirer's card authorisation servers (acceptor XML messages). auth.payment
// authorises a card for a merchant the activation server knows, up to the card's available limit the
// run sets, issuing an authorisation code and a transaction id that it keeps with the instalments the
// request names; auth.capture captures
// a transaction it approved for the merchant, up to its amount, and declines any other or one
// cancelled; auth.cancellation cancels (by the transaction id it issued) or reverts (by the
// initiator's id) such a transaction once, giving the amount back to the card's limit, and declines
// any other. A merchant the activation server does not know gets an acceptor rejection.
package acquirer;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class Authorisation implements AcquirerServer.Endpoint {

    /** A transaction the server authorised. */
    public static final class Transaction {
        public String merchant, pan, initiatorId, transactionId, authorisationCode;
        public BigDecimal amount;
        public boolean captured, cancelled;
        /** The instalments as the request names them: their type (NONE, MCHT, ISSR) and count. */
        public String instalmentType, instalments;
        /** The card's expiry as the request gives it (yyyy-MM), or "". */
        public String expiry;
    }

    /** The available limit of each card by PAN, as the run sets it; a card not here has no limit. */
    public final Map<String, BigDecimal> limits = new ConcurrentHashMap<>();
    /** Each transaction approved, by the transaction id the server issued. */
    public final Map<String, Transaction> transactions = new ConcurrentHashMap<>();
    private final AtomicLong issued = new AtomicLong();
    private final Activation activation;

    Authorisation(Activation activation) {
        this.activation = activation;
    }

    /** The text of the element at [path] (child names below the root, split by '/'), or "". */
    private static String at(Document document, String path) {
        Node node = document.getDocumentElement();
        for (String name : path.split("/")) {
            Node child = node == null ? null : node.getFirstChild();
            while (child != null && !(child instanceof Element && name.equals(child.getNodeName()))) child = child.getNextSibling();
            node = child;
        }
        return node == null ? "" : node.getTextContent().trim();
    }

    /** Whether a merchant the activation server knows has this sale affiliation key. */
    private boolean knows(String merchant) {
        return activation.merchants.values().stream().anyMatch(it -> merchant.equals(it.sak));
    }

    /** The XML reply of one job to a request whose body is [root], for a merchant the server knows. */
    private interface Job {
        String reply(Document document, String root, String merchant);
    }

    /** Runs [job] on the request under [root], or rejects the request when the server does not know its merchant. */
    private AcquirerServer.Reply reply(AcquirerServer.Request request, String root, Job job) throws Exception {
        Document document = Activation.parse(request.body);
        String merchant = at(document, root + "/Envt/Mrchnt/Id/Id");
        return new AcquirerServer.Reply(200, "application/xml", knows(merchant) ? job.reply(document, root, merchant)
                : "<Document><AccptrRjctn><Rjct><RjctRsn>UNKNOWN_MERCHANT</RjctRsn><AddtlInf>Merchant " + merchant
                + " is not registered</AddtlInf></Rjct></AccptrRjctn></Document>");
    }

    /** The request's transaction id (date-time and reference), as a reply echoes it. */
    private static String txId(Document document, String root) {
        return "<TxId><TxDtTm>" + at(document, root + "/Tx/TxId/TxDtTm") + "</TxDtTm><TxRef>" + at(document, root + "/Tx/TxId/TxRef") + "</TxRef></TxId>";
    }

    /** The transaction of [merchant] with this transaction id, or, when it is empty, this initiator id. */
    private Transaction find(String merchant, String transactionId, String initiatorId) {
        return transactions.values().stream().filter(it -> it.merchant.equals(merchant) && (transactionId.isEmpty()
                ? it.initiatorId.equals(initiatorId) : it.transactionId.equals(transactionId))).findFirst().orElse(null);
    }

    private static String brand(String pan) {
        return pan.startsWith("4") ? "VISA" : pan.startsWith("5") ? "MASTERCARD" : pan.startsWith("3") ? "AMEX" : "ELO";
    }

    /** auth.payment. */
    @Override
    public AcquirerServer.Reply answer(AcquirerServer.Request request) throws Exception {
        return reply(request, "AccptrAuthstnReq/AuthstnReq", this::authorise);
    }

    /** auth.capture. */
    AcquirerServer.Reply capture(AcquirerServer.Request request) throws Exception {
        return reply(request, "AccptrCmpltnAdvc/CmpltnAdvc", this::complete);
    }

    /** auth.cancellation, cancel and revert. */
    AcquirerServer.Reply cancellation(AcquirerServer.Request request) throws Exception {
        return reply(request, "AccptrCxlReq/CxlReq", this::cancel);
    }

    private String authorise(Document document, String root, String merchant) {
        String pan = at(document, root + "/Envt/Card/PlainCardData/PAN");
        BigDecimal amount = new BigDecimal(at(document, root + "/Tx/TxDtls/TtlAmt"));
        boolean toCapture = Boolean.parseBoolean(at(document, root + "/Tx/TxCaptr"));
        Transaction transaction = new Transaction();
        BigDecimal limit = limits.get(pan);
        boolean approved = limit == null || limit.compareTo(amount) >= 0;
        if (approved) {
            if (limit != null) limits.put(pan, limit.subtract(amount));
            long number = issued.incrementAndGet();
            transaction.merchant = merchant;
            transaction.pan = pan;
            transaction.amount = amount;
            transaction.initiatorId = at(document, root + "/Tx/InitrTxId");
            transaction.transactionId = String.format(Locale.ROOT, "%015d", number);
            transaction.authorisationCode = String.format(Locale.ROOT, "%06d", (number * 7919) % 1_000_000);
            transaction.captured = toCapture;
            transaction.instalmentType = at(document, root + "/Tx/TxDtls/RcrngTx/InstlmtTp");
            transaction.instalments = at(document, root + "/Tx/TxDtls/RcrngTx/TtlNbOfPmts");
            transaction.expiry = at(document, root + "/Envt/Card/PlainCardData/XpryDt");
            transactions.put(transaction.transactionId, transaction);
        }
        return "<Document><AccptrAuthstnRspn><AuthstnRspn><Envt><Card><CardBrnd>" + brand(pan) + "</CardBrnd></Card></Envt><Tx>" + txId(document, root)
                + "<RcptTxId>" + (approved ? transaction.transactionId : "") + "</RcptTxId><TxDtls><TtlAmt>" + amount.toPlainString()
                + "</TtlAmt>" + (limit == null ? "" : "<Bal><Amt>" + limits.get(pan).toPlainString() + "</Amt></Bal>")
                + "</TxDtls></Tx><TxRspn><AuthstnRslt><RspnToAuthstn><Rspn>" + (approved ? "APPR" : "DECL") + "</Rspn><RspnRsn>"
                + (approved ? "00" : "51") + "</RspnRsn></RspnToAuthstn><AuthstnCd>" + (approved ? transaction.authorisationCode : "N/A")
                + "</AuthstnCd><CmpltnReqrd>" + (approved && !toCapture) + "</CmpltnReqrd></AuthstnRslt><Actn><MsgToPres><MsgCntt>"
                + (approved ? "APPROVED" : "DECLINED: AMOUNT OVER THE CARD'S LIMIT") + "</MsgCntt></MsgToPres></Actn></TxRspn></AuthstnRspn></AccptrAuthstnRspn></Document>";
    }

    private String complete(Document document, String root, String merchant) {
        Transaction transaction = transactions.get(at(document, root + "/Tx/OrgnlTx/RcptTxId"));
        BigDecimal amount = new BigDecimal(at(document, root + "/Tx/TxDtls/TtlAmt"));
        boolean approved = transaction != null && transaction.merchant.equals(merchant) && !transaction.cancelled
                && transaction.amount.compareTo(amount) >= 0;
        if (approved) transaction.captured = true;
        return "<Document><AccptrCmpltnAdvcRspn><CmpltnAdvcRspn><Tx>" + txId(document, root) + "<Rspn>" + (approved ? "APPR" : "DECL")
                + "</Rspn></Tx></CmpltnAdvcRspn></AccptrCmpltnAdvcRspn></Document>";
    }

    private String cancel(Document document, String root, String merchant) {
        Transaction transaction = find(merchant, at(document, root + "/Tx/OrgnlTx/RcptTxId"), at(document, root + "/Tx/OrgnlTx/InitrTxId"));
        String reason = transaction == null ? "TRANSACTION_NOT_FOUND" : transaction.cancelled ? "ALREADY_CANCELLED" : "00";
        String balance = "";
        if (transaction != null && !transaction.cancelled) {
            transaction.cancelled = true;
            if (limits.computeIfPresent(transaction.pan, (pan, limit) -> limit.add(transaction.amount)) != null) {
                balance = "<Bal><Amt>" + limits.get(transaction.pan).toPlainString() + "</Amt></Bal>";
            }
        }
        return "<Document><AccptrCxlRspn><CxlRspn><Tx>" + txId(document, root) + balance + "</Tx><TxRspn><AuthstnRslt><RspnToAuthstn><Rspn>"
                + ("00".equals(reason) ? "APPR" : "DECL") + "</Rspn><RspnRsn>" + reason + "</RspnRsn></RspnToAuthstn></AuthstnRslt></TxRspn></CxlRspn></AccptrCxlRspn></Document>";
    }
}
