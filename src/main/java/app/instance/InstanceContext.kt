package app.instance

/**
 * Holds what creation needs; parameters are null when none are given.
 */
class InstanceContext(
    val koin: y7.a_2,
    val scope: h8.a_2,
    val parameters: e8.a_2? = null
)
