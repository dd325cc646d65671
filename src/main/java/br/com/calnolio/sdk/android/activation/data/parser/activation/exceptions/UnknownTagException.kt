/*
 * Exception naming an unexpected child tag found inside the given parent tag.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.exceptions

class UnknownTagException(parent: String, child: String) :
        IllegalStateException("Error while processing $parent, unknown tag '$child'")
