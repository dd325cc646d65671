/*
 * Holds only a listener contract for errors reported as two integers.
 */
package com.pos.sdk.card;

public class PosCardManager {

	public interface EventListener {

		public void onError(PosCardManager manager, int what, int msg);
	}

}
