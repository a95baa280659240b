package app.ids2;

// Android resource identifier, named after its hexadecimal value.
public final class MiscIds {
    /**
     * 0x7f0b004b is 0x7f0b0000 (2131427328) plus entry 0x4b (75), which gives 2131427403. The
     * field is static but not final.
     */
    public static int id_7f0b004b = 2131427403;
}
