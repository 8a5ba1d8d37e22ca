/*
 * Shows the stepper motor as a drawn shaft spanning two rows, with the enable check box and the
 * current spinner stacked beside it. The check box and the spinner are how the user changes the
 * motor. The check box switches it on or off and saves that as a hardware setting. The spinner
 * passes each new value to setCurrent. The shaft's angle comes from outside through
 * getMotorAnimation and setAngle, and the panel only draws it. Both mode sizes are measured once
 * at the end of construction.
 */
package jalleria;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Panel for the stepper motor: the shaft animation, the enable check box and the current.
 */

class MotorGraphics extends PeripheralMainPanel implements ActionListener {

    /**
     * Draws the shaft at its angle; 0 degrees points right and 90 points up.
     */
    static class MotorAnimation extends JPanel {

        /**
         * The shaft points straight up until an angle is set.
         */
        private int angle = 90;

        /**
         * Only stores the angle; the shaft moves at the next paint.
         */
        void setAngle (int degrees) {
            angle = degrees;
        }

        public void paintComponent (Graphics g) {
            super.paintComponent(g);
            // The circle's diameter is the shorter side less 4 pixels, so at 60 x 60 it is 56,
            // centred at 30, 30.
            int size = Math.min(getWidth(), getHeight()) - 4;
            int cx = getWidth() / 2;
            int cy = getHeight() / 2;
            g.setColor(Color.LIGHT_GRAY);
            g.fillOval(cx - size / 2, cy - size / 2, size, size);
            g.setColor(Color.RED);
            double radians = Math.toRadians(angle);
            // Screen y grows downward, so the sine term is subtracted: at 90 degrees in the small
            // panel the end is at 30, 30 - 28 = 2.
            g.drawLine(cx, cy, cx + (int)Math.round(Math.cos(radians) * size / 2), cy - (int)Math.round(Math.sin(radians) * size / 2));
        }
    }

    private MotorAnimation motorAnimation = new MotorAnimation();
    private JCheckBox enableCheckBox = new JCheckBox("enabled");
    /**
     * Starts at 7, stepping by 1 between 1 and 20.
     */
    private SpinnerNumberModel currentModel = new SpinnerNumberModel(7, 1, 20, 1);
    private JSpinner currentSpinner = new JSpinner(currentModel);
    private Dimension animationSmall = new Dimension(60, 60);
    private Dimension animationLarge = new Dimension(90, 90);
    private Dimension motorSmall;
    private Dimension motorLarge;
    private Board board;
    private Motor motor;

    MotorGraphics (Board board, Motor motor) {
        this.board = board;
        this.motor = motor;
        setLayout(new GridBagLayout());
        setBackground(Gui.DARK_GREEN);
        setToolTipText("stepper motor");

        Gui.setSize(motorAnimation, animationSmall);
        motorAnimation.setBackground(Color.WHITE);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        // Spanning two rows puts the check box and the spinner side by side with the animation.
        gbc.gridheight = 2;
        gbc.insets = new Insets(2,2,2,2);
        add(motorAnimation, gbc);

        // The box takes the motor's state once, here; later changes to the motor that bypass the
        // box are not reflected.
        enableCheckBox.setSelected(motor.isEnabled());
        enableCheckBox.setBackground(Gui.DARK_GREEN);
        enableCheckBox.setForeground(Color.WHITE);
        enableCheckBox.setToolTipText("enable or disable the motor");
        enableCheckBox.addActionListener(this);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        add(enableCheckBox, gbc);

        currentSpinner.setToolTipText("motor current: the time in microseconds for one step");
        // Each change of value is passed on at once, as an int.
        currentSpinner.addChangeListener(e -> motor.setCurrent(currentModel.getNumber().intValue()));
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        add(currentSpinner, gbc);

        // Runs after every child is added and sized, since initSize measures the preferred size
        // the layout reports now.
        Dimension[] ds = initSize();
        motorSmall = ds[0];
        motorLarge = ds[1];
    }

    MotorAnimation getMotorAnimation () {
        return motorAnimation;
    }

    /**
     * The check box enables or disables the motor and stores it as the "motor" setting, E or D.
     */
    public void actionPerformed (ActionEvent e) {
        if (enableCheckBox.isSelected()) {
            motor.enable();
        } else {
            motor.disable();
        }
        // Saved after the motor changes state, as E when checked and D when not.
        board.setHardwareSetting("motor", enableCheckBox.isSelected() ? "E" : "D");
    }

    void setSize (boolean small) {
        int fontSize = small ? 12 : 18;
        Gui.setSize(motorAnimation, small ? animationSmall : animationLarge);
        Gui.setFont(enableCheckBox, Font.BOLD, fontSize);
        // The spinner's number is drawn by its editor's text field, so the font goes there; a
        // spinner on a SpinnerNumberModel gets a NumberEditor, which is a DefaultEditor.
        Gui.setFont(((JSpinner.DefaultEditor)currentSpinner.getEditor()).getTextField(), Font.PLAIN, fontSize);
        // The panel's own size is fixed last, from the size measured for the chosen mode.
        Gui.setSize(this, small ? motorSmall : motorLarge);
    }

}
