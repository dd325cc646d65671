/*
 * Adapts a subclass-supplied java.util.Random to RandomSource's bounded nextInt contract.
 */
package app.random

import java.util.Random

public abstract class RandomBase : RandomSource() {
    public abstract fun getRandom(): Random

    public override fun nextInt(until: Int): Int {
        return getRandom().nextInt(until)
    }
}
