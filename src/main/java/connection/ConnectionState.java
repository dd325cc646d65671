/*
 * The three states a connection can be in: connected, connecting or disconnected.
 */
package connection;

public enum ConnectionState {
	
	CONNECTED,
	CONNECTING,
	DISCONNECTED,
}
