package br.com.talrezo.sunmi.bibliotecapinpad.comum;

/**
 * The device side of the pinpad library, registered by the device's own library. It takes command
 * frames (three-letter command, three-digit length, data) and gives back reply frames (command,
 * three-digit status, three-digit length, data).
 */
public abstract class PPCompAndroid {

    /** Cancels the running command, which then answers with status 13. */
    public abstract int PP_Abort();

    /** Starts a command; a lone CAN byte (0x18) aborts instead. */
    public abstract int PP_SendFrame(byte[] frame, int length);

    /** Waits up to timeout milliseconds for the reply, NUL-terminated in buffer. */
    public abstract int PP_ReceiveFrame(byte[] buffer, long timeout);
}
