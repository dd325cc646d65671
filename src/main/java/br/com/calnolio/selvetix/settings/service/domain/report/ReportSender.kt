package br.com.calnolio.selvetix.settings.service.domain.report

interface ReportSender {
    /**
     * Envia um relatório com o conteúdo informado
     * @param content conteúdo do relatório
     * @param propertyId o nome da propriedade para ser enviado
     */
    fun sendReport(content: String, propertyId: String)
}
