/*
 * A flow-laid panel holding a caption label followed by an empty text field of the given preferred
 * size, where the program name is typed; the panel and the field are both public.
 */
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

//==============================================
//                    PROGRAM NAME FIELD
//==============================================

public  class ProgramField
  {
    public JPanel p;
    public JTextField programName;

    public ProgramField( String label,  Dimension fieldSize)
      { p = new JPanel();
        p.setLayout( new FlowLayout() );
        p.add( new JLabel( label) );
        programName = new JTextField();
        programName.setPreferredSize( fieldSize);
        p.add( programName);
      }
  }
