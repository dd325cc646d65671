/*
 * Holds an immutable result code, category, message and optional ICC data; the public constructor
 * leaves the ICC data null, so only ResultBuilder can supply it. Unset builder fields default to 0
 * and null, so builder().build() alone gives code 0, which counts as success.
 */
package br.com.calnolio.payment.domain.datamodel;

/**
 * Outcome of a payment-layer operation: 0 is success, negative codes are failures.
 */
public class Result {

    private final int resultCode;
    private final int categoryCode;
    private final String message;
    private final String iccRelatedData;

    public Result(int resultCode, int categoryCode, String message) {
        this(resultCode, categoryCode, message, null);
    }

    private Result(int resultCode, int categoryCode, String message, String iccRelatedData) {
        this.resultCode = resultCode;
        this.categoryCode = categoryCode;
        this.message = message;
        this.iccRelatedData = iccRelatedData;
    }

    public static ResultBuilder builder() {
        return new ResultBuilder();
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getCategoryCode() {
        return categoryCode;
    }

    public String getMessage() {
        return message;
    }

    public String getIccRelatedData() {
        return iccRelatedData;
    }

    @Override
    public String toString() {
        // Prints every field including iccRelatedData, unlike PaymentInfo, which leaves card data
        // out.
        return "Result(resultCode=" + resultCode + ", categoryCode=" + categoryCode
                + ", message=" + message + ", iccRelatedData=" + iccRelatedData + ")";
    }

    /**
     * Keeps its own copies of the values instead of a Result under construction, so nothing is
     * shared until build.
     */
    public static class ResultBuilder {
        private int resultCode;
        private int categoryCode;
        private String message;
        private String iccRelatedData;

        public ResultBuilder resultCode(int resultCode) {
            this.resultCode = resultCode;
            return this;
        }

        public ResultBuilder categoryCode(int categoryCode) {
            this.categoryCode = categoryCode;
            return this;
        }

        public ResultBuilder message(String message) {
            this.message = message;
            return this;
        }

        public ResultBuilder iccRelatedData(String iccRelatedData) {
            this.iccRelatedData = iccRelatedData;
            return this;
        }

        /**
         * Creates a new Result on each call, so later setter calls never change results already
         * built.
         */
        public Result build() {
            return new Result(resultCode, categoryCode, message, iccRelatedData);
        }
    }
}
