package jalleria;

/**
 * One line of a peripheral connected to an 8051 port pin.
 */

class Mapping {

    int portNumber;
    int pinNumber;
    String name;

    Mapping (int portNumber, int pinNumber, String name) {
        this.portNumber = portNumber;
        this.pinNumber = pinNumber;
        this.name = name;
    }

}
