// Stand-in for the 8051 simulator host, which no registry serves: a board with port map settings.
package edsim51sh;

public abstract class DITargetBoard extends TargetBoard {

    protected DITargetBoard(String hardwareSettingsFileName) {
        super(hardwareSettingsFileName);
    }

    /**
     * The setting as port.pin numbers separated by spaces or commas ("2.0 2.1"), or null when
     * unset.
     */
    public double[] getPortMapSetting(String name) {
        String s = getHardwareSetting(name);
        if (s == null) {
            return null;
        }
        String[] parts = s.trim().split("[\\s,]+");
        double[] pins = new double[parts.length];
        for (int i = 0; i < parts.length; i++) {
            pins[i] = Double.parseDouble(parts[i]);
        }
        return pins;
    }
}
