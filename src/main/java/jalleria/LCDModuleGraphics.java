/*
 * Draws a simulated two-line, sixteen-character text module as a Swing panel, with its internal
 * registers mirrored in read-only fields beneath the characters. The constructor builds thirty-two
 * LCDCharacter cells, each bound to a display address. Every later operation (blanking, shifting,
 * refreshing, resizing) is applied across both rows in the same way. An error text area shares the
 * grid cell of the character panel, so setErrorMessage and clearErrorMessage swap which of the two
 * is visible. Panel, field and font sizes are applied only in setSize, whose small flag picks one
 * of two fixed presets.
 */
package jalleria;

import edsim51sh.InfoButton;
import edsim51sh.Text;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

class LCDModuleGraphics extends PeripheralMainPanel {

    private InfoButton infoButton = new InfoButton(
            "HD44780 LCD Module" +
            "\n\nBy default, the LCD Module is interfaced in 4-bit mode:" +
            "\n        DB7 : P1.7" +
            "\n        DB6 : P1.6" +
            "\n        DB5 : P1.5" +
            "\n        DB4 : P1.4" +
            "\n        RS : P1.3" +
            "\n        E : P1.2" +
            "\n\nHowever, the remaining data bus lines are also interfaced to the 8051:" +
            "\n        DB3 : P1.3" +
            "\n        DB2 : P1.2" +
            "\n        DB1 : P1.1" +
            "\n        DB0 : P1.0" +
            "\n\nThis means the module can be used in 8-bit mode by moving RS and E to other port pins," +
            "\nfreeing up DB3 and DB2." +
            "\n\nBlinking: because the simulator does not run in real time, it would be hard to see if blinking" +
            "\nis on (when blinking is set). Therefore, this simulation of the LCD module alternates" +
            "\nbetween red background and blue bakground on the blinking character, even though the" +
            "\nactual module contains no colour." +
            "\n\nFunction Set: The programmer must set the module to 2-line, 5 X 8 font. The simulation of the" +
            "\nHD44780 is implemented for 2-line, 5 X 8 font only. However, the programmer is still expected" +
            "\nto write the code that sets the module in this mode. If the mode is not set correctly," +
            "\nan error message stating such is displayed." +
            "\n\nDL (data length): 0 for 4-bit, 1 for 8-bit" +
            "\nN: must be 1 (two line)" +
            "\nF: must be 0 (5 X 8 font)",
            "JalleRia - LCD Module Information", "information");

    /**
     * Each row holds sixteen cells. The top row is bound to addresses 0 to 15 and the bottom row
     * to 64 to 79, so the second line starts at 0x40 rather than directly after the first.
     */
    private LCDCharacter[] topCharacters = new LCDCharacter[16];
    private LCDCharacter[] bottomCharacters = new LCDCharacter[16];

    private JLabel acLabel;
    private JTextField acTextField;
    private JLabel bfLabel;
    private JTextField bfTextField;
    private JPanel bottomPanel;
    private JLabel drLabel;
    private JTextField drTextField;
    private JTextArea errorMessageTextArea;
    private JLabel irLabel;
    private JTextField irTextField;
    private JPanel topPanel;


    /**
     * Filled in by the constructor. The module sizes come from initSize after the components are
     * laid out, and the character panel sizes are computed from LCDCharacter's cell size.
     */
    private Dimension moduleDimensionSmall;
    private Dimension moduleDimensionLarge;
    private Dimension topPanelDimensionSmall;
    private Dimension topPanelDimensionLarge;

    /**
     * Every large preset is 1.5 times its small one; for example, 28 by 20 becomes 42 by 30.
     */
    private Dimension bfDimensionSmall = new Dimension(28, 20);
    private Dimension bfDimensionLarge = new Dimension(42, 30);
    private Dimension otherDimensionSmall = new Dimension(34, 20);
    private Dimension otherDimensionLarge = new Dimension(51, 30);


