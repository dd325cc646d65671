package util.service.annotation

/**
 * Marks the field that [binding.ServiceBinder] fills with the service bound by [serviceIntent].
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class ServiceInfo(val serviceIntent: String)
