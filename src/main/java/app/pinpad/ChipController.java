/*
 * Runs one chip request as a Runnable and answers it with a single CHP message to handler. run
 * chooses the path from the value in the dataBlock field, which must be set before it runs, and
 * sends back a three-size NumericField built inside run.
 */
package app.pinpad;

import com.alnolix.lar.larlib.field.BcdCodec;
import com.alnolix.lar.larlib.field.DataBlock;
import pinpad2.SafePinpadOutputHandler;
import pinpad.PinpadMessage;

import com.alnolix.lar.bc.PinpadOutputHandler;
import com.alnolix.lar.bc.common.Abortable;
import com.alnolix.lar.larlib.format.CompositeField;
import com.alnolix.lar.larlib.format.NumericField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChipController implements Runnable, Abortable {
    public static final Logger logger = LoggerFactory.getLogger("APOSChipController");
    public DataBlock dataBlock;
    public BcdCodec dataElement;
    public int state = 0;

    public PinpadOutputHandler handler;
    public boolean running = false;

    public boolean abort() {
        if (running) {
            handler = SafePinpadOutputHandler.NO_OP;
            throw new NullPointerException();
        }
        return false;
    }

    public int processOnline(BcdCodec dataElement, NumericField childField, DataBlock childData) {
        dataElement.prepare();
        throw new NullPointerException();
    }

    public int processOffline() {
        throw new NullPointerException();
    }

    public int processCard(NumericField childField, DataBlock childData) {
        throw new NullPointerException();
    }

    @Override
    public void run() {
        running = true;
        // This local dataBlock shadows the field: the field selects the case, and the local holds
        // the value that is sent back.
        DataBlock dataBlock = DataBlock.create(3);
        NumericField childField = new NumericField(dataBlock);
        CompositeField fields = new CompositeField(childField);
        int ret = 0;
        // Case 3 answers 18 without further work. A value outside 0 to 3 leaves ret at 0 and sends
        // the fields as created.
        switch (this.dataBlock.getValue()) {
            case 0:
                ret = processOffline();
                dataBlock.setValue(0);
                break;
            case 1:
                ret = processCard(childField, dataBlock);
                break;
            case 2:
                ret = processOnline(dataElement, childField, dataBlock);
                break;
            case 3:
                ret = 18;
                break;
        }
        running = false;
        // A zero result carries the fields' text; any other result is sent as a bare return code.
        if (ret == 0) {
            handler.handleOutput(new PinpadMessage("CHP", fields.toString(), ret));
        } else {
            handler.handleOutput(new PinpadMessage("CHP", ret));
        }
    }

}
