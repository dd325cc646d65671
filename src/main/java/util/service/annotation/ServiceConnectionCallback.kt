package util.service.annotation

/**
 * Marks the method `(serviceIntent: String, connected: Boolean)` told of each connection change.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ServiceConnectionCallback
