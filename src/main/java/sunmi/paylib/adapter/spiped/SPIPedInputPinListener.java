/*
 * Declares no methods; it only gives PIN input listeners a type.
 */
package sunmi.paylib.adapter.spiped;

public interface SPIPedInputPinListener {
}
