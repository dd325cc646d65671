package br.com.calnolio.selvetix.hal.api;

public final class R {

    private R() {

    }
    public static final class string {
        public static final int app_name = 2131886114;
        public static final int btn0Tag = 2131886130;
        public static final int btn1Tag = 2131886131;
        public static final int btn2Tag = 2131886132;
        public static final int btn3Tag = 2131886133;
        public static final int btn4Tag = 2131886134;
        public static final int btn5Tag = 2131886135;
        public static final int btn6Tag = 2131886136;
        public static final int btn7Tag = 2131886137;
        public static final int btn8Tag = 2131886138;
        public static final int btn9Tag = 2131886139;
        public static final int btnCancelTag = 2131886140;
        public static final int btnClearTag = 2131886141;
        public static final int btnEnterTag = 2131886142;
        public static final int lblDigitsTag = 2131886264;

        private string(){

        }
    }
}
