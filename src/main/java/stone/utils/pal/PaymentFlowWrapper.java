/*
 * Keeps one lazily created payment-flow adapter and exposes the superclass's card-brand lookups
 * through getCardBrand and getCardBrandByPan. Every overridden payment, card-reading,
 * table-loading and printing operation is empty or returns a fixed value: null for the KSN, and
 * false for magnetic-stripe fallback and printer support. getInstance creates the object on its
 * first call and runs init(null) on it before handing it out, so later callers share that one
 * initialized instance.
 */
package stone.utils.pal;

import br.com.calnolio.payment.domain.PaymentFlowAdapter;
import br.com.calnolio.payment.domain.datamodel.BrandData;
import br.com.calnolio.payment.domain.datamodel.Installment;
import br.com.calnolio.payment.domain.datamodel.KeyTableInfo;
import br.com.calnolio.payment.domain.datamodel.PrinterBuffer;
import br.com.calnolio.payment.domain.enums.TransTypeEnum;
import br.com.calnolio.payment.domain.interfaces.DetectCardListener;
import br.com.calnolio.payment.domain.interfaces.PrintCallback;
import br.com.calnolio.payment.domain.interfaces.ReadCardInfoListener;
import br.com.calnolio.payment.domain.interfaces.RemoveCardListener;

public class PaymentFlowWrapper extends PaymentFlowAdapter {

        /**
         * Set only inside getInstance, and only while it is still null.
         */
        private static PaymentFlowWrapper instance;

        /**
         * Private, so getInstance is the only way to obtain an object.
         */
        private PaymentFlowWrapper() {
            super();
        }

        /**
         * Later calls return the stored object without running init again.
         */
        public static PaymentFlowWrapper getInstance() {
            if (instance == null) {
                instance = new PaymentFlowWrapper();
                // init runs before the first return, so no caller receives an instance that has
                // not been through init.
                instance.init(null);
            }
            return instance;
        }

        /**
         * Passes both arguments straight to the superclass getBrand.
         */
        public BrandData getCardBrand(String prefix, String cardNumber) {
            return super.getBrand(prefix, cardNumber);
        }

        public BrandData getCardBrandByPan(String cardNumber) {
            return super.getBrandDataByPan(cardNumber);
        }

        @Override
        public void pay(int amount, TransTypeEnum transType, Installment installment) {

        }

        @Override
        public void payWithTracks(int amount, TransTypeEnum transType, Installment installment, String[] tracks, Boolean cardNumberOnly) {

        }

        @Override
        public void stopPayment() {

        }

        @Override
        public void updateAmount(int amount) {

        }

        @Override
        public void loadTables(KeyTableInfo keyTableInfo) {

        }

        /**
         * Callers get null here, never a KSN string.
         */
        @Override
        public String getCurrentKSN() {
            return null;
        }

        @Override
        public void detectCard(DetectCardListener detectCardListener, boolean showFallbackErrorMessage) {

        }

        @Override
        public void readCardInfo(ReadCardInfoListener readCardListener) {

        }

        @Override
        public void cancelCardRead() {

        }

        @Override
        public void handleRemoveCard(RemoveCardListener removeCardListener) {

        }

        @Override
        public void enableMagStripeFallback(boolean enable) {

        }

        @Override
        public boolean isMagStripeFallbackEnabled() {
            return false;
        }

        /**
         * Reports no printer, which matches print below doing nothing.
         */
        @Override
        public boolean hasPrinterSupport() {
            return false;
        }

        @Override
        public void print(PrinterBuffer buffer, PrintCallback callback) { }

        @Override
        public void removeCallbacks() { }
}
