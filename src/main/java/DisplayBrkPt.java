/*
 * Builds the break point panel inside the public panel p. At the top is a read-only, colored,
 * scrolling list written through clear and append. Below it are a text field for a break point
 * label and Add and Remove buttons. The buttons are public and get no listener in this class.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

/** 
This class creates the Break Points panel for the simulator's GUI.
*/

public class DisplayBrkPt
{
/**
 * Read-only colored pane that lists the break points; it is written only through clear and append.
 */
public ColorPane2 output;
public JScrollPane outputScrollArea;

public JPanel p = new JPanel();

public JTextField breakpointLabel;
/**
 * Exposed so that handlers can be attached outside this constructor.
 */
public JButton addBrkPtButton, removeBrkPtButton;

/**
 * dim is the preferred size of the list's scroll pane, and f the font of both the list and the
 * label field.
 */
public DisplayBrkPt(Font f, Dimension dim)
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

	JPanel bpLabelPanel = new JPanel();
	bpLabelPanel.setLayout( new BorderLayout() );
	bpLabelPanel.add( new JLabel("Breakpoint: "), BorderLayout.WEST );
	breakpointLabel = new JTextField();
	breakpointLabel.setFont(f);
	breakpointLabel.setEditable(true);
	// In the BorderLayout center slot, the field is stretched to fill the width, so only the
	// height of 28 matters.
	breakpointLabel.setPreferredSize( new Dimension(10,28) );
	bpLabelPanel.add( breakpointLabel, BorderLayout.CENTER );

	p.add(bpLabelPanel,BorderLayout.CENTER);

   	JPanel bottomPanel = new JPanel();
	// One row: Add on the left, Remove on the right.
	bottomPanel.setLayout( new GridLayout(1,2) );

	addBrkPtButton = new JButton("Add Brkpoint");
	bottomPanel.add(addBrkPtButton);
	removeBrkPtButton = new JButton("Remove Brkpoint");
	bottomPanel.add(removeBrkPtButton);

      p.add(bottomPanel,BorderLayout.SOUTH);
	}

/**
 * Clears the whole list before the caller writes it again.
 */
public void clear()
	 { output.setText(""); }

public void append(String str, Color c)
   	{ output.append(str,c); }

}
