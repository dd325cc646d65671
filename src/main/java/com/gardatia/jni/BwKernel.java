/*
 * Declares JNI entry points into a native library. Every method is private static native, so the
 * Java side holds no logic; data goes in as byte arrays with a separate int size, and each call
 * returns an int.
 */
package com.gardatia.jni;

public class BwKernel {
    static {
        // Runs once when the class is initialized. If the library cannot be found, class
        // initialization fails with UnsatisfiedLinkError and no native method can be reached.
        System.loadLibrary("POS_EMV_Kernel");
    }

    /**
     * The length is passed as its own int rather than taken from CfgData, so the caller must keep
     * the two consistent.
     */
    private static native int StartKernelFun(int CfgDataLength, byte[] CfgData,
                                             byte[] CallBack);

    /**
     * Takes the same parameter shapes as StartKernelFun, with the length again given separately
     * from the array.
     */
    private static native int CleanKernelFun(int CfgDataLength, byte[] CfgData,
                                             byte[] CallBack);

    /*************************************************
     功能:初始化emv内核数据
     *************************************************/
    private static native int SetParameters(int tag, int cmd, byte[] data);

    /*************************************************
     功能: 设置公钥相关的数据
     *************************************************/
    private static native int AddCapkFun(int uSize, byte[] CapkData);

    /*************************************************
     功能: 清空公钥数据
     *************************************************/
    private static native int ClearCapkFun();

    /*************************************************
     功能:应用参数设置
     *************************************************/
    private static native int AddAidFun(int uSize, byte[] AidData);

    /*************************************************
     功能: 清空应用数据
     *************************************************/
    private static native int ClearAidFun();

    /*************************************************
     功能: 获取交易log 纪录
     *************************************************/
    private static native int ReadCardLogFunFun(int uSize, byte[] EmvLogData, byte[] lengthData);

    /*************************************************
     功能:读取内核版本信息
     *************************************************/
    private static native int GetVersion(int uSize, byte[] Version);

    /**********************************************************
     * 初始化黑名单文件
     * **************************************************************/
    private static native int InitialExceptionFilesFun(int uSize, byte[] ExceptionPAN);

    /**********************************************************
     * 初始化public 撤销列表
     * **************************************************************/
    private static native int InitialPublicRevocationFun(int uSize, byte[] Revolution);
}
