// Stand-in for the 8051 simulator host, which no registry serves: the host's button.
package edsim51sh;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JButton;

public class EdSim51Button extends JButton {

    public EdSim51Button() {
    }

    public EdSim51Button(String text) {
        super(text);
    }

    public void setFont(int style, int size) {
        setFont(getFont().deriveFont(style, size));
    }

    public void setSize(String label1, String label2, int style, int size) {
        setSize(new String[] {label1, label2}, style, size);
    }

    /**
     * Sets the font and a fixed width that fits the widest of the labels.
     */
    public void setSize(String[] labels, int style, int size) {
        setFont(style, size);
        int width = 0;
        for (String label : labels) {
            width = Math.max(width, getFontMetrics(getFont()).stringWidth(label));
        }
        Insets insets = getInsets();
        setPreferredSize(null);
        Dimension d = new Dimension(width + insets.left + insets.right, getPreferredSize().height);
        setPreferredSize(d);
        setMinimumSize(d);
        setMaximumSize(d);
    }
}
