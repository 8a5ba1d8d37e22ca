/*
 * Drives the LCD module through port 1 the way a program would, then checks what its cells paint.
 * strobe, send, instruction and data build each byte from two nibbles, latched on the fall of E.
 * Each send then waits out the busy time. initFourBit runs the start-up sequence that most tests
 * begin with. shown paints a cell into an image and reads its dots back in the rom's bit order.
 * That lets each assertion compare against a rom glyph or a pattern built the same way. Each test
 * gets a fresh board in its own temporary folder.
 */
package jalleria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The default 4-bit wiring: DB7-DB4 on P1.7-P1.4, RS on P1.3 and E on P1.2.
 */
public class LCDModuleTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Indexed by character code, so ROM['H'] is the glyph expected for an H.
     */
    private static final long[] ROM = new LCDCharacterStrings(true).getRom();

    private Board board;
    private List<LCDCharacter> cells;

    @Before
    public void setUp() {
        board = Host.newBoard(folder);
        // Found in the order added, so indexes 0 and 1 are the first two cells the tests read.
        cells = Host.find(board.lcdModule.getGraphics(), LCDCharacter.class);
    }

    /** Puts the value on P1 with E high, then drops E, which latches it. */
    private void strobe(int p1) {
        // 0x04 is E on P1.2; ORing it in keeps the data and RS bits the same for both writes.
        Host.writePort(board, 1, p1 | 0x04);
        Host.writePort(board, 1, p1);
    }

    /** Two nibbles, high first, then waits out the busy time (1520 us at most). */
    private void send(int value, int rs) {
        // For 'H' (0x48) as data, the strobes carry 0x48 and then 0x88: the high nibble 4, then
        // the low nibble 8 moved up, each with RS 0x08.
        strobe(value & 0xF0 | rs);
        strobe(value << 4 & 0xF0 | rs);
        Host.run(board, 1500);
    }

    private void instruction(int value) {
        send(value, 0);
    }

    private void data(int value) {
        // 0x08 sets RS on P1.3, so the byte goes to RAM instead of being taken as an instruction.
        send(value, 0x08);
    }

    /** Function set 0x2 in one 8-bit transfer, 0x28 as nibbles, display on, increment. */
    private void initFourBit() {
        strobe(0x20);
        // A short wait after the first function set, before the nibble transfers begin.
        Host.run(board, 50);
        instruction(0x28);
        instruction(0x0C);
        instruction(0x06);
    }

    /** The dots the cell paints, in the rom's bit order: row r, column c is bit 39 - 5r - c. */
    private long shown(LCDCharacter cell) {
        board.refreshGraphics();
        // The cell is not laid out in a window, so it gets its preferred size to give paint a real
        // area.
        cell.setSize(cell.getPreferredSize());
        BufferedImage image = new BufferedImage(cell.getWidth(), cell.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        cell.paint(g);
        g.dispose();
        // A cell is 7 dots wide, 5 plus a one-dot margin each side, so sampling at dot + c * dot
        // reads the top-left pixel of each dot.
        int dot = cell.getWidth() / 7;
        long glyph = 0;
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 5; c++) {
                if (image.getRGB(dot + c * dot, dot + r * dot) == Color.BLACK.getRGB()) {
                    glyph |= 1L << (39 - 5 * r - c);
                }
            }
        }
        return glyph;
    }

    private String errorText() {
        JTextArea error = Host.find(board.lcdModule.getGraphics(), JTextArea.class).get(0);
        // A hidden error area counts as no error, giving "".
        return error.isVisible() ? error.getText() : "";
    }

    @Test
    public void textWrittenInFourBitModeShowsInTheFirstCells() {
        initFourBit();
        data('H');
        data('i');
        assertEquals(ROM['H'], shown(cells.get(0)));
        assertEquals(ROM['i'], shown(cells.get(1)));
        // After two data writes from address 0, the second text field reads 02H.
        assertEquals("02H", Host.find(board.lcdModule.getGraphics(), JTextField.class).get(1).getText());
    }

    @Test
    public void aRepeatedFunctionSetInFourBitModeLeavesTextOnTheDisplay() {
        initFourBit();
        instruction(0x28);
        data('H');
        assertEquals(ROM['H'], shown(cells.get(0)));
    }

    @Test
    public void aResetHalfwayThroughATransferStartsTheModuleAfresh() {
        initFourBit();
        // Only the high nibble is sent, so the reset arrives halfway through a transfer.
        strobe(0x40);
        Host.reset(board);
        initFourBit();
        data('H');
        assertEquals(ROM['H'], shown(cells.get(0)));
        Host.reset(board);
        // After the reset, this strobe is an instruction before any function set.
        strobe(0x00);
        assertEquals("Error! Function set not called.", errorText());
    }

    @Test
    public void aFunctionSetWithOneLineIsAnErrorUntilReset() {
        strobe(0x20);
        Host.run(board, 50);
        // Sent as nibbles, 0x20 asks for one line (N=0), which the module reports as an error
        // until the reset clears it and shows the cells again.
        instruction(0x20);
        assertTrue(errorText().startsWith("Error! Function set incorrect.\nDL=0 N=0 F=0"));
        Host.reset(board);
        assertEquals("", errorText());
        assertTrue(cells.get(0).getParent().isVisible());
    }

    @Test
    public void anInstructionBeforeTheFunctionSetIsAnError() {
        strobe(0x00);
        assertEquals("Error! Function set not called.", errorText());
    }

    @Test
    public void aGlyphWrittenToCgRamShowsForItsCode() {
        initFourBit();
        int[] rows = {0x1F, 0x11, 0x0A, 0x04, 0x04, 0x0A, 0x11, 0x1F};
        // 0x40 selects CGRAM address 0, so the eight data bytes fill the rows of glyph 0; 0x80
        // then returns to DDRAM address 0, where data 0 places code 0.
        instruction(0x40);
        long glyph = 0;
        for (int r = 0; r < 8; r++) {
            data(rows[r]);
            // Row r's five bits end at bit 35 - 5r, so row 0's 0x1F fills bits 39 to 35.
            glyph |= (long) rows[r] << (35 - 5 * r);
        }
        instruction(0x80);
        data(0x00);
        assertEquals(glyph, shown(cells.get(0)));
    }

    @Test
    public void theDisplayShiftMovesEveryCellWithinItsLine() {
        initFourBit();
        data('H');
        data('i');
        // Address 39 is the last one in line one, so the shifts below wrap to it.
        instruction(0x80 | 39);
        data('W');
        // A left shift makes cell 0 show address 1, the 'i'; two right shifts then take cell 0
        // from 1 to 0 to 39, the 'W', and cell 1 from 2 to 0, the 'H'.
        instruction(0x18);
        assertEquals(ROM['i'], shown(cells.get(0)));
        instruction(0x1C);
        instruction(0x1C);
        assertEquals(ROM['W'], shown(cells.get(0)));
        assertEquals(ROM['H'], shown(cells.get(1)));
    }
}
