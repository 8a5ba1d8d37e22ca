package jalleria;

import edsim51sh.EdSim51Button;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * A frame that holds the external UART's Rx and Tx areas while it is open. The U button that
 * opened it stays disabled until the areas are back in the UART pane.
 */
class UartFloatingFrame extends JFrame
{
	private Gui gui;
	private UartGraphics uartGraphics;
	private JScrollPane rxScrollPane;
	private JScrollPane txScrollPane;
	private EdSim51Button unlockButton;
	private GridBagConstraints rxConstraints;
	private GridBagConstraints txConstraints;
	private JCheckBox alwaysOnTopCheckBox = new JCheckBox("always on top");

	UartFloatingFrame(Gui gui, UartGraphics uartGraphics, JScrollPane rxScrollPane, JScrollPane txScrollPane, EdSim51Button unlockButton)
	{
		super("JalleRia - External UART");
		this.gui = gui;
		this.uartGraphics = uartGraphics;
		this.rxScrollPane = rxScrollPane;
		this.txScrollPane = txScrollPane;
		this.unlockButton = unlockButton;

		// The areas go back to the same cells of the pane when the frame closes.
		GridBagLayout layout = (GridBagLayout)uartGraphics.getLayout();
		rxConstraints = layout.getConstraints(rxScrollPane);
		txConstraints = layout.getConstraints(txScrollPane);

		getContentPane().setLayout(new GridBagLayout());
		getContentPane().setBackground(Gui.DARK_GREEN);
		alwaysOnTopCheckBox.setBackground(Gui.DARK_GREEN);
		alwaysOnTopCheckBox.setToolTipText("keep this window above the others");

		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				close(true);
			}
		});
	}

	void open(boolean small)
	{
		Insets insets = new Insets(2, 2, 2, 2);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = insets;
		getContentPane().add(rxScrollPane, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.insets = insets;
		getContentPane().add(txScrollPane, gbc);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		getContentPane().add(alwaysOnTopCheckBox, gbc);
		Gui.setFont(alwaysOnTopCheckBox, Font.BOLD, small ? 12 : 18);

		unlockButton.setEnabled(false);
		uartGraphics.revalidate();
		uartGraphics.repaint();

		pack();
		setLocationRelativeTo(gui);
		setVisible(true);
	}

	/**
	 * windowClosing is true when the window itself is closing, so only the areas go back; when
	 * false the pane is closing it, and the frame is disposed as well.
	 */
	void close(boolean windowClosing)
	{
		uartGraphics.add(rxScrollPane, rxConstraints);
		uartGraphics.add(txScrollPane, txConstraints);
		uartGraphics.revalidate();
		uartGraphics.repaint();
		unlockButton.setEnabled(true);
		if (!windowClosing)
			dispose();
	}

	JCheckBox getAlwaysOnTopCheckBox()
	{
		return alwaysOnTopCheckBox;
	}
}
