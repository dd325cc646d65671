/*
 * Builds the SQL text used to query stored transactions. transactionQueryString is the base
 * SELECT, joining each transaction to its merchant, sub-merchant, authorization, invoice and
 * latest cancellation. selectTransactionByWhere appends caller-supplied conditions to that base
 * query. buildSqlClauseWhere turns a map of named filters into a WHERE clause with quote-escaped
 * literals and does not use the base query.
 */
package stone.repository.transaction.util

import br.com.calnolio.selvetix.datacontainer.api.resolver.format
import stone.utils.datacontainermapper.dateStringToDate
import stone.utils.datacontainermapper.toDataContainerStatus

/**
 * LEFT JOINs keep transactions that lack a related row. The cancellation join takes only the row
 * with the highest cancellation_id for the authorization's atk, so several cancellations of one
 * authorization do not multiply the results.
 */
const val transactionQueryString =
    "SELECT * FROM transactions t " +
            "LEFT JOIN merchants m ON m.merchant_stone_code = t.transaction_stone_code " +
            "LEFT JOIN subMerchants s ON s.sub_merchant_registered_identifier = t.transaction_sub_merchant_registered_identifier " +
            "LEFT JOIN authorizations a ON a.authorization_transaction_id = t.transaction_id " +
            "LEFT JOIN invoices i ON i.invoice_transaction_id = t.transaction_id " +
            "LEFT JOIN cancellations c ON c.cancellation_atk = a.authorization_atk AND c.cancellation_id = (SELECT MAX(cancellation_id) FROM cancellations WHERE cancellation_atk = a.authorization_atk)"

/**
 * Each known key maps to one fixed column condition, and conditions are joined with AND. The
 * result already begins with " WHERE". An empty map yields an empty string.
 */
fun buildSqlClauseWhere(fields: Map<String, String>): String {

    if (fields.isEmpty()) {
        return ""
    }

    var sql = ""
    var index = 1
    var isListContainsDateAndTime = true
    fields.forEach { (key, rawValue) ->
        // quotes are doubled so values stay inside their SQL literals
        val value = rawValue.replace("'", "''")

        when (key) {
            // date and time form a single condition, built on the first of them only
            "date", "time" -> {
                if (isListContainsDateAndTime) {
                    isListContainsDateAndTime = false

                    // With both keys present, the exact instant is matched: dateStringToDate
                    // combines the two values and format() renders them as the compared literal.
                    if (fields.containsKey("date") && fields.containsKey("time")) {

                        val date = fields["date"] ?: ""
                        val time = fields["time"] ?: ""
                        sql += " t.transaction_date_time = '${
                            dateStringToDate(
                                date,
                                time
                            ).format()
                        }'"
                        // This also counts the skipped second key so the AND check below stays
                        // correct. For date, time and amount, index becomes 2 here and 3 with the
                        // AND, so no AND follows amount.
                        index++
                    } else {
                        // With only one of the two keys, a LIKE is used: date must match the start
                        // of the stored value, while time may appear anywhere in it.
                        if (fields.containsKey("date")) {
                            val date = (fields["date"] ?: "").replace("'", "''")
                            sql += " t.transaction_date_time LIKE '${date}%'"
                        } else {
                            val time = (fields["time"] ?: "").replace("'", "''")
                            sql += " t.transaction_date_time LIKE '%${time}%'"
                        }
                    }
                } else {
                    // The second of date and time adds nothing, not even an AND, because the first
                    // already covered both.
                    return@forEach
                }
            }
            "capture" -> sql += " t.transaction_is_captured = '$value'"
            "sub_merchant_category_code" -> sql += " s.sub_merchant_mcc = '$value'"
            "holder_name" -> sql += " t.transaction_cardholder_name = '$value'"
            "amount" -> sql += " t.transaction_amount = '$value'"
            "number_of_instalment" -> sql += " t.transaction_instalment_count = '$value'"
            "instalment_type" -> sql += " t.transaction_instalment_type = '$value'"
            "status" -> sql += " t.transaction_status = '${rawValue.toDataContainerStatus().name}'"
            "card_brand" -> sql += " t.transaction_card_brand = '$value'"
            "id" -> sql += " t.transaction_id = '$value'"
            "authorization_code" -> sql += " a.authorization_code = '$value'"
            "atk" -> sql += " a.authorization_atk = '$value'"
            "short_name" -> sql += " m.merchant_short_name = '$value'"
            "sub_merchant_address" -> sql += " s.sub_merchant_complement = '$value'"
            "cancellation_date" -> sql += " c.cancellation_date_time = '$value'"
            "holder_number" -> sql += " t.transaction_card_pan = '$value'"
            "itk" -> sql += " t.transaction_itk = '$value'"
            "pinpad_used" -> sql += " t.transaction_pinpad_used = '$value'"
            "email_client" -> sql += " m.merchant_email = '$value'"
            else -> return ""
        }

        // This stays true until the last counted condition, so AND appears only between
        // conditions; two plain keys give " WHERE a AND b".
        if (fields.size > index) {
            index++
            sql += " AND"
        }
    }

    sql = " WHERE$sql"
    return sql
}

/**
 * Conditions are inserted verbatim and joined with AND, so ("x = 1", "y = 2") gives the base query
 * plus " WHERE x = 1 AND y = 2". With no arguments, the result is an empty string rather than the
 * unfiltered base query.
 */
fun selectTransactionByWhere(vararg whereArgs: String): String =
    if (whereArgs.isEmpty()) {
        ""
    } else {
        transactionQueryString + whereArgs.joinToString(separator = " AND ", prefix = " WHERE ")
    }
