/*
 * Client-side company that adds an optional address to Company.
 */
package br.com.selvetix.receiptgenerator.model.common

open class ClientCompany(
    name: String,
    taxIdentificationNumber: String,
    val address: Address?
) : Company(
    name,
    taxIdentificationNumber
)
