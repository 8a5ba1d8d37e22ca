package jalleria;

import jalleria.logicdiagram.LogicDiagramInterface;

/**
 * A peripheral on the board, with its name and side on the logic diagram.
 */

public abstract class Peripheral {

    private String name;
    private boolean onLogicDiagramLeft;
    Mapping[] dataLineMappings;

    Peripheral (String name, boolean onLogicDiagramLeft) {
        this.name = name;
        this.onLogicDiagramLeft = onLogicDiagramLeft;
    }

    public String getName () {
        return name;
    }

    public boolean isOnLogicDiagramLeft () {
        return onLogicDiagramLeft;
    }

    public abstract LogicDiagramInterface[] getLogicDiagramInterfaces ();

    /**
     * Each value is port.pin, so 1.7 gives port 1 and pin 7.
     */
    int getPortNumber (double portPin) {
        return (int)portPin & 3;
    }

    int getPinNumber (double portPin) {
        return (int)(portPin * 10) % 10 & 7;
    }

    /**
     * Line i is named prefix + i, for example "LED 0".
     */
    void initDataLineMappings (double[] pins, String prefix) {
        dataLineMappings = new Mapping[pins.length];
        for (int i=0; i<pins.length; i++) {
            dataLineMappings[i] = new Mapping(getPortNumber(pins[i]), getPinNumber(pins[i]), prefix + i);
        }
    }

}
