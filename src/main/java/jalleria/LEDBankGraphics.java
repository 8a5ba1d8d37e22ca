/*
 * Lays out eight LED panels in one row with LED 7 on the left, and forwards on/off state and
 * repaints to them by index.
 */
package jalleria;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Component for the LED Bank.
 */

class LEDBankGraphics extends PeripheralMainPanel {

    private LED[] leds = new LED[8];

    LEDBankGraphics (Color[] colors) {
        for (int i=0; i<leds.length; i++) {
            // colors needs at least eight entries. LED i takes colors[i] and the tooltip number i.
            leds[i] = new LED(colors[i], i);
        }
        this.setLayout(new GridBagLayout());
        this.setBackground(Color.BLACK);
        addLeds();
    }

    void turnOn (int ledNumber, boolean b) {
        leds[ledNumber].turnOn(b);
    }

    void setSize(boolean small) {
        // All LEDs are removed and re-added after resizing, so the grid is rebuilt with the new
        // sizes.
        this.removeAll();
        for (int i=0; i<leds.length; i++) {
            leds[i].setSize(small);
        }
        addLeds();
    }

    void updateGraphics() {
        for (int i=0; i<leds.length; i++) {
            leds[i].updateGraphics();
        }
    }

    private void addLeds () {

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = 0;
        gbc.insets = new Insets(0,1,0,1);

        for (int i=leds.length-1; i>=0; i--) {
            // LED i goes to column 7-i; for example, LED 0 lands in column 7 at the right end.
            gbc.gridx = leds.length-1-i;
            this.add(leds[i], gbc);
        }
    }

}
