package pinpad;

/**
 * One pinpad reply: the three-letter command it answers, its output (empty when there is none)
 * and the return code.
 */
public class PinpadMessage {

    public final String command;
    public final String output;
    public final int returnCode;

    public PinpadMessage(String command, String output, int returnCode) {
        this.command = command;
        this.output = output;
        this.returnCode = returnCode;
    }

    public PinpadMessage(String command, int returnCode) {
        this(command, "", returnCode);
    }

    public String getCommand() {
        return command;
    }

    public String getOutput() {
        return output;
    }

    public int getReturnCode() {
        return returnCode;
    }

    @Override
    public String toString() {
        return command + "[" + returnCode + "] " + output;
    }
}
