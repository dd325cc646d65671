// Stand-in for the acquirer's terminal activation server (POST v1/activation, status report XML):
// checks the request's HMAC against the client keys the run sets, activates a merchant it knows
// (XchgId 550) with its parameters, address and card brands, and takes the confirmation (XchgId 549) of a
// terminal it activated; anything else is a terminal management rejection.
package acquirer;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class Activation implements AcquirerServer.Endpoint {

    /** A merchant the acquirer knows; [brands] holds id, description and type of each card brand. */
    public static final class Merchant {
        public String sak, affiliationKey, name, taxId, mcc, email, street, number, neighborhood, city, state;
        public List<String[]> brands = List.of();
    }

    /** Merchants by stone code, as the run sets them. */
    public final Map<String, Merchant> merchants = new ConcurrentHashMap<>();
    /** The salt of each HMAC client key, as the run sets them. */
    public final Map<String, String> clients = new ConcurrentHashMap<>();
    /** "stone code/serial number" of each terminal activated, and of each confirmed. */
    public final Set<String> activated = ConcurrentHashMap.newKeySet();
    public final Set<String> confirmed = ConcurrentHashMap.newKeySet();
    private final AcquirerServer server;

    Activation(AcquirerServer server) {
        this.server = server;
    }

    static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    static String text(Element parent, String tag) {
        NodeList found = parent.getElementsByTagName(tag);
        return found.getLength() == 0 ? "" : found.item(0).getTextContent();
    }

    private static String sha256(String text) throws Exception {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** Whether "clientKey:signature:nonce:dateTime" signs this body for this terminal. */
    private boolean signed(AcquirerServer.Request request, String stoneCode, String serial, String model) throws Exception {
        String[] parts = request.headers.getOrDefault("authorization", "").split(":", 4);
        String salt = parts.length == 4 ? clients.get(parts[0]) : null;
        if (salt == null) return false;
        String nonce = sha256(stoneCode + serial + model + parts[3]);
        String payload = Base64.getEncoder().encodeToString(request.body.getBytes(StandardCharsets.UTF_8));
        String signed = (parts[0] + ":POST:" + server.url() + request.path + ":" + parts[3] + ":" + nonce + ":" + payload + salt).toUpperCase(Locale.ROOT);
        return nonce.equals(parts[2]) && sha256(signed).equals(parts[1]);
    }

    private static String rejection(String reason, String info) {
        return "<Document><TermnlMgmtRjctn><Rjct><RjctRsn>" + reason + "</RjctRsn><AddtlInf>" + info
                + "</AddtlInf></Rjct></TermnlMgmtRjctn></Document>";
    }

    private static String tag(String name, String value) {
        return "<" + name + ">" + (value == null ? "" : value) + "</" + name + ">";
    }

    private static String configuration(Merchant merchant) {
        StringBuilder brands = new StringBuilder();
        for (String[] brand : merchant.brands) {
            brands.append("<CrdBrd>").append(tag("Id", brand[0])).append(tag("Description", brand[1]))
                    .append(tag("BrandType", brand[2])).append("</CrdBrd>");
        }
        return "<Document><AccptrCfgtnUpd><AccptrCfgtn><DataSet><Cntt><MrchntParams>" + tag("Sak", merchant.sak)
                + tag("Ak", merchant.affiliationKey) + tag("CpnyNm", merchant.name) + tag("IdCd", merchant.taxId)
                + tag("Mcc", merchant.mcc) + "<Adr>" + tag("Strt", merchant.street) + tag("DrNb", merchant.number) + tag("Nghbhd", merchant.neighborhood)
                + tag("City", merchant.city) + tag("Dstrct", merchant.state) + "</Adr><Cntct>" + tag("Email", merchant.email)
                + "</Cntct></MrchntParams><TermnlParams><CrdBrdTbl>" + brands
                + "</CrdBrdTbl></TermnlParams></Cntt></DataSet></AccptrCfgtn></AccptrCfgtnUpd></Document>";
    }

    @Override
    public AcquirerServer.Reply answer(AcquirerServer.Request request) throws Exception {
        Document document = parse(request.body);
        String stoneCode = "", serial = "", model = "";
        NodeList components = document.getElementsByTagName("POICmpnt");
        for (int i = 0; i < components.getLength(); i++) {
            Element component = (Element) components.item(i);
            Element id = (Element) component.getElementsByTagName("Id").item(0);
            if ("TERM".equals(text(component, "Tp"))) {
                model = text((Element) id, "Id");
                serial = text(id, "SrlNb");
            } else if ("MRPR".equals(text(component, "Tp"))) {
                stoneCode = text(id, "Id");
            }
        }
        // A confirmation names its merchant by the Sak the activation gave, not by stone code.
        NodeList values = document.getElementsByTagName("*");
        for (int i = 0; stoneCode.isEmpty() && i < values.getLength(); i++) {
            for (Map.Entry<String, Merchant> known : merchants.entrySet()) {
                if (values.item(i).getChildNodes().getLength() == 1 && values.item(i).getTextContent().equals(known.getValue().sak)) {
                    stoneCode = known.getKey();
                }
            }
        }
        if (!signed(request, stoneCode, serial, model)) return new AcquirerServer.Reply(401, "text/plain", "Bad signature");
        String terminal = stoneCode + "/" + serial;
        Merchant merchant = merchants.get(stoneCode);
        String reply;
        if (merchant == null) {
            reply = rejection("UNKNOWN_MERCHANT", "Stone code " + stoneCode + " is not registered");
        } else if ("549".equals(text(document.getDocumentElement(), "XchgId"))) {
            reply = activated.contains(terminal) && confirmed.add(terminal)
                    ? "<Document><StsRpt>" + tag("XchgId", "549") + "</StsRpt></Document>"
                    : rejection("NOT_ACTIVATED", "Terminal " + terminal + " has no activation to confirm");
        } else {
            activated.add(terminal);
            reply = configuration(merchant);
        }
        return new AcquirerServer.Reply(200, "application/xml", reply);
    }
}
