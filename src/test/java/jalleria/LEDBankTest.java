/*
 * Checks how the LED bank shows port levels. Each test writes port latches through Host, refreshes
 * the board's graphics, then reads the LEDs back with shown. The second test shows that a leds_dbs
 * setting made on one board applies to the next board built in the same temporary folder.
 */
package jalleria;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.util.Comparator;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LEDBankTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The LEDs from left to right, as lit (1) or off (0), with the leftmost LED's number. */
    private String shown(Board board) {
        LEDBankGraphics graphics = board.ledBank.getGraphics();
        // Sizing and laying out the panel gives each LED its real x position; otherwise the sort
        // by x has nothing to order them by.
        graphics.setSize(graphics.getPreferredSize());
        graphics.doLayout();
        List<LED> leds = Host.find(graphics, LED.class);
        leds.sort(Comparator.comparingInt(LED::getX));
        // The leftmost LED's tooltip names it, so the result starts like "LED 7:".
        StringBuilder sb = new StringBuilder(leds.get(0).getToolTipText() + ":");
        for (LED led : leds) {
            // A white background counts as off; any other colour counts as lit.
            sb.append(led.getBackground().equals(Color.WHITE) ? "0" : "1");
        }
        return sb.toString();
    }

    @Test
    public void aClearedBitLightsItsLedWithLed7Leftmost() {
        Board board = Host.newBoard(folder);
        Host.writePort(board, 1, 0x0F);
        board.refreshGraphics();
        // 0x0F drives bits 0 to 3 high and bits 4 to 7 low. With LED 7 leftmost, the low bits 7 to
        // 4 light, giving 11110000.
        assertEquals("LED 7:11110000", shown(board));
    }

    @Test
    public void theLedsDbsSettingMovesTheLedsOnTheNextBoard() {
        Host.newBoard(folder).setHardwareSetting("leds_dbs", "2.0 2.1 2.2 2.3 2.4 2.5 2.6 2.7");
        Board board = Host.newBoard(folder);
        Host.writePort(board, 1, 0x00);
        // With the LEDs on P2, the zeros on P1 light nothing. 0xFE clears only bit 0, so only LED
        // 0, the rightmost, is lit.
        Host.writePort(board, 2, 0xFE);
        board.refreshGraphics();
        assertEquals("LED 7:00000001", shown(board));
    }
}
