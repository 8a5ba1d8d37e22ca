package jalleria;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JToggleButton;

/**
 * Panel and behaviour of the 4 x 3 keypad. Row r (0-3) is on P0.r and column c (0-2) on
 * P0.(4+c). A pressed key pulls its column low while its row reads 0.
 */

class KeypadGraphics extends PeripheralMainPanel {

    private static final String[] LABELS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"};

    private JToggleButton[] keys = new JToggleButton[LABELS.length];
    /**
     * The level that other hardware, such as the motor's sensor, drives on each P0 pin.
     */
    private boolean[] externalLevels = {true, true, true, true, true, true, true, true};
    private Dimension keySmall = new Dimension(44, 22);
    private Dimension keyLarge = new Dimension(66, 33);
    private Dimension keypadSmall;
    private Dimension keypadLarge;
    private Board board;

    KeypadGraphics (Board board) {
        this.board = board;
        setLayout(new GridBagLayout());
        setBackground(Gui.DARK_GREEN);
        setToolTipText("keypad: rows on P0.0 to P0.3, columns on P0.4 to P0.6");
        for (int i=0; i<keys.length; i++) {
            keys[i] = new JToggleButton(LABELS[i]);
            Gui.setSize(keys[i], keySmall);
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = i % 3;
            gbc.gridy = i / 3;
            gbc.insets = new Insets(1,1,1,1);
            add(keys[i], gbc);
        }
        Dimension[] ds = initSize();
        keypadSmall = ds[0];
        keypadLarge = ds[1];
    }

    void updateBitByExternalHardware (boolean level, int port, int pin) {
        if (port == 0) {
            externalLevels[pin] = level;
        }
    }

    /**
     * A column is low while a pressed key in it has its row reading 0, or while other hardware
     * holds it low, and high otherwise.
     */
    void cycle () {
        for (int column=0; column<3; column++) {
            boolean low = !externalLevels[4 + column];
            for (int row=0; row<4; row++) {
                if (keys[row * 3 + column].isSelected() && board.readPortPin(0, row) == 0) {
                    low = true;
                }
            }
            // 300 identifies the keypad to the host as the hardware driving the pin.
            if (low) {
                board.clearPortPin(0, 4 + column, 300);
            } else {
                board.setPortPin(0, 4 + column, 300);
            }
        }
    }

    void setSize (boolean small) {
        for (int i=0; i<keys.length; i++) {
            Gui.setSize(keys[i], small ? keySmall : keyLarge, Font.BOLD, small ? 12 : 18);
        }
        Gui.setSize(this, small ? keypadSmall : keypadLarge);
    }

}
