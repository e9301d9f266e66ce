/*
 * A text pane built up by appending strings, each in its own foreground colour, and emptied by
 * clear.
 */
import java.awt.Color;
import java.awt.Font;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

//==============================================
//                    COLOR TEXT PANE
//==============================================

public  class ColorPane2 extends JTextPane
  {
    public ColorPane2( Font outputFont)
      { setFont( outputFont);
      }

    // add `str' at the end of the text, in the color `c'
    public void append( String str,  Color c)
      { SimpleAttributeSet attr = new  SimpleAttributeSet();
        StyleConstants.setForeground( attr, c);
        StyledDocument doc = getStyledDocument();
        // Inserting at getLength() puts the string after all existing text; the attribute set
        // carries only the colour, so other styles come from the pane.
        try { doc.insertString( doc.getLength(), str, attr); }
        catch (BadLocationException e) { }
      }

    public void clear()
      { setText(""); }
  }
