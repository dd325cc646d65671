package util.service.annotation

/**
 * Marks the method `(serviceIntent: String, exception: Exception)` told when a bind fails.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ServiceConnectionFailureCallback
