package jalleria;

import static org.junit.Assert.assertEquals;

import javax.swing.JToggleButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Rows on P0.0-P0.3, columns on P0.4-P0.6.
 */
public class KeypadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aPressedKeyPullsItsColumnLowWhileItsRowIsLow() {
        Board board = Host.newBoard(folder);
        Host.writePort(board, 0, 0xFD);
        assertEquals(1, board.readPortPin(0, 5));
        // Key 5: row 1, column 1.
        Host.find(board.keypad, JToggleButton.class).get(4).doClick();
        Host.writePort(board, 0, 0xFD);
        assertEquals(0, board.readPortPin(0, 5));
        Host.writePort(board, 0, 0xFF);
        assertEquals(1, board.readPortPin(0, 5));
    }

    @Test
    public void aColumnThatTheMotorSensorHoldsLowStaysLow() {
        Host.newBoard(folder).setHardwareSetting("motor_sensor", "0.4");
        Board board = Host.newBoard(folder);
        // The shaft counts down from 2 to 0 in 14 instructions, and the sensor drives P0.4 low.
        Host.writePin(board, 3, 0, 0);
        Host.run(board, 13);
        assertEquals(0, board.readPortPin(0, 4));
    }
}
