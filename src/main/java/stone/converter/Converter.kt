package stone.converter

/**
 * Turns one value into another, e.g. a list into log parameters.
 */
interface Converter<I, O> {
    fun from(input: I): O
}
