package jalleria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.swing.JCheckBox;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Control bits on P3.0 and P3.1, sensor on P3.5. A step takes 7 one-cycle instructions at the
 * starting current, and the shaft starts at position 2.
 */
public class MotorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Instructions run until the sensor pin reads low, the shaft at position 0. */
    private int instructionsUntilSensorLow(Board board) {
        int count = 0;
        while (board.readPortPin(3, 5) == 1 && count < 1000) {
            board.execute(1);
            count++;
        }
        return count;
    }

    @Test
    public void theShaftStepsWhileTheBitsDifferAndTheSensorIsLowAtPositionZero() {
        Board board = Host.newBoard(folder);
        // bit 1 alone counts down: 2, 1, 0.
        Host.writePin(board, 3, 0, 0);
        assertEquals(13, instructionsUntilSensorLow(board));
        // Equal bits hold the shaft.
        Host.writePin(board, 3, 0, 1);
        Host.run(board, 100);
        assertEquals(0, board.readPortPin(3, 5));
        // Reset puts the shaft at 2; bit 0 alone counts up: 3 to 7, then 0.
        Host.reset(board);
        Host.writePin(board, 3, 1, 0);
        assertEquals(41, instructionsUntilSensorLow(board));
    }

    @Test
    public void aDisabledMotorHoldsStillAndStaysDisabledOnTheNextBoard() {
        Board board = Host.newBoard(folder);
        JCheckBox enabled = Host.find(board.motor.getGraphics(), JCheckBox.class).get(0);
        enabled.doClick();
        Host.writePin(board, 3, 0, 0);
        Host.run(board, 100);
        enabled.doClick();
        assertEquals(14, instructionsUntilSensorLow(board));
        enabled.doClick();
        assertFalse(Host.newBoard(folder).motor.isEnabled());
    }
}
