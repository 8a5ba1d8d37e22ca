/*
 * Paints one LED as a square panel. turnOn only stages the colour, and it is applied when
 * updateGraphics runs, so changing state and repainting are separate steps.
 */
package jalleria;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * A single LED.
 */

class LED extends JPanel {

    private Dimension sizeSmall;
    private Dimension sizeLarge;
    private Dimension size;
    private Color onColor;
    /**
     * The pending colour; white means off.
     */
    private Color currentColor = Color.WHITE;

    /**
     * ledNumber is used to create the hover text of the LED.
     */
    LED (Color onColor, int ledNumber) {
        this.onColor = onColor;
        sizeSmall = new Dimension(10,10);
        sizeLarge = new Dimension(15,15);
        setToolTipText("LED " + ledNumber);
        setBackground(Color.WHITE);
    }

    void turnOn (boolean b) {
        if (b) {
            currentColor = onColor;
        } else {
            currentColor = Color.WHITE;
        }
    }

    /**
     * Small is 10 by 10 pixels and large is 15 by 15.
     */
    void setSize(boolean small) {
        if (small) {
            size = sizeSmall;
        } else {
            size = sizeLarge;
        }
        Gui.setSize(this, size);
    }

    void updateGraphics() {
        setBackground(currentColor);
    }

}
