package rede.smartrede.sdk;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int positivologo = 0x7f080105;

        private drawable() {}
    }

    public static final class string {
        public static final int app_name = 0x7f120022;

        private string() {}
    }
}
