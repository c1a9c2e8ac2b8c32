package ppcs.sdk.cmd;

/**
 * One entry of a device's protection list; value 0x000f marks an entry that is on.
 */
public class Protection {
    public short value;
}
