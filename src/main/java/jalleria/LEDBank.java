/*
 * Drives eight LEDs from port pins. cycle reads each mapped pin and stages an on or off state, and
 * refreshGraphics pushes the staged states to the panel.
 */
package jalleria;

import jalleria.logicdiagram.LogicDiagramInterface;

import java.awt.Color;

/**
 * This peripheral represents the LED Bank.
 */

class LEDBank extends Peripheral {

    /**
     * Pins in port.pin form, by default P1.0 to P1.7 for LEDs 0 to 7. They are replaced by the
     * leds_dbs port map setting when it exists.
     */
    private double[] ledPins = {1.0, 1.1, 1.2, 1.3, 1.4, 1.5, 1.6, 1.7};
    private Color[] colors = {
        Color.RED,
        Color.ORANGE,
        Color.GREEN,
        Color.RED,
        Color.ORANGE,
        Color.GREEN,
        Color.RED,
        Color.ORANGE
        };

    private LEDBankGraphics graphics = new LEDBankGraphics(colors);
    private Board board;

    LEDBank (Board board) {
        super("LED Bank", true);
        this.board = board;
        double[] d = board.getPortMapSetting("leds_dbs");
        if (d != null) {
            ledPins = d;
        }
        initDataLineMappings (ledPins, "LED ");
    }

    public LogicDiagramInterface[] getLogicDiagramInterfaces () {
        LogicDiagramInterface[] interfaces = new LogicDiagramInterface[8];
        // LED 0 gets peripheral pin 512 and each following LED gets 44 less, so LED 7 gets 204.
        int start = 512;
        for (int i=0; i<8; i++) {
            interfaces[i] = new LogicDiagramInterface();
            interfaces[i].peripheralPin = start;
            interfaces[i].portNumber = dataLineMappings[i].portNumber;
            interfaces[i].pinNumber = dataLineMappings[i].pinNumber;
            start -= 44;
        }
        return interfaces;
    }

    LEDBankGraphics getGraphics () {
        return graphics;
    }


    void cycle () {
        for (int i=0; i<8; i++) {
            // Active low: an LED is lit when its pin reads 0.
            graphics.turnOn(i, board.readPortPin(dataLineMappings[i].portNumber,dataLineMappings[i].pinNumber) == 0);
        }
    }

    void refreshGraphics () {
        graphics.updateGraphics();
    }

}
