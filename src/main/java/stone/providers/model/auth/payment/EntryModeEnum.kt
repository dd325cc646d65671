/*
 * Four entry modes; PICC_MAG is a constant distinct from both PICC and MAG.
 */
package stone.providers.model.auth.payment

enum class EntryModeEnum {
    ICC,
    MAG,
    PICC,
    PICC_MAG
}
