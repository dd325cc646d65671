/*
 * Wraps a PinpadOutputHandler so each pinpad result is logged with card data replaced and then
 * forwarded unchanged to the delegate. Only results with return code 0 are rewritten. For a GCR
 * output starting "03", one fixed field is replaced. For a CKE output starting "1", or a GCR
 * output starting "00", "05" or "06", up to three track fields at fixed offsets are parsed with
 * TrackDataParser and replaced. Each replacement is the value CRYPTO.encrypt returns.
 */
package pinpad.proxy;

import com.alnolix.lar.bc.PinpadOutputHandler;

import codec.tlv.TrackDataParser;

import app.crypto.SecureCipher;

import pinpad.PinpadMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MaskingOutputHandler implements PinpadOutputHandler {

    public static final Logger LOG = LoggerFactory.getLogger("PinpadOutputHandler");
    public static final SecureCipher CRYPTO = SecureCipher.getInstance();

    public final PinpadOutputHandler delegate;

    public MaskingOutputHandler(PinpadOutputHandler delegate) {
        this.delegate = delegate;
    }

    public static PinpadOutputHandler wrap(PinpadOutputHandler delegate) {
        return new MaskingOutputHandler(delegate);
    }

    @Override
    public void handleOutput(PinpadMessage output) {
        // Card data is masked only in the logged copy; the delegate gets the original output
        PinpadMessage maskedOutput = output;
        // A nonzero return code skips every rewrite, so that output is logged as received.
        if (output.getReturnCode() == 0) {
            String maskedData = output.getOutput();
            if (isGcr03(output)) {
                // Characters 235 to 253 are trimmed to get the value. An output shorter than 254
                // characters throws here.
                String recordNumber = maskedData.substring(235, 254).trim();
                String maskedRecordNumber = CRYPTO.encrypt(recordNumber, true);
                maskedData = maskedData.replace(recordNumber, maskedRecordNumber);
            } else if (isCkeOrGcrTemplate(output)) {
                // GCR fields begin 8 characters later than CKE fields: track 1 is 11–86 against
                // 3–78, track 2 is 89–125 against 81–117, and track 3 is 129–232 against 121–224.
                // A CKE output therefore needs at least 225 characters and a GCR output at least
                // 233.
                String track1 = output.getCommand().equals("GCR") ? maskedData.substring(11, 87) : maskedData.substring(3, 79);
                // A null result from the parser means no replacement is made for that track.
                track1 = TrackDataParser.extractTrackData(track1, 1);
                if (track1 != null) {
                    String maskedTrack1 = CRYPTO.encrypt(track1, true);
                    maskedData = maskedData.replace(track1, maskedTrack1);
                }

                String track2 = output.getCommand().equals("GCR") ? output.getOutput().substring(89, 126) : output.getOutput().substring(81, 118);
                track2 = TrackDataParser.extractTrackData(track2, 2);
                if (track2 != null) {
                    String maskedTrack2 = CRYPTO.encrypt(track2, true);
                    maskedData = maskedData.replace(track2, maskedTrack2);
                }

                String track3 = output.getCommand().equals("GCR") ? output.getOutput().substring(129, 233) : output.getOutput().substring(121, 225);
                track3 = TrackDataParser.extractTrackData(track3, 3);
                if (track3 != null) {
                    String maskedTrack3 = CRYPTO.encrypt(track3, true);
                    maskedData = maskedData.replace(track3, maskedTrack3);
                }
            }
            // Builds a new message that keeps the command and return code, so only the output text
            // differs from what the delegate receives.
            maskedOutput = new PinpadMessage(output.getCommand(), maskedData, output.getReturnCode());
        }

        LOG.trace("handler.onPinpadResult(output = [{}])", maskedOutput);
        try {
            delegate.handleOutput(output);
            LOG.trace("handler.onPinpadResult");
        } catch (Throwable t) {
            LOG.trace("handler.onPinpadResult thrown ", t);
            throw t;
        }
    }

    /**
     * Checked before the template test. The two tests cover different GCR prefixes, so at most one
     * branch rewrites an output.
     */
    public final boolean isGcr03(PinpadMessage pinpadMessage) {
        return pinpadMessage.getCommand().equals("GCR") && pinpadMessage.getOutput().startsWith("03");
    }

    public final boolean isCkeOrGcrTemplate(PinpadMessage pinpadMessage) {
        return (pinpadMessage.getCommand().equals("CKE") && pinpadMessage.getOutput().startsWith("1"))
                || (pinpadMessage.getCommand().equals("GCR") &&
                    (pinpadMessage.getOutput().startsWith("00") ||
                        pinpadMessage.getOutput().startsWith("05") ||
                        pinpadMessage.getOutput().startsWith("06")));
    }

}
