package com.dalvivo.posdigital;

/**
 * Thrown when the hardware service is not connected or cannot be reached.
 */
public class PosDigitalRuntimeException extends RuntimeException {

    public PosDigitalRuntimeException(String message) {
        super(message);
    }
}
