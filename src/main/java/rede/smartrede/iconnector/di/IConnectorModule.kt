/*
 * Supplies the L400 connector implementations to the SDK injector. The application Context from
 * SdkComponent feeds the Printer, the system connector and, through PositivoDeviceProvider, the
 * Mifare reader. The printer, Mifare and system connectors each also receive a RedeSdkState, and
 * the terminal functions bundle those three connectors. provideRedeSdkState builds a new instance
 * on each call, so whether the connectors share one busy/idle state depends on how the injector
 * caches provided values.
 */
package rede.smartrede.iconnector.di

import android.content.Context
import br.com.mibeza.api.mifare.Mifare
import br.com.mibeza.lib.provider.PositivoDeviceProvider
import br.com.mibeza.printermodule.Printer
import rede.smartrede.commons.contract.IConnectorMifare
import rede.smartrede.commons.contract.IConnectorPrinter
import rede.smartrede.commons.contract.IConnectorSystem
import rede.smartrede.commons.contract.ITerminalFunctions
import rede.smartrede.commons.di.InjectorModule
import rede.smartrede.commons.di.SdkComponent
import rede.smartrede.commons.di.annotations.Module
import rede.smartrede.commons.di.annotations.Provides
import rede.smartrede.commons.state.RedeSdkState
import rede.smartrede.iconnector.mifare.L400ConnectorMifare
import rede.smartrede.iconnector.printer.L400ConnectorPrinter
import rede.smartrede.iconnector.system.L400ConnectorSystem
import rede.smartrede.l400connector.L400TerminalFunctionsImpl

@Module
class IConnectorModule : InjectorModule {

	@Provides
	fun provideContext(): Context = SdkComponent.appContext

	@Provides
	fun provideIConnectorMifare(mifare: Mifare, sdkState: RedeSdkState): IConnectorMifare =
		L400ConnectorMifare(mifare, sdkState)

	@Provides
	fun provideIConnectorPrinter(printer: Printer, sdkState: RedeSdkState): IConnectorPrinter =
		L400ConnectorPrinter(printer, sdkState)

	@Provides
	fun provideIConnectorSystem(context: Context, sdkState: RedeSdkState): IConnectorSystem =
		L400ConnectorSystem(context, sdkState)

	@Provides
	fun provideITerminalFunctions(
		l400ConnectorPrinter: IConnectorPrinter,
		l400IConnectorSystem: IConnectorSystem,
		l400ConnectorMifare: IConnectorMifare
	): ITerminalFunctions = L400TerminalFunctionsImpl(l400ConnectorPrinter, l400IConnectorSystem, l400ConnectorMifare)

	/**
	 * The Mifare object comes from the device provider rather than a constructor, so both the
	 * Context and the provider must be resolved first.
	 */
	@Provides
	fun provideMifare(context: Context, positivoDeviceProvider: PositivoDeviceProvider): Mifare =
		positivoDeviceProvider.getMifare(context)

	@Provides
	fun providePositivoDeviceProvider() = PositivoDeviceProvider()

	@Provides
	fun providePrinter(context: Context) = Printer(context)

	@Provides
	fun provideRedeSdkState() = RedeSdkState()

}
