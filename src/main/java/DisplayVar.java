/*
 * Builds the Variable Watch panel p in three parts. At the top is a read-only coloured output pane
 * with an always-visible vertical scrollbar. In the middle is a labelled field for a variable
 * name. At the bottom is a 3-by-2 grid of two format boxes and four buttons. Every control gets
 * its listener from Action or Action2 here, all controls are public fields, and the boxes' first
 * selections come from static fields that every instance shares.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

/** 
This class creates the Variable Watch panel for the simulator's GUI.
*/

public class DisplayVar
{
public ColorPane2 output;
public JScrollPane outputScrollArea;

public JPanel p = new JPanel();

public JTextField varName;
public JButton addVarButton, removeVarButton;
public JButton arrayWatchButton, listWatchButton;

// indexes as in Const
public static String[] dataTypes =
	{ "Signed Byte", "Signed Short", "Signed Int",
	  "Unsigned Byte", "Unsigned Short", "Unsigned Int" };
public JComboBox dataType;
/**
 * Read when the box is built, so a new panel starts on whatever value this holds; GuiTest.start
 * sets it back to SIGNED_INT.
 */
public static int selectedDataType = Const.SIGNED_INT;

public static String[] numberBases = { "Binary", "Decimal", "Hexadecimal" };
public JComboBox numberBase;
public static int selectedNumberBase = Const.DECIMAL;

public DisplayVar(Font f, Dimension dim)
	{
    	p.setLayout(new BorderLayout());

	JPanel topPanel = new JPanel();
	output = new ColorPane2(f);
	output.setFont(f);
	outputScrollArea = new JScrollPane(output,ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	outputScrollArea.setPreferredSize(dim);
	output.setEditable(false);
	topPanel.add(outputScrollArea);
      p.add(topPanel,BorderLayout.NORTH);

	JPanel varNamePanel = new JPanel();
	varNamePanel.setLayout( new BorderLayout() );
	varNamePanel.add( new JLabel("Variable: "), BorderLayout.WEST );
	varName = new JTextField();
	varName.setFont(f);
	varName.setEditable(true);
	// In the CENTER of a BorderLayout the field is stretched to the row's width, so only the
	// height of 28 matters to the layout.
	varName.setPreferredSize( new Dimension(10,28) );
	varNamePanel.add( varName, BorderLayout.CENTER );

	p.add(varNamePanel,BorderLayout.CENTER);

   	JPanel bottomPanel = new JPanel();
	// Filled row by row: the two boxes, then Add and Remove, then the two watch buttons.
	bottomPanel.setLayout( new GridLayout(3,2) );

	dataType = new JComboBox(dataTypes);
	dataType.setSelectedIndex(selectedDataType);
	dataType.addActionListener(new Action.VarDataTypeSelect());
	bottomPanel.add(dataType);
	numberBase = new JComboBox(numberBases);
	numberBase.setSelectedIndex(selectedNumberBase);
	numberBase.addActionListener(new Action.VarNumberBaseSelect());
	bottomPanel.add(numberBase);

	addVarButton = new JButton("Add Var");
	addVarButton.addActionListener(new Action.AddDebugVar());
	bottomPanel.add(addVarButton);
	removeVarButton = new JButton("Remove Var");
	removeVarButton.addActionListener(new Action.RemoveDebugVar());
	bottomPanel.add(removeVarButton);

	arrayWatchButton = new JButton("Array Watch");
	arrayWatchButton.addActionListener(new Action2.openArrayWatch());
	bottomPanel.add(arrayWatchButton);
	listWatchButton = new JButton("List Watch");
	listWatchButton.addActionListener(new Action2.openListWatch());
	bottomPanel.add(listWatchButton);

      p.add(bottomPanel,BorderLayout.SOUTH);
	}

}
