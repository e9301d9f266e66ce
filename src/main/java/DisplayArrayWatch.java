/*
 * Builds an array-watch editor inside the public panel p rather than in the frame's own content
 * pane. At the top is a read-only, colored, scrolling list of watched arrays, written through
 * clear and append. Below it are a field for the array name, a data type dropdown, a size field,
 * and buttons to add or remove an array. The dropdown and both buttons hand their events to
 * Action2 handlers.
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
import javax.swing.ScrollPaneConstants;

/**
 * Array Watch panel for the simulator's GUI.
 */
public class DisplayArrayWatch extends JFrame {

    /**
     * Read-only colored text pane; it is written only through clear and append.
     */
    public ColorPane2 output;
    public JScrollPane outputScrollArea;
    public JPanel p = new JPanel();

    public JTextField arrayName;

    public JButton addArrayButton, removeArrayButton;

    /**
     * Dropdown labels; an entry's position in this array is the index the combo box reports.
     */
    public static String[] dataTypes =
            {"Signed Byte", "Signed Short", "Signed Int",
                    "Unsigned Byte", "Unsigned Short", "Unsigned Int"
            };
    public JComboBox dataType;
    /**
     * Static default shared by all instances; the same constant is the dropdown's starting index,
     * so it and the entry at that index of dataTypes are meant to agree.
     */
    public static int selectedDataType = Const.SIGNED_INT;  // default to signed int

    public JTextField arraySize;

    /**
     * dim sets the preferred size of the list's scroll pane, and f is applied to the list, the
     * name field and the size field.
     */
    public DisplayArrayWatch(Font f, Dimension dim) {
        p.setLayout(new BorderLayout());

        // init top panel and text area
        JPanel topPanel = new JPanel();
        output = new ColorPane2(f);
        // The vertical scroll bar is always shown, so the list width does not shift as arrays are
        // added.
        outputScrollArea = new JScrollPane(output, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        outputScrollArea.setPreferredSize(dim);

        output.setFont(f);
        output.setEditable(false);
        outputScrollArea.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Array Variables:"), BorderFactory.createEmptyBorder(4, 10, 4, 10)));

        topPanel.add(outputScrollArea);

        p.add(topPanel, BorderLayout.NORTH);


        // init center panel with array name panel
        JPanel arrayNamePanel = new JPanel();
        arrayNamePanel.setLayout(new BorderLayout());

        JLabel arrayNameLabel = new JLabel("Array Name: ");
        arrayNamePanel.add(arrayNameLabel, BorderLayout.WEST);
        arrayName = new JTextField();
        arrayName.setFont(f);
        arrayName.setEditable(true);
        arrayName.setPreferredSize(new Dimension(300, 28));
        arrayNamePanel.add(arrayName, BorderLayout.CENTER);

        p.add(arrayNamePanel, BorderLayout.CENTER);


        // init bottom panel with buttons and controls
        JPanel bottomPanel = new JPanel();
        // GridLayout fills row by row: the dropdown and size field on top, the Add and Remove
        // buttons below.
        bottomPanel.setLayout(new GridLayout(2, 2));

        // add the data type dropdown, defaulting to signed int
        dataType = new JComboBox(dataTypes);
        // Selects the entry at Const.SIGNED_INT, so the dropdown starts on the same type as
        // selectedDataType.
        dataType.setSelectedIndex(Const.SIGNED_INT);
        bottomPanel.add(dataType);
        // A change of selection goes to Action2.SelectArrayDataType.
        dataType.addActionListener(new Action2.SelectArrayDataType());

        // add the array size field
        JPanel arrSizePanel = new JPanel();
        JLabel arraySizeLabel = new JLabel("Array Size: ");
        arrSizePanel.add(arraySizeLabel);
        arraySize = new JTextField();
        arraySize.setPreferredSize(new Dimension(90, 28));
        arraySize.setFont(f);
        arraySize.setEditable(true);
        arrSizePanel.add(arraySize);

        bottomPanel.add(arrSizePanel);

        addArrayButton = new JButton("Add Array");
        addArrayButton.addActionListener(new Action2.AddDebugArray());
        bottomPanel.add(addArrayButton);

        removeArrayButton = new JButton("Remove Array");
        removeArrayButton.addActionListener(new Action2.RemoveDebugArray());
        bottomPanel.add(removeArrayButton);

        p.add(bottomPanel, BorderLayout.SOUTH);
    }

    /**
     * Empties the list; callers rewrite the whole list after this.
     */
    public void clear() {
        output.setText("");
    }

    // append string with given color
    public void append(String str, Color c) {
        // Hands both the text and its color to ColorPane2.append.
        output.append(str, c);
    }
}
