package jalleria;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * The main panel of a peripheral, shown in small or large mode.
 */

abstract class PeripheralMainPanel extends JPanel {

    /**
     * Index 0 is the small size, the preferred size now, and index 1 the large size, 1.5 times it.
     */
    Dimension[] initSize () {
        Dimension small = getPreferredSize();
        Dimension large = new Dimension(small.width * 3 / 2, small.height * 3 / 2);
        return new Dimension[] {small, large};
    }

    abstract void setSize (boolean small);

}
