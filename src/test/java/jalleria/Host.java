package jalleria;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.rules.TemporaryFolder;

/**
 * Drives a Board as the host's typed commands do.
 */
class Host {

    static Board newBoard(TemporaryFolder folder) {
        return new Board(new File(folder.getRoot(), "settings.ser").getPath());
    }

    /** P1=0F: one 1-cycle instruction writing a port's latch. */
    static void writePort(Board board, int port, int value) {
        board.writePort(port, value);
        board.execute(1);
    }

    /** P3.1=0 */
    static void writePin(Board board, int port, int pin, int level) {
        board.writePortPin(port, pin, level);
        board.execute(1);
    }

    /** run n */
    static void run(Board board, int instructions) {
        for (int i = 0; i < instructions; i++) {
            board.execute(1);
        }
    }

    /** reset: the latches go back to FF, then the board resets. */
    static void reset(Board board) {
        for (int port = 0; port < 4; port++) {
            board.writePort(port, 0xFF);
        }
        board.reset();
    }

    /** Every component of the type under the container, depth first in the order added. */
    static <T> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }
}
