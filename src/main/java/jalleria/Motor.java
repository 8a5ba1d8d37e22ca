/*
 * Simulates a stepper motor driven by two port pins that reports its position on a third. Each
 * cycle, while the two bits differ, the elapsed instruction time is subtracted from a countdown.
 * When the countdown runs out, the shaft moves one of eight 45-degree steps in the direction set
 * by bit 0. The sensor pin is driven low only at position 0, and refreshGraphics turns the step
 * into an angle for the animation.
 */
package jalleria;

import jalleria.logicdiagram.LogicDiagramInterface;

/**
 * This class represents the behaviour of the stepper motor
 */

class Motor extends Peripheral {

    /* There are three data lines connected to the motor:
     * BIT0 and BIT1 are input lines.
     * SENSOR is an output line.
     * These values are overwritten by the board's port map settings.
     */
    private double BIT0 = 3.0;
    /**
     * Given in port.pin form and split into the int port and pin fields by the constructor.
     */
    private double BIT1 = 3.1;
    private double SENSOR = 3.5;

    private int bit0Port;
    private int bit0Pin;
    private int bit1Port;
    private int bit1Pin;
    private int sensorPort;
    private int sensorPin;

    private static final int ANGLE_STEP = 45;

    /**
     * The shaft position is a step from 0 to 7; each step is ANGLE_STEP degrees.
     * The initial/reset position is 2 (90 degrees).
     */
    private int shaftPosition = 2;
    /**
     * Countdown in microseconds between steps. A larger motorCurrent means slower stepping, and
     * count starts at the full period.
     */
    private double motorCurrent = 7.0;
    private double count = motorCurrent;
    private int sensorPosition = 0;
    // motorEnabled is true if the Motor is enabled as per the hardware settings
    private boolean motorEnabled;
    private MotorGraphics motorGraphics;
    private Board board;
    private KeypadGraphics keypad;

    Motor (Board board, KeypadGraphics keypad) {
        super("Motor", true);

        this.board = board;
        this.keypad = keypad;

        double[] d = board.getPortMapSetting("motor_bit0");
        if (d != null) {
            BIT0 = d[0];
        }
        d = board.getPortMapSetting("motor_bit1");
        if (d != null) {
            BIT1 = d[0];
        }
        d = board.getPortMapSetting("motor_sensor");
        if (d != null) {
            SENSOR = d[0];
        }

        bit0Port = getPortNumber(BIT0);
        bit0Pin = getPinNumber(BIT0);
        bit1Port = getPortNumber(BIT1);
        bit1Pin = getPinNumber(BIT1);
        sensorPort = getPortNumber(SENSOR);
        sensorPin = getPinNumber(SENSOR);

        String s = board.getHardwareSetting("motor");
        // Enabled unless the hardware setting exists and is something other than "E".
        motorEnabled = (s == null) || (s.equals("E"));
        motorGraphics = new MotorGraphics(board, this);
    }

    public LogicDiagramInterface[] getLogicDiagramInterfaces () {
        LogicDiagramInterface[] interfaces = new LogicDiagramInterface[3];
        interfaces[0] = new LogicDiagramInterface();
        interfaces[0].peripheralPin = 820;
        interfaces[0].portNumber = bit0Port;
        interfaces[0].pinNumber = bit0Pin;
        interfaces[1] = new LogicDiagramInterface();
        interfaces[1].peripheralPin = 840;
        interfaces[1].portNumber = bit1Port;
        interfaces[1].pinNumber = bit1Pin;
        interfaces[2] = new LogicDiagramInterface();
        interfaces[2].peripheralPin = 741;
        interfaces[2].portNumber = sensorPort;
        interfaces[2].pinNumber = sensorPin;
        return interfaces;
    }

    Mapping getBit0Mapping () {
        return new Mapping(bit0Port, bit0Pin, "Motor Control Bit 0");
    }

    Mapping getBit1Mapping () {
        return new Mapping(bit1Port, bit1Pin, "Motor Control Bit 1");
    }

    Mapping getSensorMapping () {
        return new Mapping(sensorPort, sensorPin, "Motor Sensor");
    }

    MotorGraphics getGraphics () {
        return motorGraphics;
    }

    boolean isEnabled () {
        return motorEnabled;
    }

    void enable () {
        motorEnabled = true;
    }

    void disable () {
        motorEnabled = false;
    }

    /**
     * Lowers a countdown that is already running to the new period. A shorter period then takes
     * effect on the next step instead of after the old countdown finishes.
     */
    void setCurrent (int current) {
        motorCurrent = current;
        if (count > motorCurrent) {
            count = motorCurrent;
        }
    }

    /**
     * Only the shaft position returns to 2 (90 degrees); the countdown keeps its value.
     */
    void reset () {
        shaftPosition = 2;
    }

    void cycle (double microseconds) {
        if (motorEnabled) {

            boolean bit0 = (board.readPortPin(bit0Port, bit0Pin) == 1);
            boolean bit1 = (board.readPortPin(bit1Port, bit1Pin) == 1);

            if (bit0 != bit1) {
                // Converts nanoseconds to microseconds. For example, with count at 7.0 and 1000 ns
                // per instruction, seven instructions with bit 0 high and bit 1 low bring it to 0
                // and move the shaft from 2 to 3.
                count -= (double)board.getInstructionElapsedTimeInNanos() / 1000;
            }

            if (count <= 0) {
                count = motorCurrent;
                // Bit 0 high steps forward, wrapping from 7 to 0; otherwise the shaft steps back,
                // wrapping from 0 to 7.
                if (bit0) {
                    shaftPosition++;
                    if (shaftPosition == 8) {
                        shaftPosition = 0;
                    }
                } else {
                    shaftPosition--;
                    if (shaftPosition == -1) {
                        shaftPosition = 8 -1;
                    }
                }
            }

            // set or clear SENSOR
            if (shaftPosition == sensorPosition) {
                // The sensor line goes low only when the shaft is at sensorPosition 0, and the
                // keypad graphics are given the same level.
                board.clearPortPin(sensorPort, sensorPin, 400);
                keypad.updateBitByExternalHardware(false, sensorPort, sensorPin);
            } else {
                board.setPortPin(sensorPort, sensorPin, 400);
                keypad.updateBitByExternalHardware(true, sensorPort, sensorPin);
            }
        }
    }

    void refreshGraphics () {
        // For example, position 3 is drawn at 135 degrees.
        motorGraphics.getMotorAnimation().setAngle(shaftPosition * ANGLE_STEP);
        motorGraphics.getMotorAnimation().repaint();
    }


}
