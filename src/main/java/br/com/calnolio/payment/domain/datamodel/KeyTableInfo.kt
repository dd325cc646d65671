package br.com.calnolio.payment.domain.datamodel

/**
 * Key table data handed to loadTables; no caller reads any of it yet.
 */
class KeyTableInfo
