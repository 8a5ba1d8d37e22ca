package jalleria;

import edsim51sh.DITargetBoard;

import javax.swing.JComponent;

/**
 * The hardware around the 8051. The host calls cycle() after each instruction, and the
 * peripherals read and drive the port pins through the host.
 */

class Board extends DITargetBoard {

    Gui gui;
    LEDBank ledBank;
    LCDModule lcdModule;
    KeypadGraphics keypad;
    Motor motor;
    Uart uart;

    Board (String hardwareSettingsFileName) {
        super(hardwareSettingsFileName);
        // Uart builds its pane with the Gui, so the Gui comes first and takes the panels once
        // they exist.
        gui = new Gui();
        ledBank = new LEDBank(this);
        lcdModule = new LCDModule(this);
        keypad = new KeypadGraphics(this);
        motor = new Motor(this, keypad);
        uart = new Uart(this, gui);
        gui.addPanels(new Peripheral[] {ledBank, lcdModule, motor},
                      ledBank.getGraphics(), lcdModule.getGraphics(), keypad, motor.getGraphics(), uart.getGraphics());
    }

    public JComponent getGui () {
        return gui;
    }

    public void cycle () {
        ledBank.cycle();
        lcdModule.update();
        motor.cycle(getInstructionElapsedTimeInNanos() / 1000.0);
        keypad.cycle();
        uart.cycle();
    }

    public void refreshGraphics () {
        ledBank.refreshGraphics();
        lcdModule.refreshGraphics();
        motor.refreshGraphics();
    }

    public void reset () {
        lcdModule.reset();
        motor.reset();
        uart.getGraphics().reset();
    }

}
