package jalleria;

import edsim51sh.EdSim51sh;

/**
 * This Java Swing program simulates the 8051 using the EdSim51sh module.
 */

public class Main {

    public static void main(String args[]) {
        EdSim51sh simulator = new EdSim51sh();
        // Board receives the hardware settings file name.
        simulator.launchDI(new Board("jalleriaHardwareSettings.ser"));
    }


}
