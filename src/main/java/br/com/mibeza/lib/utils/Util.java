package br.com.mibeza.lib.utils;

public class Util {
    private static final int BLOCKS_PER_SECTOR = 4;

    /**
     * Acquirer ids are kept with two digits: "1" gives "01".
     */
    public static String addZeroToAcquirerId(String acquirerId) {
        return acquirerId.length() < 2 ? "0" + acquirerId : acquirerId;
    }

    /**
     * Absolute block number of a block within a sector of four blocks: sector 5, block 1 gives 21.
     */
    public static int sectorToBlock(byte sector, byte block) {
        return sector * BLOCKS_PER_SECTOR + block;
    }
}
