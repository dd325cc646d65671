package stone.utils

/**
 * Times a transaction's trip to the acquirer, in milliseconds.
 */
class StopWatch {
    private var start = 0L

    fun startCount() {
        start = System.currentTimeMillis()
    }

    fun stopCountAndGetTime(): String = (System.currentTimeMillis() - start).toString()
}
