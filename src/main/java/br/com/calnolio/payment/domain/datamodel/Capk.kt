/*
 * Holds one key record and serializes itself through SerializerUtils to meet the BaseTable
 * contract. Callers fill a CapkBuilder with string values, one chained setter per field in any
 * order, then call build(). build() parses the length and index strings into Ints. The record
 * fields the builder cannot set (register size, table id, both ruf values, checksum status) keep
 * their constructor defaults.
 */
package br.com.calnolio.payment.domain.datamodel

import br.com.calnolio.payment.domain.tables.BaseTable
import br.com.calnolio.selvetix.bcap.compiler.generated.SerializerUtils

/**
 * expDate is the only var, so it alone can change after construction; equals and copy still cover
 * every parameter, defaulted ones included.
 */
data class Capk(
    val registerSize: Int = 611,
    val capkTableId: Int = 2,
    val acquirerId: String,
    val recordIndex: Int,
    val rid: String,
    val index: String,
    val ruf: String = "00",
    val exponentLen: Int,
    val exponent: String,
    val modulusLen: Int,
    val modulus: String,
    val checkSumStatus: Int = 1,
    val checkSum: String,
    val ruf2: Int = 0,
    var expDate: String
) : BaseTable {

    override fun bcSerialize(): String = SerializerUtils.serialize(this)

    class CapkBuilder {

        // Every field starts empty, so any setter skipped before build() passes empty text into
        // the Capk or makes a numeric parse fail.
        private var index: String = ""
        private var rid: String = ""
        private var modulus: String = ""
        private var modulusLen: String = ""
        private var exponent: String = ""
        private var exponentLen: String = ""
        private var checkSum: String = ""
        private var recordIndex: String = ""
        private var acqNumber: String = ""
        private var expDate: String = ""

        fun acqNumber(acqNumber: String): CapkBuilder {
            this.acqNumber = acqNumber
            return this
        }

        // recordIndex and exponentLen parse as decimal but modulusLen parses as hexadecimal:
        // modulusLen("F8") gives 248, exponentLen("3") gives 3. If any of the three is unset or
        // not a valid number, toInt throws NumberFormatException.
        fun build(): Capk {
            return Capk(
                acquirerId = acqNumber,
                recordIndex = recordIndex.toInt(),
                rid = rid,
                index = index,
                exponentLen = exponentLen.toInt(),
                exponent = exponent,
                modulusLen = modulusLen.toInt(16),
                modulus = modulus,
                checkSum = checkSum,
                expDate = expDate
            )
        }

        fun checkSum(checkSum: String): CapkBuilder {
            this.checkSum = checkSum
            return this
        }

        fun expDate(expDate: String): CapkBuilder {
            this.expDate = expDate
            return this
        }

        fun exponent(exponent: String): CapkBuilder {
            this.exponent = exponent
            return this
        }

        fun exponentLen(exponentLen: String): CapkBuilder {
            this.exponentLen = exponentLen
            return this
        }

        fun index(index: String): CapkBuilder {
            this.index = index
            return this
        }

        fun modulus(modulus: String): CapkBuilder {
            this.modulus = modulus
            return this
        }

        fun modulusLen(modulusLen: String): CapkBuilder {
            this.modulusLen = modulusLen
            return this
        }

        fun recordIndex(recordIndex: String): CapkBuilder {
            this.recordIndex = recordIndex
            return this
        }

        fun rid(rid: String): CapkBuilder {
            this.rid = rid
            return this
        }

        override fun toString(): String {
            return "CapkBuilder(" +
                    "index=$index, " +
                    "rid=$rid, " +
                    "modulus=$modulus, " +
                    "modulusLen=$modulusLen, " +
                    "exponent=$exponent, " +
                    "exponentLen=$exponentLen, " +
                    "checkSum=$checkSum, " +
                    "recordIndex=$recordIndex, " +
                    "acqNumber=$acqNumber, " +
                    "expDate=$expDate" +
                    ")"
        }
    }

    companion object {
        @JvmStatic
        fun builder(): CapkBuilder = CapkBuilder()
    }
}
