/*
 * Builds the logic diagram window: a dark grey grid-bag panel holds the control panel in column 0
 * and the diagram graphics in column 1, wrapped in a scroll pane, then sized and shown.
 */
package jalleria.logicdiagram;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class LogicDiagramFrame extends JFrame
{
  public LogicDiagramFrame(LogicDiagram logicDiagram)
  {
    // Create the control panel

    ControlPanel controlPanel = new ControlPanel(logicDiagram);

    // Create the main panel for the entire frame

    JPanel mainPanel = new JPanel();
    mainPanel.setBackground(Color.DARK_GRAY);
    mainPanel.setLayout(new GridBagLayout());

    // Place controlPanel

    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    // The 5-pixel right inset leaves a gap between the control panel and the diagram.
    gbc.insets = new Insets(0, 0, 0, 5);
    // NORTH pins the control panel to the top when the diagram is taller.
    gbc.anchor = GridBagConstraints.NORTH;
    mainPanel.add(controlPanel, gbc);

    // Place logic diagram

    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    mainPanel.add(logicDiagram.getGraphics(), gbc);

    // The scroll pane lets a diagram larger than the screen still be viewed.
    getContentPane().add(new JScrollPane(mainPanel));

    // Set all frame parameters

    setTitle("JalleRia - Logic Diagram");
    pack();
    setVisible(true);
  }
}
