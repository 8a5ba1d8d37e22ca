// Stand-in for the 8051 simulator host, which no registry serves: the 8051's port latches come
// from commands typed on standard input.
package edsim51sh;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Commands: P1=0F (write a port), P3.1=0 (write a pin), run 48 (one-cycle instructions),
 * ports (print the pin levels), reset (the 8051's reset), set name value (a hardware setting).
 */
public class EdSim51sh {

    private static final Pattern WRITE_PORT = Pattern.compile("P([0-3])=([0-9A-Fa-f]{1,2})");
    private static final Pattern WRITE_PIN = Pattern.compile("P([0-3])\\.([0-7])=([01])");
    private static final Pattern RUN = Pattern.compile("run (\\d+)");
    private static final Pattern SET = Pattern.compile("set (\\S+) (.+)");

    public void launchDI(TargetBoard board) {
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("JalleRia");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.getContentPane().add(board.getGui());
            frame.pack();
            frame.setVisible(true);
            board.refreshGraphics();
        });
        new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    String command = line.trim();
                    try {
                        SwingUtilities.invokeAndWait(() -> {
                            run(board, command);
                            board.refreshGraphics();
                        });
                    } catch (InvocationTargetException e) {
                        System.out.println("error in " + command + ": " + e.getCause());
                    }
                }
            } catch (IOException | InterruptedException e) {
                System.out.println("error: " + e);
            }
        }).start();
    }

    private void run(TargetBoard board, String command) {
        Matcher m;
        if (command.isEmpty()) {
            return;
        } else if ((m = WRITE_PORT.matcher(command)).matches()) {
            board.writePort(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2), 16));
            board.execute(1);
        } else if ((m = WRITE_PIN.matcher(command)).matches()) {
            board.writePortPin(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
            board.execute(1);
        } else if ((m = RUN.matcher(command)).matches()) {
            for (int i = Integer.parseInt(m.group(1)); i > 0; i--) {
                board.execute(1);
            }
        } else if (command.equals("ports")) {
            StringBuilder sb = new StringBuilder();
            for (int port = 0; port < 4; port++) {
                sb.append(port == 0 ? "" : " ").append("P").append(port).append("=").append(Text.inHex(board.readPort(port), false));
            }
            System.out.println(sb);
        } else if (command.equals("reset")) {
            for (int port = 0; port < 4; port++) {
                board.writePort(port, 0xFF);
            }
            board.reset();
        } else if ((m = SET.matcher(command)).matches()) {
            board.setHardwareSetting(m.group(1), m.group(2).trim());
        } else {
            System.out.println("unknown command: " + command);
        }
    }
}
