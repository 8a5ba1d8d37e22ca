/*
 * Shows one checkbox per peripheral from the LogicDiagram, followed by Select All and Deselect All
 * buttons, and keeps the diagram's enabled state in step with them. Checkbox i always stands for
 * peripherals[i], and that index is what gets passed to logicDiagram.enable. Every checkbox starts
 * selected. Each peripheral name is split at ^ into stacked label lines under its checkbox. The
 * diagram is refreshed after every action.
 */
package jalleria.logicdiagram;

import jalleria.Peripheral;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

class ControlPanel extends JPanel
										implements ActionListener
{			
	private LogicDiagram logicDiagram;
	private Peripheral[] peripherals;
	
	private JCheckBox[] peripheralCheckboxes;
	
	private JButton selectAllButton = new JButton("Select All");	
	private JButton deselectAllButton = new JButton("Deselect All");	
								
	ControlPanel(LogicDiagram logicDiagram)
	{			
		this.logicDiagram = logicDiagram;
		
		peripherals = logicDiagram.getPeripherals();	
		peripheralCheckboxes = new JCheckBox[peripherals.length];
		
		setBackground(Color.WHITE);						
		setLayout(new GridBagLayout());		

		Insets insets = new Insets(0, 0, 3, 0);		
		JPanel checkBoxPanel;
		
		// The checkboxes fill rows 0 to length-1, so the buttons below go in rows length and
		// length+1.
		for (int i = 0; i < peripheralCheckboxes.length; i++) 
		{			
			peripheralCheckboxes[i] = new JCheckBox();
			peripheralCheckboxes[i].setSelected(true);
			peripheralCheckboxes[i].addActionListener(this);		
			
			checkBoxPanel = new JPanel();
			checkBoxPanel.setBackground(Color.WHITE);
			checkBoxPanel.add(peripheralCheckboxes[i]);
													
			checkBoxPanel.add(getCheckBoxPanel(peripheralCheckboxes[i], peripherals[i].getName()));
						
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = i;
			gbc.insets = insets;			
			
			add(checkBoxPanel, gbc);											
		}				
				
		selectAllButton.addActionListener(this);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = peripherals.length;
		gbc.insets = new Insets(20, 0, 0, 0);
		
		add(selectAllButton, gbc);		

		deselectAllButton.addActionListener(this);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = peripherals.length + 1;
		gbc.insets = new Insets(5, 0, 5, 0);		
		
		add(deselectAllButton, gbc);
	}	
			
	/**
	 * Puts the checkbox in row 0 and one label per name part in the rows beneath it; for example,
	 * "Port^1" gives "Port" in row 1 and "1" in row 2.
	 */
	private JPanel getCheckBoxPanel(JCheckBox checkBox, String name)
	{			
		JPanel panel = new JPanel();
		panel.setBackground(Color.WHITE);		
		
		panel.setLayout(new GridBagLayout());
	  
	  GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.gridx = 0;
		gbc.gridy = 0;				
		panel.add(checkBox, gbc);	

		String[] names = splitName(name);
	
		for (int i = 0; i < names.length; i++)
		{				
			gbc.gridy = i + 1;
			panel.add(new JLabel(names[i]), gbc);
		}
		
		return panel;	
	}
	
	/**
	 * StringTokenizer skips empty parts, so "A^^B" and "^A^B^" both give two lines, and a name
	 * without ^ gives one.
	 */
	private	String[] splitName(String name) // splits names at ^ 
	{
		StringTokenizer st = new StringTokenizer(name, "^");
		String[] ss = new String[st.countTokens()];
		
		for (int i = 0; i < ss.length; i++)
			ss[i] = st.nextToken();
			
		return ss;
	}
																				
	public void actionPerformed(ActionEvent e)										
	{
		if (e.getSource() == selectAllButton)
		{
			// The diagram is updated in one call and the checkboxes are then set to match;
			// setSelected fires no action event, so this method is not re-entered.
			logicDiagram.enableAll(true);
						
			for (int i = 0; i < peripheralCheckboxes.length; i++)
				peripheralCheckboxes[i].setSelected(true);
		}
		else if (e.getSource() == deselectAllButton)
		{
			logicDiagram.enableAll(false);
			
			for (int i = 0; i < peripheralCheckboxes.length; i++)
				peripheralCheckboxes[i].setSelected(false);
		}
		else
		{
			// Finds which checkbox fired and passes its new state along with its index.
			for (int i = 0; i < peripheralCheckboxes.length; i++) 
			{			
				if (e.getSource() == peripheralCheckboxes[i])
					logicDiagram.enable(peripheralCheckboxes[i].isSelected(), i);
			}
		}
		
		// Runs after every branch, so the drawing always reflects the change.
		logicDiagram.refresh();
	}
}
