/*
 * Koin factory that gives a new InternalTransactionDAO on each request.
 */
package stone.di

import org.koin.dsl.module
import stone.database.transaction.InternalTransactionDAO

val daoModule = module {
    factory { InternalTransactionDAO(get()) }
}
