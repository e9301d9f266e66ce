/*
 * Shows one register of a RegisterSet in a read-only field, chosen by which: 0-9 select a data
 * register and 10-19 an address register, with which%10 as the index. 20 selects the PC and 21 or
 * more the status flags. Register values are shown in binary, decimal or hex by selectedFormat,
 * and decimal and hex are further split by selectedDisplay into bytes, short words or a whole int,
 * signed or unsigned. The second constructor adds combo boxes that list these choices.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

//==============================================
//                    DISPLAY REGISTER
//==============================================

public  class DisplayReg
  {
    /**
     * Values of which that select the PC and the status flags instead of a numbered register.
     */
    public final static int REG_PC = 20;
    public final static int REG_PSR = 21;

    int which;
    JTextField output;
    JPanel p;
    public JComboBox formatSel;  //              COMBO BOX
    public  static String[] numberBases  = { "B", "D", "H"};
    public int selectedFormat = Const.BINARY;
    public JComboBox displaySel;  //              COMBO BOX
    /**
     * selectedDisplay indexes this list: 1-3 are signed byte, short and int, 4-6 the unsigned
     * ones, and 0 is the blank entry.
     */
    public  static String[] dataTypes  = { " ", "SB", "SS", "SI", "UB", "US", "UI"};
    public int selectedDisplay = 0;


    /**
     * 0xff000000 and 0xffff0000 are int literals, so they widen to long with the sign bits set;
     * each extraction below ends with & of the low mask to clear the high bits this leaves.
     */
    static public final long byteMask[] = { 0xff, 0xff00, 0xff0000, 0xff000000};
    static public final long shortMask[] = { 0xffff, 0xffff0000};

    public DisplayReg( String label, int which,  Dimension outputSize)
      { this.which=which;
        p = new JPanel();
        p.setLayout( new FlowLayout() );
        p.add( new JLabel(label) );
        output = new JTextField();
        output.setEditable(false);
        output.setBackground(Color.WHITE);
        output.setPreferredSize( outputSize);
        p.add( output);
      }

    /**
     * Besides the field, this constructor creates formatSel and displaySel and left-aligns the
     * row; with the first constructor both stay null.
     */
    public DisplayReg( String label, int which,  Dimension outputSize,  Dimension selSize)
      { this.which=which;
        p = new JPanel();
        p.setLayout( new FlowLayout(FlowLayout.LEFT) );
        p.add( new JLabel(label) );
        output = new JTextField();
        output.setEditable(false);
        output.setBackground(Color.WHITE);
        output.setPreferredSize( outputSize);
        p.add( output);

        formatSel = new JComboBox( numberBases);
        formatSel.setSelectedIndex( Const.BINARY);      // Binary is Default
        p.add( formatSel); // The selection-part
        displaySel = new JComboBox( dataTypes);
        displaySel.setSelectedIndex( 0);      // " " is Default
        p.add( displaySel); // The selection-part
      }

    public void update( RegisterSet regSet,  Font font,  Color color)
      { output.setForeground(color);
        output.setFont( font);
        output.setText( getString( regSet));
      }

    public void update( RegisterSet regSet)
      { output.setText(getString( regSet)); }

    /**
     * Example: which 13 reads A[3]. The PC is shown in decimal and hex whatever selectedFormat
     * holds.
     */
    public String getString( RegisterSet regSet)
      { int val=0, w=which%10;

        if(which<10) { val = regSet.D[w]; }
        else if(which>=REG_PC)
          { if(which==REG_PC) { return String.format("%d (dec)   0x%x (hex)", regSet.PC, regSet.PC);}
            else return getPSR(regSet);
          }
        else val = regSet.A[w];
        switch(selectedFormat)
          { case Const.BINARY: return toBinary(val);
            case Const.DECIMAL: return toDecimal(val);
            case Const.HEXADECIMAL: return toHexadecimal(val);
          }
        return "Illegal form for register";
      }

    /**
     * Writes all 32 bits, most significant first, with a space after every 8; e.g. 5 gives
     * 00000000 00000000 00000000 00000101.
     */
    public String toBinary( int val)
      { StringBuffer sb = new  StringBuffer(32);
        for(int i=31;i>=0; i--) 
          { if(((1<<i) & val)!=0) sb.append('1');
            else sb.append('0');
            if((i>0)&&(i%8)==0) sb.append(' ');
          }
        return sb.toString();
      }

    public String toHexadecimal( int val)
      { long u=0;

        // The signed and unsigned byte views give the same hex, as do the two short views;
        // selectedDisplay 0 falls to the default message.
        switch(selectedDisplay)
          { case 1: // "SB"  Signed Byte
            case 4: // "UB"  Unsigned Byte
              { String a = Long.toHexString( (((val&byteMask[3])>>24) & byteMask[0]));
                if(a.length()==1) a = "0"+a;
                String b = Long.toHexString( (((val&byteMask[2])>>16) & byteMask[0]));
                if(b.length()==1) b = "0"+b;
                String c = Long.toHexString( (((val&byteMask[1])>>8) & byteMask[0]));
                if(c.length()==1) c = "0"+c;
                String d = Long.toHexString( ((val&byteMask[0]) & byteMask[0]));
                if(d.length()==1) d = "0"+d;
                return a +" "+b+" "+c+" "+d;
              }
            case 2: // "SS"  Signed Short-Word
            case 5: // "US"  Unsigned Short-Word
              { String hiWord = Long.toHexString( (((val&shortMask[1])>>16) & shortMask[0]));
                switch(hiWord.length())
                  { case 1: hiWord = "000" + hiWord; break;
                    case 2: hiWord = "00" + hiWord; break;
                    case 3: hiWord = "0" + hiWord; break;
                  }
                String loWord = Long.toHexString( ((val&shortMask[0]) & shortMask[0]));
                switch(loWord.length())
                  { case 1: loWord = "000" + loWord; break;
                    case 2: loWord = "00" + loWord; break;
                    case 3: loWord = "0" + loWord; break;
                  }
                return hiWord +" "+loWord;
              }
            case 3: // "SI"  Signed Integer

              // %x on a negative int prints its two's complement, so -1 gives 0xffffffff (-1
              // (dec)).
              return String.format("0x%x (%d (dec))", val, val); 

                                // "UI"  Unsigned Integer
            case 6: 
              // Masking into a long makes the value non-negative: -1 becomes 4294967295.
              u = val & 0xffffffffL;

              return String.format("0x%x (%d (dec))", u, u); 

            default:
               return "Illegal number base";
          }

      }

    public String toDecimal( int val)
      { long u;

        switch(selectedDisplay)
          { case 1: // "SB"  Signed Byte
                { byte a = (byte)(((val&byteMask[3])>>24) & byteMask[0]);
                  byte b = (byte)(((val&byteMask[2])>>16) & byteMask[0]);
                  byte c = (byte)(((val&byteMask[1])>>8) & byteMask[0]);
                  byte d = (byte)((val&byteMask[0]) & byteMask[0]);
                  return String.format("%d %d %d %d", a, b, c, d); 
                }

            case 2: // "SS"  Signed Short-Word
                { short hiWord = (short)(((val&shortMask[1])>>16) & shortMask[0]);
                  short loWord = (short)((val&shortMask[0]) & shortMask[0]);
                  return String.format("%d %d", hiWord, loWord); 
                }

            case 3: // "SI"  Signed Integer

              return String.format("%d (0x%x (hex))", val, val); 

            case 4: // "UB"  Unsigned Byte

               // Without a cast the masked long values stay in 0..255, so 0x00FF0080 gives 0 255 0
               // 128.
               return String.format("%d %d %d %d", 
                  (((val&byteMask[3])>>24) & byteMask[0]),
                  (((val&byteMask[2])>>16) & byteMask[0]),
                  (((val&byteMask[1])>>8) & byteMask[0]),
                  ((val&byteMask[0]) & byteMask[0])
                 );

            case 5: // "US"  Unsigned Short-Word

               return String.format("%d %d", 
                  (((val&shortMask[1])>>16) & shortMask[0]),
                  ((val&shortMask[0]) & shortMask[0])
                 );

                                // "UI"  Unsigned Integer
            case 6: 
              u = val & 0xffffffffL;

              return String.format("%d (0x%x (hex))", u, u); 

            default:
               return "Illegal number base";
          }
      }

   /*
    Register Status Word (PSR) flags
   */ 
    public String getPSR( RegisterSet regs)
      { return "N="+regs.N+"  C="+regs.C+"  V="+regs.V+"  Z="+regs.Z;
      }
  }
