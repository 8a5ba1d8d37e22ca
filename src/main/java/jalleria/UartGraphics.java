/*
 * Builds the external UART pane and connects its controls to the Uart model and the board's saved
 * settings. The constructor lays out a grid with three rows. Row 0 has the unlock and parity
 * buttons and a baud selector. Row 1 has the read-only Rx area and its reset button, and row 2 has
 * the Tx area with the send and info buttons. actionPerformed routes each control to the Uart and
 * writes parity and baud back through board.setHardwareSetting. The Tx button's label doubles as
 * the transmitter state, and setSize swaps fonts and dimensions between small and large.
 */
package jalleria;

import edsim51sh.EdSim51Button;
import edsim51sh.InfoButton;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class UartGraphics extends PeripheralMainPanel
													 implements ActionListener
{	
	/**
	 * Help text for the info button: it describes the two Tx formats, plain text sent with a
	 * trailing 0DH, or a braced comma list of hex bytes sent exactly as given.
	 */
	private InfoButton infoButton = new InfoButton("The data transmitted by the external UART is terminated with the \\r " +
								"character (the ASCII code for \\r is 0DH).\n" +
								"In other words, when the text abc is transmitted by the UART, the actual" +
								" data sent is abc\\r (or, in ASCII - 61H 62H 63H 0DH).\n\n" + 
								"Alternatively, a set of 8-bit numbers (written in HEX) can be transmitted. " +
								"To do so, the user encloses the set in curly braces,\neach number separated by a comma. " +
								"For example, {45, 7a, f5} would result in 45H 7AH F5H being transmitted.\n\n" +
								"As stared, when text is transmitted, it is terminated by 0DH. " +
								"This is not the case with a set of numbers. In the above example,\n" +
								"the three bytes are sent, nothing more.\n\n"+ 
								"See http://www.boardsim.example/simInstructions.html#hexInUart" +
								" for more information." , "JalleRia - External UART Information",
								"information");
	
	private JLabel baudLabel = new JLabel("8-bit UART @ ");
	private JLabel rxLabel = new JLabel("Rx");
	private JLabel txLabel = new JLabel("Tx");
	private EdSim51Button rxResetButton = new EdSim51Button("Rx Reset");
	private EdSim51Button txSendButton = new EdSim51Button("Tx Send");
	private JTextArea rxDataField = new JTextArea();
	private JTextArea txDataField = new JTextArea();		
	private JScrollPane rxScrollPane;
	private JScrollPane txScrollPane;
	
	/**
	 * Indexed by uart.getParity(), so that value must be 0, 1 or 2; for example, 1 shows "Odd
	 * Parity".
	 */
	private String[] parityOptions = {"No Parity", "Odd Parity", "Even Parity"};
	private EdSim51Button parityButton = new EdSim51Button();

	/**
	 * Order matters: item i of getBaudMenu is built from baudRates[i], so a selected combo index
	 * reads straight back as a rate.
	 */
	private int[] baudRates = {19200, 4800, 2400, 1200};
	private JComboBox baudRateComboBox;
	
	private EdSim51Button unlockUartButton = new EdSim51Button("U");
	
	/**
	 * Stays null until the unlock button is first pressed, and setSize closes it if one exists.
	 */
	private UartFloatingFrame uartFloatingFrame = null;
	
	/**
	 * Whole-pane sizes chosen by setSize, while uartDataFieldSmall and uartDataFieldLarge size the
	 * two scroll panes.
	 */
	private Dimension uartSmall;
	private Dimension uartLarge;	
	
	private Dimension uartDataFieldSmall = new Dimension(200, 40);
	private Dimension uartDataFieldLarge = new Dimension(300, 60);
	
	/**
	 * Remembered so that a floating frame opened later uses the current size.
	 */
	private boolean small;
	
	private Board board;
	private Gui gui;
	private Uart uart;
	
	UartGraphics(Board board, Gui gui, Uart uart)
	{			
		this.board = board;
		this.gui = gui;
		this.uart = uart;
				
		setLayout(new GridBagLayout());
		setBackground(Gui.DARK_GREEN);		
		setToolTipText("external UART");
	
		GridBagConstraints gbc;		
		Insets insets = new Insets(2,2,2,2);
			
		unlockUartButton.setToolTipText("unlock the external UART pane");
		unlockUartButton.addActionListener(this);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = insets;
		add(unlockUartButton, gbc);
		
		// Shows the label for the Uart's current parity, so the button matches the model from the
		// start.
		parityButton.setText(parityOptions[uart.getParity()]);	
		parityButton.setToolTipText("switch between no parity, odd parity and even parity");
		parityButton.addActionListener(this);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;		
		add(parityButton, gbc);		
		
		JPanel baudPanel = new JPanel();
		baudPanel.setBackground(Gui.DARK_GREEN);
		baudPanel.setLayout(new GridBagLayout());
			
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		baudPanel.add(baudLabel, gbc);
			
		baudRateComboBox = new JComboBox(getBaudMenu());
		// Preselects the entry for the Uart's present rate; a rate not in baudRates falls back to
		// index 0, the 19200 entry.
		baudRateComboBox.setSelectedIndex(getBaudMenuIndex(uart.getBaudRate())); 			
		baudRateComboBox.setToolTipText("select a Baud rate");
		baudRateComboBox.addActionListener(this);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 0;
		baudPanel.add(baudRateComboBox, gbc);	
		
		gbc = new GridBagConstraints();
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.insets = new Insets(0, 10, 0, 4);
		// Spans columns 2 to 4 of the outer grid, to the right of the parity button.
		gbc.gridwidth = 3;
		add(baudPanel, gbc);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets = insets;
		add(rxLabel, gbc);
		rxDataField.setEditable(false);			
		rxDataField.setBackground(Gui.UNEDITABLE_FIELD_GREY);		

		rxDataField.setTabSize(4);
		rxDataField.setToolTipText("received data");
		
		rxScrollPane = new JScrollPane(rxDataField);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		// Spanning columns 1 and 2 leaves column 3 for the Rx and Tx buttons and column 4 for the
		// info button.
		gbc.gridwidth = 2;
		add(rxScrollPane, gbc);
		
		rxResetButton.setToolTipText("clear the Rx window");
		rxResetButton.addActionListener(this);
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 1;
		gbc.insets = insets;
		add(rxResetButton, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;		
		gbc.gridy = 2;
		gbc.insets = insets;
		add(txLabel, gbc);
		
		txDataField.setTabSize(4);
		txDataField.setToolTipText("data for transmission");
	
		txScrollPane = new JScrollPane(txDataField);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		add(txScrollPane, gbc);
	
		txSendButton.setToolTipText("transmit text in the Tx window");
		txSendButton.addActionListener(this);
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 2;
		gbc.insets = insets;
		add(txSendButton, gbc);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 4;
		gbc.gridy = 2;
		gbc.insets = insets;
		add(infoButton, gbc);
						
		// The data fields have no size of their own until setSize, so they take their small size
		// before the panel's sizes are taken.
		Gui.setSize(txScrollPane, uartDataFieldSmall);
		Gui.setSize(rxScrollPane, uartDataFieldSmall);

		Dimension[] ds;
		// initSize() returns the small pane size first and the large one second.
		ds = initSize();
		uartSmall = ds[0];
		uartLarge = ds[1];
	}	

	void setSize(boolean small)
	{	
		this.small = small;
		
		// An open floating frame is closed before the new sizes are applied; the reference is
		// kept, but a later unlock builds a new frame anyway.
		if (uartFloatingFrame != null)
			uartFloatingFrame.close(false);
			
		Dimension uartSize, uartDataFieldSize;
		int fontSize;
		
		if (small)
		{	
			uartSize = uartSmall;
			uartDataFieldSize = uartDataFieldSmall;
			// Small uses 12-point fonts and 200x40 data areas, large uses 18-point fonts and
			// 300x60 data areas.
			fontSize = 12;					
		}
		else
		{
			uartSize = uartLarge;
			uartDataFieldSize = uartDataFieldLarge;
			fontSize = 18;
		}
		
		// The Tx button shows either label over time, so both are passed; the parity button
		// likewise gets all three options.
		txSendButton.setSize("Tx Send", "Tx Reset", Font.BOLD, fontSize);	
		rxResetButton.setFont(Font.BOLD, fontSize);										
	
		parityButton.setSize(parityOptions, Font.BOLD, fontSize); 	

		unlockUartButton.setFont(Font.BOLD, fontSize);							
						
		infoButton.setSize(small);
		
		Gui.setFont(baudRateComboBox, Font.BOLD, fontSize);												
			
		Gui.setFont(rxLabel, Font.BOLD, fontSize) ;							
		Gui.setFont(txLabel, Font.BOLD, fontSize) ;							
		Gui.setFont(baudLabel, Font.BOLD, fontSize) ;								
		
		Gui.setFont(txDataField, Font.PLAIN, fontSize);
		Gui.setFont(rxDataField, Font.PLAIN, fontSize); 		
			
		Gui.setSize(txScrollPane, uartDataFieldSize);	
		Gui.setSize(rxScrollPane, uartDataFieldSize);						
		
		// The whole panel is sized last, after every child has its new font and size.
		Gui.setSize(this, uartSize);
	}	
	
	JTextArea getTxDataField()
	{
		return txDataField;
	}
	
	JTextArea getRxDataField()
	{
		return rxDataField;	
	}
		
	void reset()
	{
		// Tx is reset first, then Rx, and only then does the Uart recompute its bit time in
		// machine cycles.
		resetTransmitter();	
	   	resetReceiver();			
		uart.setBitRateInMachineCycles();		
	}
	
	/**
	 * Returns the Tx controls to the send state: label "Tx Send", an editable white field and
	 * empty text. actionPerformed relies on that exact label to send on the next press.
	 */
	void resetTransmitter() // called by reset() above	
	{	
		uart.resetTransmitter();
		txSendButton.setText("Tx Send");	
		txSendButton.setToolTipText("transmit text in the Tx window");
		txDataField.setEditable(true);				
		txDataField.setBackground(Color.WHITE);
		txDataField.setText("");		
	}

	/**
	 * Clears both the Uart's receiver and the Rx area; the Rx Reset button also calls it directly.
	 */
	void resetReceiver() // called by reset() above
	{
		uart.resetReceiver();
	   	rxDataField.setText("");		
	}

	/**
	 * Builds the combo labels in baudRates order; for example, 4800 becomes "4800 Baud".
	 */
	private String[] getBaudMenu()	
	{
		String[] ss = new String[baudRates.length];
		
		for (int i = 0; i < baudRates.length; i++)
			ss[i] = baudRates[i] + " Baud";
		
		return ss;	
	}
	
	/**
	 * Linear search that returns the first matching index, or 0 when no rate matches.
	 */
	private int getBaudMenuIndex(int baud)
	{
		for (int i = 0; i < baudRates.length; i++)
			 if (baud == baudRates[i])
			 		 return i;	
		
		return 0; // just in case	
	}

	public void actionPerformed(ActionEvent e)
	{			
		if (e.getSource() == rxResetButton)
		{
			resetReceiver();
		}	
		else if (e.getSource() == txSendButton)
		{
			// The label is the state: "Tx Send" means idle, and any other label means a
			// transmission was started, so this press resets instead.
			if (txSendButton.getText().equals("Tx Send"))
			{
				// The whole Tx text goes to the Uart at once, and the field then stays locked and
				// grey until Tx Reset.
				uart.startTransmission(txDataField.getText());
										
				txSendButton.setText("Tx Reset");					
				txSendButton.setToolTipText("clear the Tx window");	
				txDataField.setEditable(false);				
				txDataField.setBackground(Gui.UNEDITABLE_FIELD_GREY);
			}
			else
			{	
				resetTransmitter();
			}				
		}		
		else if (e.getSource() == parityButton)
		{
			// changeParity moves the Uart to its next mode, and both the button label and the
			// saved setting are read back from the Uart afterwards.
			uart.changeParity();
			parityButton.setText(parityOptions[uart.getParity()]);
			// Saved as the decimal parity index; for example, "2" for even parity.
			board.setHardwareSetting("uart_parity", String.valueOf(uart.getParity()));				
		}
		else if (e.getSource() == baudRateComboBox)
		{
			// The index maps straight into baudRates because getBaudMenu built the items in the
			// same order; for example, index 2 gives 2400.
			int baud = baudRates[baudRateComboBox.getSelectedIndex()];
			
			uart.setBaudRate(baud);
			board.setHardwareSetting("uart_baud", String.valueOf(baud));			
		}			
		else if (e.getSource() == unlockUartButton) 
		{
			// A new frame is built on each press and given the two scroll panes and the unlock
			// button. It opens at the size from the last setSize call and is registered with the
			// board for always-on-top handling.
			uartFloatingFrame = new UartFloatingFrame(gui, this, rxScrollPane, txScrollPane, unlockUartButton);
			uartFloatingFrame.open(small);
			board.registerAlwaysOnTopFrame(uartFloatingFrame);	
			board.registerAlwaysOnTopCheckBox(uartFloatingFrame.getAlwaysOnTopCheckBox());
		}									
	}
}
