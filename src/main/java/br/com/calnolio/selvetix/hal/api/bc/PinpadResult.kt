/*
 * Immutable record of one pinpad operation, holding a command identifier, output text and a result
 * code. The secondary constructor sets output to the empty string.
 */
package br.com.calnolio.selvetix.hal.api.bc

data class PinpadResult(val command: String, val output: String, val resultCode: Int)
{
	constructor(command: String, resultCode: Int) : this(command, "", resultCode)
	/**
	 * These are the three-letter command identifiers used as the command field. Each value equals
	 * its own name.
	 */
	companion object {
		const val OPN = "OPN"
		const val CLO = "CLO"
		const val ENB = "ENB"
		const val TLI = "TLI"
		const val GCR = "GCR"
		const val RMC = "RMC"
		const val DSP = "DSP"
		const val GDU = "GDU"
		const val DWK = "DWK"
		const val GPN = "GPN"
		const val CHP = "CHP"
		const val GOC = "GOC"
		const val DEX = "DEX"
		const val FNC = "FNC"
		const val GEN = "GEN"
		const val GIN = "GIN"
		const val CNG = "CNG"
		const val TLR = "TLR" // table load record
		const val TLE = "TLE" // table load end
		const val GKY = "GKY"
		const val GTS = "GTS"
		const val CKE = "CKE"
	}
}
