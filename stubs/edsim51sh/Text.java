// Stand-in for the 8051 simulator host, which no registry serves: text helpers.
package edsim51sh;

public class Text {

    /**
     * At least two upper-case hex digits, with H after when suffix is set: 0x4A gives "4AH".
     */
    public static String inHex(int value, boolean suffix) {
        return String.format("%02X", value) + (suffix ? "H" : "");
    }
}
