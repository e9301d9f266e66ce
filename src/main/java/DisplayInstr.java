/*
 * Shows one instruction line in two text fields: the text as given and a rewritten form built by
 * translate. translate splits off the opcode at the first space and splits the operands on commas.
 * It rejoins the pieces of indexed operands that contain a comma, then maps the opcode through
 * translateOpcode and each operand through translateOperand. Register operands written with % and
 * @ come out in a dotted form, e.g. %a6@(8) becomes 8(a6). translateBinaryInstr also reports a cmp
 * that has no data register through Action and sets Comm.prog_status.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

//==============================================
//                    DISPLAY INSTRUCTION
//==============================================

public  class DisplayInstr
  {
    /**
     * output shows the instruction as given; translation shows what translate returns for it.
     */
    JTextField output, translation;
    JPanel p;

    /**
     * The label goes on the left, the raw field fills the centre and the translation field sits on
     * the right; both sizes set only preferred sizes.
     */
    public DisplayInstr( String label,  Dimension outputSize,  Dimension translationSize)
      {
        p = new JPanel();
        p.setLayout(new BorderLayout());
        p.add(new JLabel( label), BorderLayout.WEST);
        output = new JTextField();
        output.setPreferredSize(outputSize);
        p.add(output, BorderLayout.CENTER);
        translation = new JTextField();
        translation.setPreferredSize(translationSize);
        p.add(translation, BorderLayout.EAST);
      }

    public void update( String instr)
      {
        output.setText( instr);
        translation.setText( translate(instr));
      }

    /**
     * Gives both fields the same font and colour, then fills them as update(String) does.
     */
    public void update( String instr,  Font font,  Color color)
      {
        output.setForeground(color);  output.setFont(font);  output.setText( instr);
        translation.setForeground(color);  translation.setFont(font);  translation.setText( translate(instr));
      }

    public String translate( String instr)
      {
         if((instr==null)||(instr.equals("")))
           return "";

         // The first space separates the opcode from the operands; with no space, the whole text
         // is an opcode without operands, e.g. rts gives "> rts".
         int n = instr.indexOf(" ");
         if(n == -1)
           { return translateNoOperInstr(instr);
           }
         else
           { String opcode = instr.substring(0, n);
             String operands = instr.substring(n+1).trim(), op1, op2, op3, op4;
             // Splitting on commas also breaks indexed operands such as %a0@(4,%d0:l) into two
             // tokens, so each case below rejoins pieces according to the token count.
             StringTokenizer st = new  StringTokenizer( operands, ",");
             switch(st.countTokens())
               {
                 case 1:
                    return translateUnaryInstr( opcode, st.nextToken().trim());
                 case 2:
                   { op1 = st.nextToken().trim();
                     op2 = st.nextToken().trim();
                     // Two tokens form one operand when the second is the tail of an indexed form:
                     // it ends with ) and either starts with @ or holds no @. Example: jsr
                     // %a0@(4,%d0:l) gives tokens %a0@(4 and %d0:l), which rejoin as one unary
                     // operand, while movel %d0,%d1 stays binary.
                     if(  (op2.charAt(0)=='@' || op2.indexOf('@')==-1)
                        &&
                          op2.charAt(op2.length()-1)==')'
                        )
                       { return translateUnaryInstr( opcode, op1+","+op2); }
                     else
                       { return translateBinaryInstr( opcode, op1, op2); }
                   }
                 case 3:
                   { op1 = st.nextToken().trim();
                     op2 = st.nextToken().trim();
                     op3 = st.nextToken().trim();
                     // With three tokens, exactly one operand is indexed. If op2 has @ at position
                     // 0 or 3 and op3 ends with ), then op2 and op3 rejoin as the second operand;
                     // otherwise op1 and op2 rejoin as the first. Example: movel %d0,%a6@(8,%d1:l)
                     // gives %d0 and %a6@(8,%d1:l).
                     if(  (op2.charAt(0)=='@' || op2.charAt(3)=='@')
                        &&
                          op3.charAt(op3.length()-1)==')'
                        )
                       { return translateBinaryInstr( opcode, op1, op2+","+op3); }
                     else
                       { return translateBinaryInstr( opcode, op1+","+op2, op3); }
                   }
                 case 4:
                   { op1 = st.nextToken().trim();
                     op2 = st.nextToken().trim();
                     op3 = st.nextToken().trim();
                     op4 = st.nextToken().trim();
                     // Four tokens means both operands are indexed and each was split once, so the
                     // tokens rejoin in pairs.
                     return translateBinaryInstr( opcode, op1+","+op2, op3+","+op4);
                   }
                 // Also reached for zero tokens, as with input "nop " where the operand text trims
                 // to empty; the message goes to standard output and the caller gets null.
                 default:
                    System.out.println("translate() has unexpected input: "+operands);
                    System.out.println(" --- input has >= 5 comma's !!!");
                    return null;
               }
           }
      }

    /**
     * With a count of 0, translateOpcode matches no table and returns the opcode unchanged, so
     * only the "> " prefix is added.
     */
    public String translateNoOperInstr( String opcode)
      { return "> "+translateOpcode( 0, opcode);
      }

    public String translateUnaryInstr( String opcode, String operand)
      { return "> "+translateOpcode( 1, opcode)+" "+translateOperand( operand);
      }

    /**
     * The operands are checked after translation, so %d3 has already become d3 when the
     * data-register test runs.
     */
    public String translateBinaryInstr( String opcode, String operand1, String operand2)
      { boolean cmdError = false;
	String opcode2 = translateOpcode( 2, opcode), 
	       op1 = translateOperand( operand1),
               op2 = translateOperand( operand2);

        // Any cmp form counts as illegal unless at least one operand is a data register d0 to d7;
        // charAt(1)-48 turns the digit character into its value. Example: cmpl #5,%a0 gives cmp.l
        // #5,a0 and is flagged, while cmpl %d1,%a0 is not.
        if(opcode2.substring(0,3).equals("cmp"))
          { cmdError=true;
            if(op1.charAt(0)=='d')
              if(op1.charAt(1)-48>=0 && op1.charAt(1)-48<=7)
	        cmdError=false;
            if(op2.charAt(0)=='d')
              if(op2.charAt(1)-48>=0 && op2.charAt(1)-48<=7)
	        cmdError=false;
          }
        // The error is reported and the status is set, but the translated text is still returned
        // for display.
        if(cmdError)
          { Action.printErrorMsg("Egtapi detected an ILLEGAL");
            Action.printErrorMsg("instruction: "+opcode2+" "+op1+","+op2);
            Action.printErrorMsg("*** cmp MUST be used with a data register");
            Comm.prog_status=Const.CMP_NO_DATA_REG;
          }

        return "> "+opcode2+" "+op1+","+op2;
      }

    /**
     * Picks a table by operand count and first letter, then needs an exact match. The q suffix
     * maps to .l, and the branch suffixes s and w are dropped: beqs and beqw both give beq, and
     * addqb gives add.b. Unlisted opcodes, and counts other than 1 or 2, come back unchanged.
     */
    public String translateOpcode( int nrOperands,  String opcode)
      { //----------------------------
        //-----   UNARY OPCODES
        //----------------------------
        if(nrOperands==1)
          { if(opcode.charAt(0)== 'b')
              { if(opcode.equals("bsrs")) return "bsr";
                if(opcode.equals("bras")) return "bra";
                if(opcode.equals("beqs")) return "beq";
                if(opcode.equals("bnes")) return "bne";
                if(opcode.equals("blts")) return "blt";
                if(opcode.equals("bles")) return "ble";
                if(opcode.equals("bgts")) return "bgt";
                if(opcode.equals("bges")) return "bge";

                if(opcode.equals("bsrw")) return "bsr";
                if(opcode.equals("braw")) return "bra";
                if(opcode.equals("beqw")) return "beq";
                if(opcode.equals("bnew")) return "bne";
                if(opcode.equals("bltw")) return "blt";
                if(opcode.equals("blew")) return "ble";
                if(opcode.equals("bgtw")) return "bgt";
                if(opcode.equals("bgew")) return "bge";
              }
            else if(opcode.charAt(0)== 'e')
              { if(opcode.equals("extw")) return "ext.w";
                if(opcode.equals("extl")) return "ext.l";
              }
          }
        //----------------------------
        //-----   BINARY OPCODES
        //----------------------------
        else if(nrOperands==2)
          { if(opcode.charAt(0)== 'a')
              {
                // add is tested before and, so any name containing add uses this table; other
                // names starting with a fall to the and table.
                if(opcode.contains("add"))
                  { if(opcode.equals("addl")) return "add.l";
                    if(opcode.equals("addb")) return "add.b";
                    if(opcode.equals("addw")) return "add.w";
                    if(opcode.equals("addq")) return "add.l";
                    if(opcode.equals("addqb")) return "add.b";
                    if(opcode.equals("addqw")) return "add.w";
                    if(opcode.equals("addql")) return "add.l";
                    if(opcode.equals("addal")) return "adda.l";
                    if(opcode.equals("addab")) return "adda.b";
                    if(opcode.equals("addaw")) return "adda.w";
                    if(opcode.equals("addaq")) return "adda.l";
                  }
                else if(opcode.contains("and"))
                  { if(opcode.equals("andl")) return "and.l";
                    if(opcode.equals("andb")) return "and.b";
                    if(opcode.equals("andw")) return "and.w";
                    if(opcode.equals("andq")) return "and.l";
                    if(opcode.equals("andil")) return "and.l";
                    if(opcode.equals("andib")) return "and.b";
                    if(opcode.equals("andiw")) return "and.w";
                    if(opcode.equals("andiq")) return "and.l";
                  }
              }
            else if(opcode.charAt(0)== 'c')
              { if(opcode.equals("cmpl")) return "cmp.l";
                if(opcode.equals("cmpb")) return "cmp.b";
                if(opcode.equals("cmpw")) return "cmp.w";
                if(opcode.equals("cmpq")) return "cmp.l";
                if(opcode.equals("cmpil")) return "cmp.l";
                if(opcode.equals("cmpib")) return "cmp.b";
                if(opcode.equals("cmpiw")) return "cmp.w";
                if(opcode.equals("cmpiq")) return "cmp.l";
              }
            else if(opcode.charAt(0)== 'd')
              { if(opcode.equals("divsw")) return "divs"; }
            else if(opcode.charAt(0)== 'm')
              { if(opcode.equals("movel")) return "move.l";
                if(opcode.equals("moveb")) return "move.b";
                if(opcode.equals("movew")) return "move.w";
                if(opcode.equals("moveq")) return "move.l";
                if(opcode.equals("moveal")) return "movea.l";
                if(opcode.equals("moveab")) return "movea.b";
                if(opcode.equals("moveaw")) return "movea.w";
                if(opcode.equals("moveaq")) return "movea.l";
                if(opcode.equals("mulsw")) return "muls";
              }
            else if(opcode.charAt(0)== 'o')
              { if(opcode.equals("oril")) return "or.l";
                if(opcode.equals("orib")) return "or.b";
                if(opcode.equals("oriw")) return "or.w";
                if(opcode.equals("oriq")) return "or.l";
              }
            else if(opcode.charAt(0)== 's')
              { if(opcode.equals("subl")) return "sub.l";
                if(opcode.equals("subb")) return "sub.b";
                if(opcode.equals("subw")) return "sub.w";
                if(opcode.equals("subq")) return "sub.l";
                if(opcode.equals("subql")) return "sub.l";
                if(opcode.equals("subqb")) return "sub.b";
                if(opcode.equals("subqw")) return "sub.w";
                if(opcode.equals("subqq")) return "sub.l";
                if(opcode.equals("subal")) return "suba.l";
                if(opcode.equals("subab")) return "suba.b";
                if(opcode.equals("subaw")) return "suba.w";
                if(opcode.equals("subaq")) return "suba.l";
              }
          }
        return opcode;
      }

    /**
     * Operands that don't start with % (immediates, labels) pass through unchanged. For PC forms
     * only the text inside %pc@( ... ) is kept, e.g. %pc@(msg) gives msg.
     */
    public String translateOperand( String op)
      { //-- VIRT_PC mnemonic ----------
        op = op.trim();
        if(op.charAt(0)!='%')
          { return op; }
        if(op.substring(1,3).equals("pc"))
          { if(op.substring(0,5).equals("%pc@("))
              { return op.substring(5,op.length()-1); }
            else
              { return op; }
          }
        //-- REGISTER operands ----------
        if(op.substring(1,3).equals("fp")) op = op.replaceFirst("fp","a6");
        else if(op.substring(1,3).equals("sp")) op = op.replaceFirst("sp","a7");

        // fp and sp were renamed to a6 and a7 above, so the two characters after % name the
        // register and rest holds any addressing suffix.
        String reg_no = op.substring(1,3);
        String rest = op.substring(3);
        if(reg_no.charAt(0) == 'a')
          { if(rest.trim().equals("")) return reg_no;
            if(rest.trim().equals("@")) return "("+reg_no+")";
            if(rest.trim().equals("@-")) return "-("+reg_no+")";
            if(rest.trim().equals("@+")) return "("+reg_no+")+";
            // Dropping @( leaves e.g. 8) or 8,%d0:l). With no comma, the number before ) is the
            // offset, so %a6@(-4) gives -4(a6). With a comma, the index is the four characters
            // after its %, so %a6@(8,%d0:l) gives 8(a6,d0:l).
            if(rest.charAt(0) == '@')
              { rest = rest.substring(2);
                int n = rest.indexOf(",");
                if(n == -1)
                  { int offs = Integer.parseInt(rest.substring(0,rest.length()-1));
                    return offs+"("+reg_no+")";
                  }
                else
                  { int offs = Integer.parseInt(rest.substring(0,n));
                    String index = rest.substring(n+2,n+6);
                    return offs+"("+reg_no+","+index+")";
                  }
              }
          }
        else if(reg_no.charAt(0) == 'd')
          { return reg_no; }
        // Address-register forms not matched above, and registers other than a or d, are returned
        // as written.
        return op;
      }
  }