    LCDModuleGraphics (long[] rom, char[] ram) {

        // The components must exist before the character cells are added to topPanel below. The
        // error area is hidden at once because it sits in the same grid cell as topPanel.
        initComponents();
        errorMessageTextArea.setVisible(false);

        GridBagConstraints gbc;
        for (int i = 0; i < topCharacters.length; i++) {
            // Cell i of the top row shows address i, and the bottom loop adds 64, so cell 3 of the
            // second row shows address 67. Both rows go into topPanel and are separated only by
            // gridy.
            topCharacters[i] = new LCDCharacter(true, i, rom, ram);
            gbc = new GridBagConstraints();
            gbc.gridx = i;
            gbc.gridy = 0;
            topPanel.add(topCharacters[i], gbc);
        }
        for (int i = 0; i < bottomCharacters.length; i++) {
            bottomCharacters[i] = new LCDCharacter(true, i+64, rom, ram);
            gbc = new GridBagConstraints();
            gbc.gridx = i;
            gbc.gridy = 1;
            topPanel.add(bottomCharacters[i], gbc);
        }

        // Measures the laid-out module, using element 0 as the small size and element 1 as the
        // large size. The two extra pixels change the height of the Dimension held in the returned
        // array itself.
        Dimension[] ds = initSize();
        moduleDimensionSmall = ds[0];
        moduleDimensionSmall.height += 2;
        moduleDimensionLarge = ds[1];
        // Sixteen cells across and two rows down, plus a margin; for example, a small cell width
        // of 10 gives a panel width of 164. The large margin is 6 and 3 instead of 4 and 2.
        topPanelDimensionSmall = new Dimension(LCDCharacter.getCharacterWidth(true)*16 + 4, LCDCharacter.getCharacterHeight(true)*2 + 2);
        topPanelDimensionLarge = new Dimension(LCDCharacter.getCharacterWidth(false)*16 + 6, LCDCharacter.getCharacterHeight(false)*2 + 3);

        this.setToolTipText("HD44780 LCD Module");
    }


    /**
     * Undoes setErrorMessage by showing the characters and register fields again. The message text
     * is left in the area, only hidden.
     */
    void clearErrorMessage () {
        errorMessageTextArea.setVisible(false);
        topPanel.setVisible(true);
        bottomPanel.setVisible(true);
    }

    /**
     * Builds the message for a rejected Function Set from the three received bit values. For
     * example, dl=0, n=0, f=1 gives "DL=0 N=0 F=1", followed by the required DL=X N=1 F=0.
     */
    void setErrorMessage (int dl, int n, int f) {

        String error = "Error! Function set incorrect." +
                "\nDL=" + dl +
                " N=" + n +
                " F=" + f +
                "\nFunction set must be" +
                "\nDL=X N=1 F=0.";
        setErrorMessage (error);
    }

    /**
     * Hides both the character panel and the register row so the message takes their place in the
     * white panel. It stays shown until clearErrorMessage is called.
     */
    void setErrorMessage (String error) {

        errorMessageTextArea.setText(error);
        topPanel.setVisible(false);
        bottomPanel.setVisible(false);
        errorMessageTextArea.setVisible(true);
    }

    /**
     * Resizes all thirty-two cells first, then applies one preset to the module, the character
     * panel, the labels, the fields, the error text and the info button.
     */
    void setSize (boolean small) {

        for (int i = 0; i < topCharacters.length; i++) {
            topCharacters[i].setSize(small);
        }
        for (int i = 0; i < bottomCharacters.length; i++) {
            bottomCharacters[i].setSize(small);
        }


        int tinyFontSize;
        int fontSize;
        Dimension bfDimension;
        Dimension otherDimension;

        if (small) {
            Gui.setSize(this, moduleDimensionSmall);
            Gui.setSize(topPanel, topPanelDimensionSmall);
            // The busy flag field uses a smaller font than the other fields: 10 against 12 when
            // small, and 15 against 18 when large.
            tinyFontSize = 10;
            fontSize = 12;
            bfDimension = bfDimensionSmall;
            otherDimension = otherDimensionSmall;
        } else {
            Gui.setSize(this, moduleDimensionLarge);
            Gui.setSize(topPanel, topPanelDimensionLarge);
            tinyFontSize = 15;
            fontSize = 18;
            bfDimension = bfDimensionLarge;
            otherDimension = otherDimensionLarge;
        }

        Gui.setFont(bfLabel, Font.BOLD, fontSize);
        Gui.setFont(acLabel, Font.BOLD, fontSize);
        Gui.setFont(irLabel, Font.BOLD, fontSize);
        Gui.setFont(drLabel, Font.BOLD, fontSize);

        Gui.setSize(bfTextField, bfDimension, Font.PLAIN, tinyFontSize);
        Gui.setSize(acTextField, otherDimension, Font.PLAIN, fontSize);
        Gui.setSize(irTextField, otherDimension, Font.PLAIN, fontSize);
        Gui.setSize(drTextField, otherDimension, Font.PLAIN, fontSize);

        Gui.setFont(errorMessageTextArea, Font.PLAIN, fontSize);

        // The info button is resized along with the rest so the whole module keeps one scale.
        infoButton.setSize(small);
    }

