package jalleria;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * One character cell of the LCD module. It shows the character code held in ram at its address
 * as the 5 x 8 dot glyph rom[code]. rom and ram are the module's own arrays, so CGRAM and DDRAM
 * writes show at the next displayCharacter.
 */

class LCDCharacter extends JPanel {

    /**
     * A dot is 2 pixels in small mode and 3 in large mode, with a margin of one dot around the
     * 5 x 8 dots, so large is 1.5 times small.
     */
    private static final int DOT_SMALL = 2;
    private static final int DOT_LARGE = 3;
    private static final Color BACKGROUND = new Color(170, 210, 160);

    private boolean small;
    private int address;
    private long[] rom;
    private char[] ram;
    private long glyph = 0;
    private Color background = BACKGROUND;
    /**
     * The module powers up with its display off, so a new cell is blank.
     */
    private boolean blank = true;

    LCDCharacter (boolean small, int address, long[] rom, char[] ram) {
        this.address = address;
        this.rom = rom;
        this.ram = ram;
        setSize(small);
    }

    static int getCharacterWidth (boolean small) {
        return getDotSize(small) * 7;
    }

    static int getCharacterHeight (boolean small) {
        return getDotSize(small) * 10;
    }

    private static int getDotSize (boolean small) {
        return small ? DOT_SMALL : DOT_LARGE;
    }

    void setSize (boolean small) {
        this.small = small;
        Gui.setSize(this, new Dimension(getCharacterWidth(small), getCharacterHeight(small)));
    }

    /**
     * A display turned off shows no dots.
     */
    void setBlank (boolean off) {
        blank = off;
        repaint();
    }

    void setAddress (int address) {
        this.address = address;
    }

    int getAddress () {
        return address;
    }

    /**
     * The cell shows the next address, wrapping within its line: 39 goes to 0 and 103 to 64.
     */
    void shiftLeft () {
        if (address == 39 || address == 103) {
            address -= 39;
        } else {
            address++;
        }
    }

    void shiftRight () {
        if (address == 0 || address == 64) {
            address += 39;
        } else {
            address--;
        }
    }

    /**
     * The cell at ddRamAddress shows the cursor in its eighth row, and its background is red in
     * the blink's on state and blue in the off state.
     */
    void displayCharacter (boolean cursorOn, boolean blinking, boolean blinkInOnState, int ddRamAddress) {
        glyph = rom[ram[address] & 127];
        background = BACKGROUND;
        if (address == ddRamAddress) {
            if (cursorOn) {
                glyph |= 31;
            }
            if (blinking) {
                background = blinkInOnState ? Color.RED : Color.BLUE;
            }
        }
        repaint();
    }

    public void paintComponent (Graphics g) {
        g.setColor(blank ? BACKGROUND : background);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (blank) {
            return;
        }
        int dot = getDotSize(small);
        g.setColor(Color.BLACK);
        // Row r, column c is bit 39 - 5r - c, as LCDCharacterStrings stores it.
        for (int r=0; r<8; r++) {
            for (int c=0; c<5; c++) {
                if ((glyph >> (39 - 5 * r - c) & 1) == 1) {
                    g.fillRect(dot + c * dot, dot + r * dot, dot, dot);
                }
            }
        }
    }

}
