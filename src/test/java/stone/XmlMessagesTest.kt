/*
 * Checks the XML mapping of acquirer messages done by XmlUtils. An authorisation request object
 * serialises to the short tag names under a Document root, a reply in those tags parses back into
 * nested response objects, and the cancellation reason enum goes out and comes back as its numeric
 * code. The tests run on the plain JVM, without an Android runner.
 */
package stone

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stone.application.enums.CancellationReasonEnum
import stone.application.xml.classes.AcceptorAuthorisationRequest
import stone.application.xml.classes.AcceptorAuthorisationRequestData
import stone.application.xml.classes.AcceptorAuthorisationResponse
import stone.application.xml.classes.AcceptorCancellationAdvice
import stone.application.xml.classes.AuthorisationRequestData
import stone.application.xml.classes.CardData
import stone.application.xml.classes.Enviroment
import stone.application.xml.classes.Header
import stone.application.xml.classes.PlainCardData
import stone.application.xml.classes.TrackData
import stone.application.xml.classes.TransactionData
import stone.application.xml.classes.TransactionDetailsData
import stone.application.xml.enums.MessageFunctionCodeEnum
import stone.utils.XmlUtils

class XmlMessagesTest {

    /**
     * Each track entry carries its number and value. The request adds two entries so the output
     * can show that their order is kept.
     */
    private fun track(number: Int, value: String) = TrackData().apply { trackNumber = number; trackValue = value }

    @Test
    fun buildsRequestAndParsesReply() {
        val request = AcceptorAuthorisationRequest().apply {
            data = AcceptorAuthorisationRequestData().apply {
                header = Header().apply {
                    messageFunction = MessageFunctionCodeEnum.AuthorisationRequest
                    protocolVersion = "2.0"
                }
                authorisationRequest = AuthorisationRequestData().apply {
                    environment = Enviroment().apply {
                        card = CardData().apply {
                            plainCardData = PlainCardData().apply {
                                pan = "5555666677778884"
                                trackData.add(track(1, "B5555"))
                                trackData.add(track(2, "5555=2912"))
                            }
                        }
                    }
                    transaction = TransactionData().apply {
                        transactionDetails = TransactionDetailsData().apply { totalAmount = "1050"; currency = 986 }
                    }
                }
            }
        }
        // Whitespace between tags is removed so the assertions can match exact tag sequences
        // whatever the indentation.
        val xml = XmlUtils.serializeObject(arrayOf(AcceptorAuthorisationRequest::class.java), request).replace(Regex(">\\s+<"), "><")
        // The header comes first, with the function enum written by its name.
        assertTrue(xml, xml.startsWith("<Document><AccptrAuthstnReq><Hdr><MsgFctn>AuthorisationRequest</MsgFctn><PrtcolVrsn>2.0</PrtcolVrsn></Hdr>"))
        assertTrue(xml, xml.contains("<PlainCardData><PAN>5555666677778884</PAN><TrckData><TrckNb>1</TrckNb><TrckVal>B5555</TrckVal></TrckData><TrckData><TrckNb>2</TrckNb>"))
        // The assertion fixes Ccy ahead of TtlAmt, and the currency number goes out as written.
        assertTrue(xml, xml.contains("<TxDtls><Ccy>986</Ccy><TtlAmt>1050</TtlAmt></TxDtls>"))

        // The reply holds only the elements the test reads, and parsing succeeds with the rest
        // absent.
        val reply = "<Document><AccptrAuthstnRspn><Hdr><MsgFctn>AuthorisationRequest</MsgFctn></Hdr><AuthstnRspn>" +
            "<Tx><TxId><TxRef>ref-1</TxRef></TxId><TxDtls><TtlAmt>1050</TtlAmt><ICCRltdData>9F2701</ICCRltdData></TxDtls></Tx>" +
            "<TxRspn><AuthstnRslt><AuthstnCd>123456</AuthstnCd></AuthstnRslt></TxRspn></AuthstnRspn></AccptrAuthstnRspn></Document>"
        // deserializeXml returns an untyped object, so the cast picks the expected message class.
        val parsed = XmlUtils.deserializeXml(arrayOf(AcceptorAuthorisationResponse::class.java), reply) as AcceptorAuthorisationResponse
        val transaction = parsed.data.authorisationResponse.transaction
        assertEquals("9F2701", transaction.transactionDetails.iccRelatedData)
        assertEquals("ref-1", transaction.transactionIdentification.transactionReference)
    }

    @Test
    fun cancellationReasonTravelsAsItsCodeAndAnUnknownCodeReadsAsUnknown() {
        // Only the advice class is given to the parser, and the Document root is read as that
        // class.
        val classes = arrayOf<Class<*>>(AcceptorCancellationAdvice::class.java)
        val details = TransactionDetailsData().apply { cancellationReason = CancellationReasonEnum.SUSPECTED_MALFUNCTION }
        // TransactionDetailsData is serialised on its own here, only to see how the reason is
        // written.
        val xml = XmlUtils.serializeObject(arrayOf(TransactionDetailsData::class.java), details)
        // SUSPECTED_MALFUNCTION goes out as 4002.
        assertTrue(xml, xml.contains("<Rsn>4002</Rsn>"))

        // 9999 matches no reason code, and the parsed reason is UNKNOWN rather than null or an
        // exception.
        val advice = "<Document><AccptrCxlReq><CxlReq><Tx><TxDtls><Rsn>9999</Rsn></TxDtls></Tx></CxlReq></AccptrCxlReq></Document>"
        val parsed = XmlUtils.deserializeXml(classes, advice) as AcceptorCancellationAdvice
        assertEquals(CancellationReasonEnum.UNKNOWN, parsed.data.acceptorCancellationAdvice.transaction.transactionDetails.cancellationReason)
    }
}