    void turnOnDisplay () {
        turnOnOffDisplay (false);
    }

    void turnOffDisplay () {
        turnOnOffDisplay (true);
    }

    /**
     * The flag goes straight to setBlank, so off=true blanks every cell; turnOnDisplay therefore
     * passes false.
     */
    private void turnOnOffDisplay (boolean off) {
        for (int i = 0; i < topCharacters.length; i++) {
            topCharacters[i].setBlank(off);
        }
        for (int i = 0; i < bottomCharacters.length; i++) {
            bottomCharacters[i].setBlank(off);
        }
    }

    /**
     * Restores the binding set up in the constructor: cell i of the top row to address i and of
     * the bottom row to 64+i. This undoes any number of earlier shiftLeft or shiftRight calls.
     */
    void unShift () {
        for (int i = 0; i < topCharacters.length; i++) {
            topCharacters[i].setAddress(i);
        }
        for (int i = 0; i < bottomCharacters.length; i++) {
            bottomCharacters[i].setAddress(64+i);
        }
    }

    /**
     * Linear search over all thirty-two cells. Returns true if any cell is currently bound to the
     * given display address.
     */
    private boolean isRamLocationBeingDisplayed (int ramAddress) {

        for (int i = 0; i < topCharacters.length; i++) {
            if (topCharacters[i].getAddress() == ramAddress) {
                return true;
            }
        }
        for (int i = 0; i < bottomCharacters.length; i++) {
            if (bottomCharacters[i].getAddress() == ramAddress) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes at most one shiftLeft per call, and only when the address is not already bound to a
     * cell, however far outside the window the address lies.
     */
    void shiftLeftIfRequired (int ramAddress) {
        if (!isRamLocationBeingDisplayed(ramAddress)) {
            shiftLeft();
        }
    }
    void shiftRightIfRequired (int ramAddress) {
        if (!isRamLocationBeingDisplayed(ramAddress)) {
            shiftRight();
        }
    }

    /**
     * Every cell is shifted once, top row first and then the bottom row; the shift itself is
     * carried out by each LCDCharacter.
     */
    void shiftLeft () {
        for (int i = 0; i < topCharacters.length; i++) {
            topCharacters[i].shiftLeft();
        }
        for (int i = 0; i < bottomCharacters.length; i++) {
            bottomCharacters[i].shiftLeft();
        }
    }
    void shiftRight () {
        for (int i = 0; i < topCharacters.length; i++) {
            topCharacters[i].shiftRight();
        }
        for (int i = 0; i < bottomCharacters.length; i++) {
            bottomCharacters[i].shiftRight();
        }
    }

    /**
     * Each cell is handed the same cursor and blink flags and the current display address. Which
     * cell shows the cursor or blink is therefore worked out inside LCDCharacter.
     */
    void refreshDisplay (boolean cursorOn,
                         boolean blinking,
                         boolean blinkInOnState,
                         int ddRamAddress) {

        for (int i = 0; i < topCharacters.length; i++) {
            topCharacters[i].displayCharacter (cursorOn,
                                               blinking,
                                               blinkInOnState,
                                               ddRamAddress);
        }
        for (int i = 0; i < bottomCharacters.length; i++) {
            bottomCharacters[i].displayCharacter (cursorOn,
                                                  blinking,
                                                  blinkInOnState,
                                                  ddRamAddress);
        }
    }


    /**
     * The busy flag is shown in decimal, matching the field's tooltip of a remaining time in
     * microseconds. The other three values go through Text.inHex.
     */
    void updateTextFields (int bf, int ac, int ir, int dr) {
        bfTextField.setText(String.valueOf(bf));
        acTextField.setText(Text.inHex(ac, true));
        irTextField.setText(Text.inHex(ir, true));
        drTextField.setText(Text.inHex(dr, true));
    }


    private void initComponents () {

        // Outer grid: column 0 holds the white panel with the characters, registers and error
        // text, and column 1 holds the info button.
        this.setLayout (new GridBagLayout ());
        this.setBackground (Gui.DARK_GREEN);

        topPanel = new JPanel();
        bottomPanel = new JPanel();

        bfLabel = new JLabel();
        acLabel = new JLabel();
        irLabel = new JLabel();
        drLabel = new JLabel();
        bfTextField = new JTextField();
        acTextField = new JTextField();
        irTextField = new JTextField();
        drTextField = new JTextField();

        errorMessageTextArea = new JTextArea();

        JPanel panel = new JPanel ();
        panel.setBackground (Color.WHITE);
        panel.setLayout (new GridBagLayout ());

        topPanel.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        // topPanel sits at row 0 of the white panel and the register row at row 1. The error area
        // is later added at row 0 as well.
        panel.add (topPanel, gbc);

        bottomPanel.setBackground(Color.WHITE);
        bottomPanel.setLayout(new GridBagLayout());

        // Labels get a 2 pixel gap before their field, and fields get 7 pixels before the next
        // label.
        Insets insets = new Insets(0,0,0,2);

        bfLabel.setText("BF");

        bfLabel.setToolTipText ("Busy Flag");

        // Labels take the even columns 0, 2, 4 and 6, each field the odd column to its right, so
        // BF, AC, IR and DR read left to right in pairs.
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = insets;
        bottomPanel.add(bfLabel, gbc);

        acLabel.setText("AC");
        acLabel.setToolTipText ("Address Counter");

        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.insets = insets;
        bottomPanel.add(acLabel, gbc);

        irLabel.setText("IR");
        irLabel.setToolTipText ("Instruction Register");

        gbc = new GridBagConstraints();
        gbc.gridx = 4;
        gbc.gridy = 0;
        gbc.insets = insets;
        bottomPanel.add(irLabel, gbc);

        drLabel.setText("DR");
        drLabel.setToolTipText ("Data Register");

        gbc = new GridBagConstraints();
        gbc.gridx = 6;
        gbc.gridy = 0;
        gbc.insets = insets;
        bottomPanel.add(drLabel, gbc);

        insets = new Insets(0,0,0,7);

        bfTextField.setEditable(false);
        bfTextField.setHorizontalAlignment(SwingConstants.RIGHT);
        bfTextField.setToolTipText ("Time (in microseconds) before BF is clear");
        bfTextField.setBorder (BorderFactory.createLineBorder (Color.BLACK));

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.insets = insets;
        bottomPanel.add(bfTextField, gbc);

        acTextField.setEditable(false);
        acTextField.setHorizontalAlignment(SwingConstants.RIGHT);
        acTextField.setBorder (BorderFactory.createLineBorder (Color.BLACK));

        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.insets = insets;
        bottomPanel.add(acTextField, gbc);

        irTextField.setEditable(false);
        irTextField.setHorizontalAlignment(SwingConstants.RIGHT);
        irTextField.setBorder (BorderFactory.createLineBorder (Color.BLACK));

        gbc = new GridBagConstraints();
        gbc.gridx = 5;
        gbc.gridy = 0;
        gbc.insets = insets;
        bottomPanel.add(irTextField, gbc);

        drTextField.setEditable(false);
        drTextField.setHorizontalAlignment(SwingConstants.RIGHT);
        drTextField.setBorder (BorderFactory.createLineBorder (Color.BLACK));

        // The DR field is last in the row, so it gets no right inset.
        gbc = new GridBagConstraints();
        gbc.gridx = 7;
        gbc.gridy = 0;
        bottomPanel.add(drTextField, gbc);



        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        panel.add(bottomPanel, gbc);



        // Sized at 5 rows by 20 columns, read-only and drawn in red.
        errorMessageTextArea.setRows(5);
        errorMessageTextArea.setColumns(20);
        errorMessageTextArea.setEditable(false);
        errorMessageTextArea.setForeground(Color.RED);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        // Shares row 0, column 0 with topPanel. The constructor and the message methods keep only
        // one of the two visible at a time.
        panel.add(errorMessageTextArea, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        this.add (panel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.insets = new Insets (0, 2, 0, 2);
        // Anchored south so the button sits at the bottom edge of its cell when the white panel is
        // taller.
        gbc.anchor = GridBagConstraints.SOUTH;
        this.add(infoButton, gbc);

    }

}
