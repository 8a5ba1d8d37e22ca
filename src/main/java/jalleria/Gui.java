/*
 * Lays out the board's panel in a grid bag and handles its two buttons. addPanels places each
 * peripheral panel two to a row, starts them all small, puts the buttons in the next free cell and
 * attaches the listeners. The size button flips the one shared small flag, passes it to every
 * panel and repacks the window around the new sizes. The logic diagram button builds the diagram
 * from the peripherals given to addPanels on its first press. The static helpers fix a component's
 * size and derive its font.
 */
package jalleria;

import jalleria.logicdiagram.LogicDiagram;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The board's panel: the peripherals' panels, the small/large toggle and the Logic Diagram button.
 */

public class Gui extends JPanel implements ActionListener {

    static final Color DARK_GREEN = new Color(0, 100, 0);
    static final Color UNEDITABLE_FIELD_GREY = new Color(220, 220, 220);

    private JButton sizeButton = new JButton("Large");
    private JButton logicDiagramButton = new JButton("Logic Diagram");
    private PeripheralMainPanel[] panels;
    private Peripheral[] logicDiagramPeripherals;
    private LogicDiagram logicDiagram;
    /**
     * Starts true to match addPanels putting every panel in small mode, and the button's "Large"
     * label names the mode a press switches to.
     */
    private boolean small = true;

    Gui () {
        setLayout(new GridBagLayout());
        setBackground(Color.DARK_GRAY);
    }

    /**
     * The panels go two to a row, each in small mode, and the buttons take the next cell.
     * logicDiagramPeripherals are drawn on the logic diagram.
     */
    void addPanels (Peripheral[] logicDiagramPeripherals, PeripheralMainPanel... panels) {
        this.logicDiagramPeripherals = logicDiagramPeripherals;
        this.panels = panels;
        GridBagConstraints gbc;
        for (int i=0; i<panels.length; i++) {
            panels[i].setSize(true);
            gbc = new GridBagConstraints();
            // With five panels, index 4 lands in column 0, row 2.
            gbc.gridx = i % 2;
            gbc.gridy = i / 2;
            gbc.insets = new Insets(2,2,2,2);
            add(panels[i], gbc);
        }
        JPanel buttons = new JPanel();
        buttons.setBackground(Color.DARK_GRAY);
        sizeButton.setToolTipText("switch between small and large mode");
        sizeButton.addActionListener(this);
        buttons.add(sizeButton);
        logicDiagramButton.setToolTipText("show the logic diagram");
        logicDiagramButton.addActionListener(this);
        buttons.add(logicDiagramButton);
        gbc = new GridBagConstraints();
        // With five panels the buttons go to column 1, row 2, the cell after the last panel; with
        // an even count they open a new row.
        gbc.gridx = panels.length % 2;
        gbc.gridy = panels.length / 2;
        add(buttons, gbc);
    }

    public void actionPerformed (ActionEvent e) {
        if (e.getSource() == sizeButton) {
            small = !small;
            sizeButton.setText(small ? "Large" : "Small");
            for (int i=0; i<panels.length; i++) {
                panels[i].setSize(small);
            }
            // revalidate lays the panels out again, and pack then fits the window to their new
            // preferred sizes; the window is null while this panel is not yet in one.
            revalidate();
            Window window = SwingUtilities.getWindowAncestor(this);
            if (window != null) {
                window.pack();
            }
        } else if (logicDiagram == null) {
            // The diagram is built on the first press and opens its own frame.
            logicDiagram = new LogicDiagram(logicDiagramPeripherals);
        } else {
            // Any source other than the size button is the diagram button, and later presses show
            // the diagram already built instead of making another.
            logicDiagram.show();
        }
    }

    /**
     * Sets the preferred, minimum and maximum sizes.
     */
    public static void setSize (JComponent component, Dimension size) {
        // With all three sizes equal, the layout has no room to give the component any other size.
        component.setPreferredSize(size);
        component.setMinimumSize(size);
        component.setMaximumSize(size);
    }

    public static void setSize (JComponent component, Dimension size, int style, int fontSize) {
        setSize(component, size);
        setFont(component, style, fontSize);
    }

    public static void setFont (JComponent component, int style, int fontSize) {
        // The int size widens to float, so this calls deriveFont(int, float), which replaces both
        // the style and the point size.
        component.setFont(component.getFont().deriveFont(style, fontSize));
    }

}
