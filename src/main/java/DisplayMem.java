/*
 * Shows memory text in colour in a ColorPane2, inside a scroll pane in panel p, with the view kept
 * at the top.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

//==============================================
//                    DISPLAY MEMORY
//==============================================

public  class DisplayMem
  {
    public ColorPane2 output;
    public JScrollPane outputScrollArea;
    public JPanel p;
    static Point topPoint = new Point(0,0);


    /**
     * The size is set on the scroll pane, so the text can grow past it and scroll.
     */
    public DisplayMem( Font outputFont,  Dimension outputSize)
      { p = new JPanel();
        p.setLayout( new FlowLayout() );

        output = new ColorPane2( outputFont);
        outputScrollArea = new  JScrollPane( output,
                                              JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                              JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
                                            );
        p.add( outputScrollArea);
        outputScrollArea.setPreferredSize( outputSize);
      }


    public void clearDisplayMem()
      { output.setText(""); }

    /**
     * Moving the caret to 0 after each append scrolls the view back to the first line instead of
     * following the newest text.
     */
    public void append( String msg,  Color color)
      { output.append( msg, color);
       output.setCaretPosition(0);
      }

    public void toTop()
     { output.setCaretPosition(0); }

  }
