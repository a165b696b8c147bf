package unnamed;

/**
 * Int ref flags
 */
public final class IntFlags {

    /**
     * This class holds only constants and is never instantiated. MASK_BYTE and MASK_HIGH_BYTE are
     * complements. For x = 0x1234, x & MASK_HIGH_BYTE gives 0x1200 and x & MASK_BYTE gives 0x34.
     */
    private IntFlags() {
    }

    /**
     * Bit mask byte
     */
    public static final int MASK_BYTE = 0xFF;

    /**
     * Bit mask high bytes
     */
    public static final int MASK_HIGH_BYTE = 0xFFFFFF00;

    /**
     * Int no flag
     */
    public static final int FLAG_NONE = 0;

    /**
     * Int first bit
     */
    public static final int FLAG_1 = 0x01;

    /**
     * Int second bit
     */
    public static final int FLAG_2 = 0x02;

    /**
     * Int third bit
     */
    public static final int FLAG_4 = 0x04;

    /**
     * Int fourth bit
     */
    public static final int FLAG_8 = 0x08;

    /**
     * Int fifth bit
     */
    public static final int FLAG_16 = 0x10;

    /**
     * Int reset value
     */
    public static final int FLAG_CLEAR = 0;

    public static final int FLAG_101 = 0x101;
    public static final int FLAG_201 = 0x201;
    public static final int FLAG_401 = 0x401;

    public static final int FLAG_1002 = 0x1002;
    public static final int FLAG_2002 = 0x2002;
    public static final int FLAG_4002 = 0x4002;

    public static final int FLAG_10004 = 0x10004;
    public static final int FLAG_100008 = 0x100008;

    public static final int FLAG_200000 = 0x200000;
    public static final int FLAG_400000 = 0x400000;

    public static final int FLAG_1000010 = 0x1000010;

    public static final int FLAG_2000001 = 0x2000001;

}
