// Stand-in for the 8051 simulator host, which no registry serves: the board's side of the host.
package edsim51sh;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Holds the 8051's port latches, the levels outside hardware drives on the pins, the last
 * instruction's time and the hardware settings file.
 */
public abstract class TargetBoard {

    private static final long MACHINE_CYCLE_NANOS = 1085; // 11.0592 MHz

    private final String hardwareSettingsFileName;
    private HashMap<String, String> hardwareSettings = new HashMap<String, String>();
    private final int[] latches = {0xFF, 0xFF, 0xFF, 0xFF};
    private final int[] externalLevels = {0xFF, 0xFF, 0xFF, 0xFF};
    private long instructionElapsedTimeInNanos;
    private final ArrayList<JFrame> alwaysOnTopFrames = new ArrayList<JFrame>();

    @SuppressWarnings("unchecked")
    protected TargetBoard(String hardwareSettingsFileName) {
        this.hardwareSettingsFileName = hardwareSettingsFileName;
        if (new File(hardwareSettingsFileName).exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(hardwareSettingsFileName))) {
                hardwareSettings = (HashMap<String, String>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                System.out.println("cannot read " + hardwareSettingsFileName + ": " + e);
            }
        }
    }

    public abstract JComponent getGui();

    public abstract void cycle();

    public abstract void refreshGraphics();

    public abstract void reset();

    public String getHardwareSetting(String name) {
        return hardwareSettings.get(name);
    }

    public void setHardwareSetting(String name, String value) {
        hardwareSettings.put(name, value);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(hardwareSettingsFileName))) {
            out.writeObject(hardwareSettings);
        } catch (IOException e) {
            System.out.println("cannot write " + hardwareSettingsFileName + ": " + e);
        }
    }

    /**
     * 1 only when the latch bit is 1 and outside hardware last drove the pin high.
     */
    public int readPortPin(int port, int pin) {
        return (readPort(port) >> pin) & 1;
    }

    /**
     * Outside hardware drives the pin high; id names the hardware.
     */
    public void setPortPin(int port, int pin, int id) {
        externalLevels[port] |= 1 << pin;
    }

    public void clearPortPin(int port, int pin, int id) {
        externalLevels[port] &= ~(1 << pin);
    }

    public long getInstructionElapsedTimeInNanos() {
        return instructionElapsedTimeInNanos;
    }

    public long getMachineCycleTimeInNanos() {
        return MACHINE_CYCLE_NANOS;
    }

    public void registerAlwaysOnTopFrame(JFrame frame) {
        alwaysOnTopFrames.add(frame);
    }

    public void registerAlwaysOnTopCheckBox(JCheckBox checkBox) {
        checkBox.addActionListener(e -> {
            for (JFrame frame : alwaysOnTopFrames) {
                frame.setAlwaysOnTop(checkBox.isSelected());
            }
        });
    }

    /**
     * The 8051 writes a port's latch.
     */
    public void writePort(int port, int value) {
        latches[port] = value & 0xFF;
    }

    public void writePortPin(int port, int pin, int level) {
        if (level == 0) {
            latches[port] &= ~(1 << pin);
        } else {
            latches[port] |= 1 << pin;
        }
    }

    /**
     * The pin levels of a port.
     */
    public int readPort(int port) {
        return latches[port] & externalLevels[port];
    }

    /**
     * One instruction of the given machine cycles has run.
     */
    public void execute(int machineCycles) {
        instructionElapsedTimeInNanos = machineCycles * MACHINE_CYCLE_NANOS;
        cycle();
    }
}
