package app.emv;

import com.brirara.apiservice.aidl.emv.UEMV;

public class EmvUtils {

    /**
     * Does nothing; initEmvKernel calls it before starting the kernel.
     */
    public static void prepareEmv(UEMV emv) {
        // No preparation steps are performed.
    }

}
