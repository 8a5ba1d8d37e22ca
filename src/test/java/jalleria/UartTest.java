/*
 * Drives the UART pane through its buttons and text fields and checks the serial levels on the
 * port pins. setUp builds a fresh board before each test and selects the first entry of the pane's
 * first combo box. The class comment takes that entry as 48 machine cycles a bit. rxdBits samples
 * P3.0 after half a bit and then runs the other half. Successive calls therefore stay on bit
 * boundaries, and nextByte decodes whole 10-bit frames from them.
 */
package jalleria;

import static org.junit.Assert.assertEquals;

import edsim51sh.EdSim51Button;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * At 19200 baud a bit lasts 48 machine cycles. The UART sends on P3.0 and receives on P3.1.
 */
public class UartTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Board board;
    private UartGraphics pane;

    @Before
    public void setUp() {
        board = Host.newBoard(folder);
        pane = board.uart.getGraphics();
        Host.find(pane, JComboBox.class).get(0).setSelectedIndex(0);
    }

    private void button(String text) {
        // The first button whose text matches exactly is clicked.
        for (AbstractButton b : Host.find(pane, EdSim51Button.class)) {
            if (b.getText().equals(text)) {
                b.doClick();
                return;
            }
        }
        // A missing label fails the test instead of silently doing nothing.
        throw new AssertionError("no button " + text);
    }

    private void send(String text) {
        pane.getTxDataField().setText(text);
        button("Tx Send");
    }

    /** The levels on P3.0 sampled in the middle of each of the next bits. */
    private String rxdBits(int bits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bits; i++) {
            Host.run(board, 24);
            sb.append(board.readPortPin(3, 0));
            Host.run(board, 24);
        }
        return sb.toString();
    }

    /** The data byte of the next 10-bit frame on P3.0, or -1 when it is not framed by 0 and 1. */
    private int nextByte() {
        String bits = rxdBits(10);
        // The first bit must be the start bit 0 and the last the stop bit 1. An idle line,
        // "1111111111", gives -1.
        if (bits.charAt(0) != '0' || bits.charAt(9) != '1') {
            return -1;
        }
        // The data bits arrive LSB first, so they are reversed before parsing. For example,
        // "0100001101" has data "10000110", which reversed is 01100001, or 0x61.
        return Integer.parseInt(new StringBuilder(bits.substring(1, 9)).reverse().toString(), 2);
    }

    @Test
    public void textIsSentAsFramesEndedByCarriageReturn() {
        send("a");
        // 61H: start 0, data LSB first, stop 1.
        assertEquals("0100001101", rxdBits(10));
        // After the character comes a carriage return frame, and then the line stays high.
        assertEquals(0x0D, nextByte());
        assertEquals("1111111111", rxdBits(10));
    }

    @Test
    public void oddParityAddsTheBitThatMakesTheOnesOdd() {
        // The button cycles the parity mode, as the test name and the saved uart_parity value
        // show. 0x61 already has three ones, so the parity bit is 0 and comes before the stop bit.
        button("No Parity");
        send("a");
        assertEquals("01000011001", rxdBits(11));
        assertEquals("1", board.getHardwareSetting("uart_parity"));
    }

    @Test
    public void bitsOnTxdBecomeTextInRx() {
        for (int b : new int[] {0x4F, 0x4B, 0x0D}) {
            // Bit 0 is the start bit 0, bits 1 to 8 hold the data and 0x200 sets the stop bit. For
            // 0x4F: 0x4F << 1 = 0x9E, and 0x9E | 0x200 = 0x29E.
            int frame = 0x200 | b << 1;
            for (int i = 0; i < 10; i++) {
                // The frame goes out on P3.1 LSB first, one bit per 47-cycle run.
                Host.writePin(board, 3, 1, frame >> i & 1);
                Host.run(board, 47);
            }
        }
        // The carriage return byte shows as a newline in the Rx field.
        assertEquals("OK\n", pane.getRxDataField().getText());
    }

    @Test
    public void aSetOfHexNumbersInBracesIsSentAsThoseBytesAlone() {
        // The braces hold comma-separated hex bytes, which are sent alone with no carriage return.
        // The line therefore idles after 0x7A.
        send("{45, 7a}");
        assertEquals(0x45, nextByte());
        assertEquals(0x7A, nextByte());
        assertEquals("1111111111", rxdBits(10));
    }

    @Test
    public void textThatOnlyLooksLikeASetIsSentAsText() {
        // "4g" is not hex, so the whole text goes out as characters, followed by a carriage
        // return.
        send("{4g}");
        assertEquals('{', nextByte());
        assertEquals('4', nextByte());
        assertEquals('g', nextByte());
        assertEquals('}', nextByte());
        assertEquals(0x0D, nextByte());
    }
}
