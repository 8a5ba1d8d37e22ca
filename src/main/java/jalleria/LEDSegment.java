package jalleria;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * This class is for each segment on a 7-segment LED display.
 * A segment is typically given the character name 'a' to 'g' for
 * the seven segments and 'p' for the decimal point LED.
 */

class LEDSegment extends JPanel {

    /**
     * Sizes are in pixels. Large mode is 1.5 times small: 26 becomes 39, 6 becomes 9, and 14
     * becomes 21.
     */
    private static final int HORZ_W = 26;
    private static final int HORZ_H = 6;
    private static final int VER_W = 6;
    private static final int VER_H = 14;

    private Dimension sizeSmall;
    private Dimension sizeLarge;

    /**
     * The segId should be supplied as a character in the  string 'a' to 'g'.
     * 'p' will create a decimal point LED.
     */

    LEDSegment (char segId) {
        String tooltip = String.valueOf(segId);
        if (segId == 'p') {
            sizeSmall = new Dimension(VER_W, VER_W);
            sizeLarge = new Dimension(VER_W+3, VER_W+3);
            tooltip = "dp";
        } else {
            // a, d and g are horizontal bars. Any other character gets the vertical size and keeps
            // itself as the tooltip.
            if (segId == 'a' || segId == 'd' || segId == 'g') {
                sizeSmall = new Dimension(HORZ_W, HORZ_H);
                sizeLarge = new Dimension(HORZ_W+13, HORZ_H+3);
            } else {
                sizeSmall = new Dimension(VER_W, VER_H);
                sizeLarge = new Dimension(VER_W+3, VER_H+7);
            }
        }
        this.setToolTipText(tooltip);
    }

    /**
     * A lit segment is red and an unlit segment is white.
     */
    void turnOn (boolean lit) {

        if (lit) {
            this.setBackground(Color.RED);
        } else {
            this.setBackground(Color.WHITE);
        }
    }

    void setSize(boolean small) {

        if (small) {
            Gui.setSize(this, sizeSmall);
        } else {
            Gui.setSize(this, sizeLarge);
        }
    }


}
