// Stand-in for the 8051 simulator host, which no registry serves: a button that shows a message.
package edsim51sh;

import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class InfoButton extends JButton {

    public InfoButton(String message, String title, String iconName) {
        super("i");
        int type = "information".equals(iconName) ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.PLAIN_MESSAGE;
        setToolTipText(title);
        addActionListener(e -> JOptionPane.showMessageDialog(this, message, title, type));
    }

    public void setSize(boolean small) {
        setFont(getFont().deriveFont(Font.BOLD, small ? 12 : 18));
    }
}
