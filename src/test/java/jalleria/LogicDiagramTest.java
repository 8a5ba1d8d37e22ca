package jalleria;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The placeholder images are 150 (left) and 160 (centre) pixels wide. Each wire to port 0 or 1
 * has its own 6-pixel lane between the left image and the centre one, after a 5-pixel gap.
 */
public class LogicDiagramTest {

    private static final int BLACK = Color.BLACK.getRGB();
    private static final int GREY = Color.LIGHT_GRAY.getRGB();
    private static final int WHITE = Color.WHITE.getRGB();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private JFrame frame;

    @After
    public void tearDown() {
        frame.dispose();
    }

    /** Presses the Logic Diagram button and returns the frame it opens. */
    private JFrame open(Board board) {
        for (JButton b : Host.find(board.getGui(), JButton.class)) {
            if (b.getText().equals("Logic Diagram")) {
                b.doClick();
            }
        }
        for (Frame f : Frame.getFrames()) {
            if (f.isVisible() && f.getTitle().equals("JalleRia - Logic Diagram")) {
                frame = (JFrame) f;
            }
        }
        return frame;
    }

    private BufferedImage paint(JFrame frame) {
        for (JPanel panel : Host.find(frame.getContentPane(), JPanel.class)) {
            if (panel.getClass().getSimpleName().equals("LogicDiagramGraphics")) {
                BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics g = image.getGraphics();
                panel.paint(g);
                g.dispose();
                return image;
            }
        }
        throw new AssertionError("no diagram");
    }

    @Test
    public void eachWireEndsAtItsPortPinOnTheEdgeOfTheCentreImage() {
        BufferedImage image = paint(open(Host.newBoard(folder)));
        // 18 lanes on the left: 8 LEDs and 10 LCD module lines, all on P1 (pin 0 at y 536).
        int centreLeft = 150 + 18 * 6 + 5;
        for (int pin = 0; pin < 8; pin++) {
            int y = 536 - pin * 15;
            assertEquals("P1." + pin, BLACK, image.getRGB(centreLeft, y));
            assertEquals("P1." + pin, WHITE, image.getRGB(centreLeft + 1, y));
        }
        // The motor's three lines to P3 (pin 0 at y 401) end on the right edge.
        int centreRight = centreLeft + 160;
        for (int pin : new int[] {0, 1, 5}) {
            int y = 401 - pin * 15;
            assertEquals("P3." + pin, BLACK, image.getRGB(centreRight, y));
            assertEquals("P3." + pin, WHITE, image.getRGB(centreRight - 1, y));
        }
    }

    @Test
    public void uncheckingAPeripheralGreysItsWiresAlone() {
        JFrame frame = open(Host.newBoard(folder));
        for (JCheckBox box : Host.find(frame.getContentPane(), JCheckBox.class)) {
            // Each box sits beside the label that names its peripheral.
            if (((JLabel) box.getParent().getComponent(1)).getText().equals("LCD Module")) {
                box.doClick();
            }
        }
        BufferedImage image = paint(frame);
        // Wires leave the left peripherals at x 150: LED 0 at y 512, the LCD module's DB7 at 546,
        // and the motor's bit 0 at 820.
        assertEquals(BLACK, image.getRGB(150, 512));
        assertEquals(GREY, image.getRGB(150, 546));
        assertEquals(BLACK, image.getRGB(150, 820));
    }

    @Test
    public void aPinInLineWithThe8051OnTheFarSideIsRoutedRoundIt() {
        Host.newBoard(folder).setHardwareSetting("leds_dbs", "2.0 2.1 2.2 2.3 2.4 2.5 2.6 2.7");
        BufferedImage image = paint(open(Host.newBoard(folder)));
        // LEDs 0 to 5 (y 512 to 292) are in line with the 8051 and take a left lane each, beside
        // the LCD module's 10. LED 0 goes below it in the first bottom lane, y 597.
        int centreMiddle = 150 + 16 * 6 + 5 + 80;
        assertEquals(WHITE, image.getRGB(centreMiddle, 512));
        assertEquals(BLACK, image.getRGB(centreMiddle, 597));
    }
}
