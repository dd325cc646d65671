/*
 * Exposes the PHCHostRepository methods unchanged through a @Remoter-annotated interface.
 */
package br.com.calnolio.selvetix.phc.client.contract

import br.com.calnolio.selvetix.phc.client.repository.PHCHostRepository

import remoter.annotations.Remoter

@Remoter
interface PHCBinderContract : PHCHostRepository
