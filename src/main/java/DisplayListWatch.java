/*
 * Builds a read-only coloured text area for list variables, plus controls to name a list object,
 * choose how its values are shown, choose whether to follow links, and add or remove the list.
 * Every widget goes into panel p in three bands: the output area on top, the name field in the
 * centre and a two-by-two control grid at the bottom. The button and data-type events go to
 * handlers in Action2, and the static selections set where each new instance's combo boxes start.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

//==============================================
//                    DISPLAY LIST WATCH VARIABLES
//==============================================

public  class DisplayListWatch extends JFrame
  {
    public ColorPane2 output;
    public  JScrollPane outputScrollArea;
    public JPanel p;

    public JTextField listName;

    public JButton addListButton, removeListButton;
    /**
     * The list order sets the index values; index 1, the default held in selectedDataType, is
     * Signed Int.
     */
    public static String[] dataTypes = { "Signed Short", "Signed Int", "Unsigned Short", "Unsigned Int"};
    public JComboBox dataType;
    /**
     * Static, so every new instance starts its combo box at the same index.
     */
    public static int selectedDataType = 1;
    public  static String[] followChoices  = { "No", "Yes"};
    public JComboBox followLink;
    /**
     * An index into followChoices; 0 means No.
     */
    public static int selectedFollowLink = 0;



    public DisplayListWatch( Font outputFont,  Dimension outputSize)
      { p = new JPanel();
        p.setLayout( new BorderLayout() );

        JPanel outputP = new JPanel();
        output = new ColorPane2( outputFont);
        // The vertical scrollbar is always shown; the horizontal one appears only when lines are
        // too wide.
        outputScrollArea = new  JScrollPane( output,
                                              JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                              JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
                                            );
        outputScrollArea.setPreferredSize( outputSize);
        output.setFont( outputFont);
        output.setEditable(false);
        outputScrollArea.setBorder(
            BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder("List Variables:"),
                    BorderFactory.createEmptyBorder(4,10,4,10)
            )
          );
        outputP.add( outputScrollArea);
        p.add( outputP, BorderLayout.NORTH );

        JPanel listNameP = new JPanel();
        listNameP.setLayout(new BorderLayout());
        listNameP.add( new JLabel("List Object Name: "), BorderLayout.WEST);
        listName = new JTextField();
        listName.setFont(outputFont);
        listName.setEditable(true);
        listName.setPreferredSize( new Dimension(90,28));
        listNameP.add(listName, BorderLayout.CENTER);
        p.add(listNameP,BorderLayout.CENTER);

        JPanel selP = new JPanel();
        // The grid fills row by row: data type and follow-link on top, then the Add and Remove
        // buttons.
        selP.setLayout(new GridLayout(2,2));
        dataType = new JComboBox( dataTypes);
        dataType.setSelectedIndex( selectedDataType);      // "Signed Int" is Default
        selP.add( dataType);
        // Only the data-type combo box gets a listener in this constructor.
        dataType.addActionListener( new Action2.SelectListDataType());
        JPanel followLinkP = new JPanel();
        followLinkP.add(new JLabel("Follow link: "));
        followLink = new JComboBox( followChoices);
        followLink.setSelectedIndex( selectedFollowLink);      // "No" is Default
        followLinkP.add(followLink);
        selP.add(followLinkP);
        addListButton = new JButton("Add List");
        addListButton.addActionListener( new Action2.AddDebugList() );
        selP.add( addListButton);
        removeListButton = new JButton("Remove List");
        removeListButton.addActionListener( new Action2.RemoveDebugList() );
        selP.add( removeListButton);
        p.add(selP,BorderLayout.SOUTH);
      }


    public void clear()
      { output.setText(""); }

    /**
     * Passes the colour to ColorPane2 so each message keeps its own colour.
     */
    public void append( String msg,  Color color)
      { output.append( msg, color);
      }
  }
