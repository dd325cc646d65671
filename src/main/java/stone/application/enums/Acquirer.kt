package stone.application.enums

/**
 * The acquirer a pinpad is set up for; no caller names one yet.
 */
enum class Acquirer
