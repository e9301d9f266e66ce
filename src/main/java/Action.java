/*
 * Drives a debugger GUI for 68000 programs run under an external simulator process, which it
 * reaches through Comm with text commands such as "x/d name", "b label", "clear label", "si" and
 * "cont". The static tables varX/N_DebugVar and bpX/N_BreakPts are shared by every callback and
 * persist across actions until a new load. Loading runs loadProgramHelper, then readDebug and
 * setDisplayReg, then refreshes values and sets breakpoints. SaveDebug and SaveFormat write the
 * same files back. Each button callback clears the message area with prelude, usually stops early
 * if failsSanityCheck reports a problem, does its work, and ends with postlude to update the
 * status light.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Scanner;
import java.util.StringTokenizer;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Holds only static state and static helpers plus nested ActionListener classes, so every listener
 * instance reads and writes the same tables.
 */
public class Action
{
  /**
   * Prefix of the saved debug-info file name; its substring(1), "egt.", gives the non-hidden
   * variant that readDebug and SaveDebug also consider.
   */
  public final static String SaveFilePrefix = ".egt.";
  /**
   * Prefix of the register display-format file read by setDisplayReg and written by SaveFormat.
   */
  public final static String DispFilePrefix = ".disp.";

  /**
   * Fixed capacity of 100; only slots 0..N_DebugVar-1 are live, and adding a 101st entry throws
   * ArrayIndexOutOfBoundsException.
   */
  public static DebugVar[]  varX = new DebugVar[100];
  public static int N_DebugVar = 0;
  /**
   * Same layout as varX: bpX slots 0..N_BreakPts-1 are live, with capacity 100.
   */
  public static BreakPoint[] bpX = new BreakPoint[100];
  public static int N_BreakPts = 0;
  /**
   * Set only by LoadProg from the program-name field; Restart compares the field against it, and
   * the file names are built from it.
   */
  public static String progFileName = null;
  /**
   * SingleStep sets this to true and Continue sets it to false, so it records which kind of
   * execution ran last.
   */
  public static boolean     SingleStepped = true;

  /**
   * Clears the message area so each action shows only its own messages.
   */
  public static void prelude ()      { clearErrorMsg();                 }

  // Print messages if there is an existing error (unrecoverable)
  // or the program is still not running.   Return `true' if should 
  // immediately return with error
  public static boolean failsSanityCheck ()
  {
    // A nonzero prog_status is checked first, so an earlier fatal error is reported even while the
    // simulator is still running.
    if (Comm.prog_status != 0)
    { printErrorMsg ("An UNRECOVERABLE error occured");
      printErrorMsg ("previously\n");
      printErrorMsg (">> You need to reload the program");
      return true;
    } 
    if (! Comm.isEmacsimRunning ())
    { printErrorMsg ("Error: there is no programming running !\n");
      printErrorMsg (">> You need to load a program first");
      printErrorMsg (">> Use the `load' button at the");
      printErrorMsg (">> upper-righthand corner to load");
      printErrorMsg (">> a program");
      return true;
    }
    return false;
  }
  
  // if PC = addr of label `Stop', return true.  Return false otherwise.
  public static boolean progAtStopLabel ()
  {
    // Looks up the address again on every call by querying the simulator, so it costs one round
    // trip; an unknown label gives -1.
    int stoplbl_addr = findBrkPtAddr("Stop");
    if (Egtapi.currRegSet.PC == stoplbl_addr)
      return true;
    return false;
  } 

  // If there is an existing error, fix the little green square to red
  // If PC == addr of the label `Stop', then program is now at Stop.
  // Warn and tell the user some actions to be taken
  public static void postlude ()
  {
    // Both checks can fire, and either one turns the indicator red; this method never turns it
    // green again.
    if (Comm.prog_status != 0)
      Egtapi.window.setRedStatus();

    if (progAtStopLabel())
    { 
      Egtapi.window.setRedStatus();
      printErrorMsg("Program is at the `Stop' location\n");
      printErrorMsg("Check the outputs to verify");
      printErrorMsg("if your program is correct");
    }
  }

  //---------------------------------------------------------------------
  // Try to open and read the ".egt.<prog-name>" file (or "egt.<prog-name>"
  // if the former does not exist), which contains the sections of
  // information for debug.
  //---------------------------------------------------------------------
  public static void readDebug ()
  {
    // scanner:   Java based string scanning functions
    // trydebugfile:   Java based file IO
    Scanner scanner = null;
    String s = null;
    File trydebugfile = null;
    int numEntries = 0;
  
    // Example: for progFileName "prog" this tries ".egt.prog" first and falls back to "egt.prog".
    trydebugfile = new File (SaveFilePrefix + progFileName);	
    if (! trydebugfile.exists())  
      trydebugfile = new File (SaveFilePrefix.substring(1) + progFileName);	

    // A missing file is not an error for loading; variables and breakpoints then stay empty except
    // for the Stop breakpoint added later.
    if (! trydebugfile.exists())
    {
      printErrorMsg ("No debug info for `" + progFileName+"'\n");
      return;
    } 

    // Scanner(File) throws FileNotFoundException; it is caught as Throwable so any failure leads
    // to the same message and return.
    try
    { scanner = new Scanner(trydebugfile); }
    catch (Throwable x) 
    { printErrorMsg ("Error opening debug file `"+progFileName+"'\n");
      return; 
    }
    
    // Current .egt.<prog> file formatting:
    // - 1st section: display variable section:
    //    - plain var:    <name> type base
    //    - array var:    <array>[<index>] type base
    //    - pointer var:  <offset>(<areg>) type base
    // - 2nd section: breakpoint section
    // - 3rd section: array record section
    // - 4th section: list record section


    //----------------------------------------------------------
    // 1st Section: Display Variable Section 
    //----------------------------------------------------------
    
    // Find the 1st non-empty and non comment line, this line
    // should contain the number of variables to be debugged.
    // A line is a comment-line iff its first char is # or %
    while (scanner.hasNextLine())
    { s = scanner.nextLine(); 
      // The length test also skips the empty remainder of a line left behind by earlier token
      // reads (next/nextInt), which the later section loops rely on.
      if (s.length()==0) continue;
      else if (s.charAt(0)=='#') continue;
      else if (s.charAt(0)=='%') continue;
      // When no data line is left, s keeps whatever was read last, and the parseInt below throws
      // NumberFormatException.
      break;
    }
    // The count line must hold only an integer, with no trailing text, or parseInt throws.
    numEntries = Integer.parseInt(s);
   
    // Read and get the info for each of the numEntries var to be debugged.
    // Assume each var entry has: <var> <datatype#> <numberbase#>

    N_DebugVar = 0;
    // Entries are read as whitespace-separated tokens, so they may span lines, but each one must
    // supply exactly a name followed by two integers.
    for (int i = 0 ; i < numEntries ; i ++)
    { 
      // prefix and postfix are used only for validation in the bracket branch; the stored base and
      // offset are recomputed below.
      String varName = null, prefix = null, postfix = null;
     
      varName = scanner.next();

      // Array form "name[index]": both the array label and the index label must resolve through
      // findVarAddr. If either lookup fails, the entry's two integers are consumed and it is
      // dropped, so N_DebugVar does not advance.
      if (varName.indexOf("[") != -1)
      {
        int startIdx = varName.indexOf('[');
        int endIdx = varName.indexOf(']');
      
        prefix   = varName.substring(0,startIdx);
        if (findVarAddr(prefix) == -1)
        {
          printErrorMsg ("Warning: the previously saved display variable");
          printErrorMsg ("        `" + prefix + "' in `" + varName + "' was not found");
          printErrorMsg ("** Will be ignored");
          // Reading the two integers keeps the scanner lined up with the next entry's name token.
          scanner.nextInt(); scanner.nextInt();   // for dataType, numberBase
          continue;
        }

        postfix  = varName.substring(startIdx+1,endIdx);
        if (findVarAddr(postfix) == -1)
        {
          printErrorMsg ("Warning: the previously saved display variable");
          printErrorMsg ("        `" + postfix + "' in `" + varName + "' was not found");
          printErrorMsg ("** Will be ignored");
          scanner.nextInt(); scanner.nextInt();   // for dataType, numberBase
          continue;
        }
      }
      else if (varName.indexOf("(") == -1)
      {
        // In case varName is normal variable, check that variable name is valid
        Comm.EmacsimWriteLn("x/d " + varName);
        s = Comm.EmacsimReadLn();
        // A reply containing "egtapi" is the not-found case, the same test findBrkPtAddr uses.
        if (s.contains("egtapi"))  // not found
        { printErrorMsg ("Warning: the previously saved display variable");
          printErrorMsg ("        `" + varName + "' was not found - ignored !");
          // swallow two tokens
          scanner.nextInt(); scanner.nextInt();  // dataType, numberBase
          continue;  
        }
        // Called only after a found reply, as in findBrkPtAddr, before the next command is sent.
        Comm.findMarker();
      }

      // Now begins the real work, increment N_DebugVar and 
      // add in the new array of debug variables
   
      if (varX[N_DebugVar] == null)
        varX[N_DebugVar] = new DebugVar();
      
      // dataType and numberBase are read here, after validation, so a valid entry consumes its two
      // integers exactly once.
      varX[N_DebugVar].varName  = varName;
      varX[N_DebugVar].dataType = scanner.nextInt();
      varX[N_DebugVar].numberBase = scanner.nextInt();

      // if varName is pointer or array notation, determine the base and offset 
      int lParenIdx = varX[N_DebugVar].varName.indexOf('(');
      int rParenIdx = varX[N_DebugVar].varName.indexOf(')');
      int lBracketIdx = varX[N_DebugVar].varName.indexOf('[');
      int rBracketIdx = varX[N_DebugVar].varName.indexOf(']');
      String base = null;
      String offset = null;
	
      // Pointer form: "8(a6)" gives base "$fp" and offset "8"; "-4(a2)" gives base "$a2" and
      // offset "-4". a6 and a7 map to $fp and $sp.
      if (lParenIdx != -1 && rParenIdx != -1 && lParenIdx < rParenIdx)
      {
        String name = varX[N_DebugVar].varName.substring(0,lParenIdx);
        String nameInside = varX[N_DebugVar].varName.substring(lParenIdx+1,rParenIdx); 
      
        if (nameInside.equals("a6"))
          base = "$fp";
        else if (nameInside.equals("a7"))
          base = "$sp";
        else 
          base = "$" + nameInside;
        offset = name;
      }
	
      else if (lBracketIdx != -1 && rBracketIdx != -1 && lBracketIdx < rBracketIdx)
      {
        base = varX[N_DebugVar].varName.substring(0,lBracketIdx);
        offset = varX[N_DebugVar].varName.substring(lBracketIdx+1,rBracketIdx);
      }

      varX[N_DebugVar].base = base;
      varX[N_DebugVar].offset = offset;
      N_DebugVar ++;
    }


    //----------------------------------------------------------
    // 2nd Section: Breakpoint Section 
    //----------------------------------------------------------

    // Find the 1st non-empty and non comment line, this line
    // should contain the number of breakpoints to be breaked in.
    // A non-empty :
    //    - If first char is `#' or `%', then comment
    //    - Otherwise: treat as line as a data line
    while (scanner.hasNextLine())
    { s = scanner.nextLine(); 
      if (s.length()==0) continue;
      else if (s.charAt(0)=='#') continue;
      else if (s.charAt(0)=='%') continue;
      break;
    }
    numEntries = Integer.parseInt(s);
    // Only names are stored here; setAllBreakPoints later fills each addr and places the
    // breakpoint in the simulator.
    N_BreakPts = numEntries;
   
    // <label-name>
    for (int i = 0 ; i < numEntries ; i ++)
    { if (bpX[i] == null)
        bpX[i] = new BreakPoint();
      
      // Names are not validated against the program at this point.
      bpX[i].brkPtName = scanner.next();
    }


    // Section 3: Array Section 
    // `NArrays':       number of currently tracked arrays
    // `arrays':        the array recording info

    while (scanner.hasNextLine())
    { s = scanner.nextLine(); 
      if (s.length()==0) continue;
      else if (s.charAt(0)=='#') continue;
      else if (s.charAt(0)=='%') continue;
      break;
    }
    // Arrays and lists are stored in Action2's tables; their counts are set straight from the
    // file.
    Action2.NArrays = Integer.parseInt(s);

    for (int i = 0 ; i < Action2.NArrays ; i ++)
    { if (Action2.debugArrays[i] == null)
        Action2.debugArrays[i] = new MyArray();
      
      Action2.debugArrays[i].name = scanner.next();
      Action2.debugArrays[i].type = scanner.nextInt();
      Action2.debugArrays[i].size = scanner.nextInt();

      // Both value buffers are sized from the saved size, so a size of 0 gives empty arrays and a
      // negative size throws NegativeArraySizeException.
      Action2.debugArrays[i].currValue = new long[Action2.debugArrays[i].size];
      Action2.debugArrays[i].recvValue = new long[Action2.debugArrays[i].size];
    }

    // Section 4: List Section 
    // `NLists':       number of currently tracked lists
    // `lists':        the list recording info

    while (scanner.hasNextLine())
    { s = scanner.nextLine(); 
      if (s.length()==0) continue;
      else if (s.charAt(0)=='#') continue;
      else if (s.charAt(0)=='%') continue;
      break;
    }
    Action2.NLists = Integer.parseInt(s);

    for (int i = 0 ; i<Action2.NLists ; i ++)
    { if (Action2.debugLists[i] == null)
        Action2.debugLists[i] = new MyList();
      
      // Each list entry is a name token followed by two integers, type and followLink, in the
      // order SaveDebug writes them.
      Action2.debugLists[i].name = scanner.next();
      Action2.debugLists[i].type = scanner.nextInt();
      Action2.debugLists[i].followLink = scanner.nextInt();
    }

    // The message reports the path actually opened, hidden or visible.
    scanner.close();
    printErrorMsg ("Debug information file `" + trydebugfile.getPath() +  "' loaded");
  } 


  //---------------------------------------------------------------------
  // Try to open and read the ".disp.<prog-name>" file, which contains
  // the saved display register information (display format + data type)
  // If the information file cannot be opened, tell the user and return.
  //---------------------------------------------------------------------
  public static void setDisplayReg ()
  {
    Scanner scanner = null;
    File actdispfile = null;
    int regnum, format, dataType;

    // Only the hidden ".disp." name is tried; there is no fallback name as there is in readDebug.
    actdispfile = new File (DispFilePrefix + progFileName);
    try
    { scanner = new Scanner(actdispfile); } 
    catch (Throwable x) 
    { printErrorMsg ("No display information file for `"+progFileName+"'\n");
      return; 
    }
    
    // Each data line gives register number, format index and data-type index. The loop ends only
    // through the return inside the inner loop, when no lines remain.
    for(;;)
    { 
      String s = null;
	
      // Skip empty lines and comments; if no more, then end
      for (;;)
      { if (! scanner.hasNextLine()) { scanner.close(); return; }
	// Comment and empty lines are skipped exactly as in readDebug.
	s = scanner.nextLine();
	if (s.length() == 0) continue;			// ignore 0-length line
	if (s.charAt(0) == '#') continue;		// ignore comments
	if (s.charAt(0) == '%') continue;		// ignore comments	
	break;
      }
	
      StringTokenizer stk = new StringTokenizer (s);

      // Each line must hold at least three integer tokens; fewer throw NoSuchElementException, and
      // non-numbers throw NumberFormatException.
      regnum = Integer.parseInt(stk.nextToken());
      format = Integer.parseInt(stk.nextToken());
      dataType = Integer.parseInt(stk.nextToken());

      // Numbers 0-7 select data registers D0-D7; 8 and 9 are read and ignored.
      if (regnum < 10)
      { if (regnum <= 7)
	{ Egtapi.window.Display_D[regnum].formatSel.setSelectedIndex(format);
	  // The combo box selection and the cached selected* field are both set so the panel and later
	  // saves agree.
	  Egtapi.window.Display_D[regnum].selectedFormat = format;
	  Egtapi.window.Display_D[regnum].displaySel.setSelectedIndex(dataType);
	  Egtapi.window.Display_D[regnum].selectedDisplay = dataType;
        }
	continue;
      }

      // Address registers use 10-17; for example 15 % 10 = 5 selects A5. Larger numbers also
      // reduce, so 23 selects A3.
      regnum = regnum % 10;
      if (regnum <= 7)
      { Egtapi.window.Display_A[regnum].formatSel.setSelectedIndex(format);
	Egtapi.window.Display_A[regnum].selectedFormat = format;
	Egtapi.window.Display_A[regnum].displaySel.setSelectedIndex(dataType);
	Egtapi.window.Display_A[regnum].selectedDisplay = dataType;
      }
    }
  }



  //---------------------------------------------------------------------
  // Given a debug variable name, return its address, in decimal.
  // If not found, return -1.
  //---------------------------------------------------------------------
  public static int findVarAddr (String varName)
  { return findBrkPtAddr (varName); }


  //---------------------------------------------------------------------
  // Return the index of the table entry that corresponds to the varname
  // given to us as in C style: v, *v, &v, v[0], etc...
  // return -1 if not found
  //---------------------------------------------------------------------
  public static int findVarName (String name)
  { int i;

    // Matching is exact String equality on the stored text, so "x" and " x" are different entries.
    for (i = 0 ; i < N_DebugVar ; i ++)
    { if (name.equals (varX[i].varName))
	return i;
    }
    return -1;
  }
	



  //---------------------------------------------------------------------
  // For all variables, get their current registers num or memory contents
  // and put the values in the .recvValue field.
  //---------------------------------------------------------------------
  public static void getVarRecvValues ()
  { for (int i = 0 ; i < N_DebugVar ; i ++)
    { 
      if (varX[i].base == null) 	// case: var, *var, &var
      { if (varX[i].varName.charAt(0)=='&')	// case: &var, get only address
		varX[i].recvValue = findVarAddr (varX[i].varName);
	else
		varX[i].recvValue = Comm.getVariable (varX[i].varName, varX[i].dataType);
      }			
      
      else  if (varX[i].base.charAt(0) == '$') // case: offset(pointerAReg)
			{
			// Builds an expression such as "$fp + 8" and lets the simulator evaluate the register
			// plus offset.
			varX[i].recvValue = Comm.getVariable (varX[i].base + " + " + varX[i].offset, varX[i].dataType); 
			}			
		else						// case: array[ index ]
			{
			// Array case: the label's address is taken from findVarAddr and is -1 if the label is
			// unknown.
			long base = findVarAddr (varX[i].base); // get address of array label

			long offset = 0;
			// A numeric index parses directly; a label index makes parseInt throw, and its current
			// value is then read as a signed int.
			try { offset = Integer.parseInt (varX[i].offset); }    // case: index = number
			catch (Throwable x)	{ offset = Comm.getVariable (varX[i].offset, Const.SIGNED_INT); }  // case: index = variable
			
			// scale the index to a byte offset according to the element size
			switch(varX[i].dataType)
			{
				// Scales the element index to bytes. Example: base 4096, index 3, SIGNED_SHORT
				// gives 4096 + 6 = 4102, and the decimal string "4102" is sent. Other type codes
				// leave the index unscaled.
				case Const.SIGNED_BYTE:
				case Const.UNSIGNED_BYTE: break;
				case Const.SIGNED_SHORT: 
				case Const.UNSIGNED_SHORT: offset*=2; break;
				case Const.SIGNED_INT:
				case Const.UNSIGNED_INT: offset*=4; break; 
			}
			base+=offset;
			varX[i].recvValue = Comm.getVariable ("" + base, varX[i].dataType); 
		
			}
    }
  }


  //---------------------------------------------------------------------
  // Return the binary notation of the `data' according to `dataType'
  // position of the number.
  //---------------------------------------------------------------------
  public static String toBinary (long data, int dataType)
  { int i, size;
    // Width depends only on dataType: 8 for bytes, 32 for ints, and 16 for everything else, shorts
    // included.
    StringBuffer sb = new StringBuffer(32);

    if (dataType==Const.UNSIGNED_BYTE || dataType==Const.SIGNED_BYTE)
      size = 8;
    else if (dataType==Const.UNSIGNED_INT || dataType==Const.SIGNED_INT)
      size = 32;
    else 
      size = 16;

    // Writes the most significant bit first. Example: 5 as a byte gives "00000101"; -1 as a short
    // gives sixteen 1s. 1 << i is an int shift, and bit 31 sign-extends when widened to long, so
    // it still tests bit 31.
    for (i = size-1 ; i >= 0 ; i--)
    { if ((data & (1 << i)) != 0)
	sb.append ('1');
      else
	sb.append ('0');
    }

    return sb.toString();	
  }


  //---------------------------------------------------------------------
  // Return the decimal notation of the `data' according to `dataType'
  // position of the number.
  //---------------------------------------------------------------------
  public static String toDecimal (long data, int dataType)
  {
    // Every branch gives the same result: the value is truncated to int and left-justified in 9
    // columns. For example, 200 becomes "200" followed by six spaces.
    if (dataType==Const.UNSIGNED_BYTE || dataType==Const.SIGNED_BYTE)
      return String.format("%-9d", (int)data);
    else if (dataType==Const.UNSIGNED_INT || dataType==Const.SIGNED_INT)
      return String.format("%-9d", (int)data);
    return String.format("%-9d", (int)data);
  }

  //---------------------------------------------------------------------
  // Return the hexadecimal notation of the `data' according to `dataType'
  // position of the number.
  //---------------------------------------------------------------------
  public static String toHexadecimal (long data, int dataType)
  {
    // Every branch formats the int-truncated value as hex, left-justified in 9 columns after "0x".
    // For example, 255 gives "0xff" followed by seven spaces, and -1 gives "0xffffffff" followed
    // by one space.
    if (dataType==Const.UNSIGNED_BYTE || dataType==Const.SIGNED_BYTE)
      return String.format("0x%-9x", (int)data);
    else if (dataType==Const.UNSIGNED_INT || dataType==Const.SIGNED_INT)
      return String.format("0x%-9x", (int)data);
    return String.format("0x%-9x", (int)data);
  }



  //---------------------------------------------------------------------
  // Given the `data' number and the base `format' (bin, dec, hex), return
  // the String holding the data number in that base.
  //---------------------------------------------------------------------
  public static String makeFormat (long data, int dataType, int format)
  {
    // A format other than the three constants leaves output null, and that null is returned.
    String output = null; 

    // format holds the same index as the base combo box selection, and as the numbers in the saved
    // file (0=binary, 1=decimal, 2=hex).
    switch (format)
    {
      case Const.BINARY: output = toBinary (data, dataType); break;
      case Const.DECIMAL: output = toDecimal (data, dataType); break;
      case Const.HEXADECIMAL: output = toHexadecimal (data, dataType); break;
    }
    return output;
  }


  //---------------------------------------------------------------------
  // Reset all the recv values of variables to 0
  //---------------------------------------------------------------------
  public static void resetVars ()
  { for (int i = 0 ; i < N_DebugVar ; i ++)
      varX[i].recvValue = 0;
  }



  //---------------------------------------------------------------------
  // Display the current list of variables
  //---------------------------------------------------------------------
  public static void displayVars ()
  { 
    // The pane is made editable only while it is rewritten, then locked again at the end.
    Egtapi.window.Display_Var.output.setEditable (true);
    Egtapi.window.Display_Var.output.clear ();

    for (int i = 0 ; i < N_DebugVar ; i ++)
    {
      Egtapi.window.Display_Var.output.append (String.format("%-8s",
        varX[i].varName) + " = ", Color.BLACK);
      // A value is blue if unchanged since the last display and red if changed; currValue is
      // updated at the end of each iteration, so a change shows red only once.
      if (varX[i].recvValue == varX[i].currValue)
        Egtapi.window.Display_Var.output.append(makeFormat(varX[i].recvValue,varX[i].dataType,
          varX[i].numberBase), Color.BLUE);
      else
        Egtapi.window.Display_Var.output.append(makeFormat(varX[i].recvValue,varX[i].dataType,
          varX[i].numberBase), Color.RED);
      
      // Type codes outside the six constants get no suffix and no newline, so the next variable
      // continues on the same line.
      switch (varX[i].dataType)
      { case Const.SIGNED_BYTE: case Const.UNSIGNED_BYTE: Egtapi.window.Display_Var.output.append(" (byte)\n", Color.BLACK); 
           break;
        case Const.SIGNED_SHORT: case Const.UNSIGNED_SHORT: Egtapi.window.Display_Var.output.append(" (short)\n", Color.BLACK); 
           break;
        case Const.SIGNED_INT: case Const.UNSIGNED_INT: Egtapi.window.Display_Var.output.append(" (int)\n", Color.BLACK); 
           break;
      }
      // Updating currValue here is what makes the next displayVars call compare against the values
      // shown now.
      varX[i].currValue = varX[i].recvValue;
    }
    Egtapi.window.Display_Var.output.setEditable(false);
  }


  //---------------------------------------------------------------------
  // Return the index of the breakpoint `name' if found;  return -1 otherwise
  //---------------------------------------------------------------------
  public static int findBrkPtName (String name)
  {
    // Linear search by exact name; the first match wins.
    for (int i = 0 ; i < N_BreakPts ; i ++)
    { if (name.equals (bpX[i].brkPtName))
	return i;
    }
    return -1;
  }

  //---------------------------------------------------------------------
  // Return the name of the breakpoint at `addr' if found;  return null otherwise
  //---------------------------------------------------------------------
  public static String findBrkPtNameByAddr (int addr)
  {
    // Returns the first entry whose address matches; AddBreakPoint uses this to reject a second
    // label at an already-covered address.
    for (int i = 0 ; i < N_BreakPts ; i ++)
    { if (addr == bpX[i].addr)
	return bpX[i].brkPtName;
    }
    return null;
  }


  //---------------------------------------------------------------------
  // Given a variable name, return its address if found; return -1 otherwise.
  // Exits the program if emacsim replies in an unexpected format.
  //---------------------------------------------------------------------
  public static int findBrkPtAddr (String vname)
  { Comm.EmacsimWriteLn ("x/d "+vname);
    // A null reply is treated the same as the not-found reply.
    String s = Comm.EmacsimReadLn();
    if (s == null || s.contains("egtapi"))   // not found
      return -1;
    // Called only on a found reply, before the address is parsed.
    Comm.findMarker ();
    // The address ends at the first space or, if there is none, at the first colon. The first two
    // characters are skipped and the rest is parsed as hex. Example: a reply starting "0x1a2b "
    // yields 6699.
    int addrEnd = s.indexOf(" ");
    if (addrEnd == -1)
        addrEnd = s.indexOf(":");
    if (addrEnd == -1)
    { System.out.println ("ERROR: unexpect format in findBrkPtAddr()" + s);
      // Terminates the whole JVM with status 1 instead of returning -1.
      System.exit(1);
    }
    return Integer.parseInt (s.substring(2, addrEnd), 16);
  }


  //---------------------------------------------------------------------
  // Sets the breakpoint using the given static table `bpX'.  Also initialize
  // the addresses in `bpX', and add the `Stop' breakpoint if missing.
  //---------------------------------------------------------------------
  public static void setAllBreakPoints()
  { int i, stopBrk = 0;
    
    // Each stored name is placed in the simulator, and its address is then cached in bpX for PC
    // comparisons in displayBrkPts and Continue.
    for (i = 0 ; i < N_BreakPts ; i ++)
    { setBreakPoint (bpX[i].brkPtName);
      bpX[i].addr = findBrkPtAddr(bpX[i].brkPtName);
      if (bpX[i].brkPtName.equals("Stop"))
	stopBrk = 1;
    }
    // This ensures the Stop label is a breakpoint after every load and restart, even if the saved
    // file or the user removed it.
    if (stopBrk == 0)
      addBreakPoint ("Stop");
  }

  //---------------------------------------------------------------------
  // Add a breakpoint at `label'
  //---------------------------------------------------------------------
  public static void addBreakPoint (String label)
  { 
    // A new object is always created here, replacing whatever the slot held; the count is
    // incremented last, so the entry becomes live only after its name and address are set.
    bpX[N_BreakPts] = new BreakPoint ();
    bpX[N_BreakPts].brkPtName = label;
    bpX[N_BreakPts].addr = findBrkPtAddr(label);

    setBreakPoint (label);
    N_BreakPts ++;
  }


  //---------------------------------------------------------------------
  // After we have added a breakpoint it to our static table `bpX'
  // Place the breakpoint in emacsim
  //---------------------------------------------------------------------
  public static void setBreakPoint (String label)
  { 
    // Only the simulator is told; the caller is responsible for keeping bpX in step.
    Comm.execCmd("b "+label);
  }
  
  //---------------------------------------------------------------------
  // Clear breakpoint of name `label' in Emacsim.  The breakpoint must
  // already exist in Emacsim.
  //---------------------------------------------------------------------
  public static void clearBreakPoint(String label)
  { 
    // Clears by label name, matching how setBreakPoint placed it.
    Comm.execCmd("clear "+label);
  }

  //---------------------------------------------------------------------
  // Display the breakpoints
  //---------------------------------------------------------------------
  public static void displayBrkPts()
  { 
    Egtapi.window.Display_BrkPt.output.setEditable (true);
    // Rebuilt from scratch on every call; the entry at the current PC gets a red arrow marker and
    // all others are blue.
    Egtapi.window.Display_BrkPt.output.setText("");

    for (int i = 0 ; i < N_BreakPts ; i ++)
    { if (bpX[i].addr == Egtapi.currRegSet.PC)
      { Egtapi.window.Display_BrkPt.output.append(bpX[i].brkPtName+" <----\n", Color.RED);
      }  
      else
        Egtapi.window.Display_BrkPt.output.append(bpX[i].brkPtName+"\n", Color.BLUE);
    }
    Egtapi.window.Display_BrkPt.output.setEditable (false);
  }

  /**
   * Used by prelude at the start of every action.
   */
  public static void clearErrorMsg()
  { Egtapi.window.Display_ErrMsg.setText("");
  }

  public static void printErrorMsg(String s) {
	
	// A newline is always appended, so a message that already ends in "\n" is followed by a blank
	// line.
	Egtapi.window.Display_ErrMsg.append(s + "\n");
  }

  //---------------------------------------------------------------------
  // Button callback functions
  //---------------------------------------------------------------------

  //---------------------------------------------------------------------
  // Load button class/function
  //---------------------------------------------------------------------
  public static class LoadProg implements ActionListener 
  {
    public LoadProg () { }
    public void actionPerformed (ActionEvent e) 
    { 
      prelude();
      // The trimmed field text becomes the program name for every later file name and for
      // Restart's comparison.
      progFileName = Egtapi.window.Program_Field.programName.getText().trim();
      // Only one simulator runs at a time, so any previous one is killed first.
      if (Comm.isEmacsimRunning())
      { Comm.killEmacsim(); 
	printErrorMsg("Warning: a previously running program has been killed\n");
      }
      // On failure the tables from the previous program are left as they were, because the counts
      // are reset only after a successful load.
      if (loadProgramHelper(progFileName) == -1)
	return;

      // All counts are reset before readDebug, because readDebug queries the simulator for labels
      // and therefore must run after the program is loaded.
      N_DebugVar = 0;
      N_BreakPts = 0;
      Action2.NArrays = 0;
      Action2.NLists = 0;
      readDebug();
      setDisplayReg();

      // The order matters: values are read, then displayed, then breakpoints are placed with their
      // addresses, then the watch windows are rebuilt from the Action2 tables that readDebug
      // filled.
      getVarRecvValues();
      displayVars();
      setAllBreakPoints();
      displayBrkPts();
      setupArrayWatchWindow();
      setupListWatchWindow();
      Action3.showTermin0();
      Action3.truncateTermout0();
      Action3.showTermout0();
     
      // A successful load clears any earlier fatal status, so failsSanityCheck passes again.
      Comm.prog_status = 0;
      printErrorMsg("Program " + progFileName + " is ready");
      postlude();
    }
  }

  //---------------------------------------------------------------------
  // Restart Program button class/function
  // a) kill emacsim
  // b) reload the saved program name
  // c) read the values of variables again
  // d) set all breakpoints again
  //---------------------------------------------------------------------
  public static class Restart implements ActionListener 
  {
    public Restart () {}
    public void actionPerformed (ActionEvent e) 
    {
      prelude();
    
      // Restart keeps the current variable, breakpoint, array and list tables; it does not call
      // readDebug again.
      if (progFileName == null)
      { printErrorMsg("Error: no running program to restart !\n");
	return;
      }
      // Restarting requires the name in the field to be unchanged, compared after trimming.
      if (! progFileName.equals (Egtapi.window.Program_Field.programName.getText().trim()))
      { printErrorMsg("Error: program name has changed !\n");
	printErrorMsg(">> Before: "+progFileName);
	printErrorMsg(">> Now:    "+Egtapi.window.Program_Field.programName.getText().trim());
	return;
      }

      if (Comm.isEmacsimRunning())
	Comm.killEmacsim();
      
      if (loadProgramHelper (progFileName) == -1)
	return;

      // Breakpoints must be set again, because the new simulator process starts with none.
      getVarRecvValues();
      displayVars();
      setAllBreakPoints();
      displayBrkPts();
      setupArrayWatchWindow();
      setupListWatchWindow();
      Action3.showTermin0();
      Action3.truncateTermout0();
      Action3.showTermout0();
      
      // Clearing the status here lets actions run again after an unrecoverable error.
      Comm.prog_status = 0;
      printErrorMsg("Program " + progFileName + " has been restarted");
      printErrorMsg("from the beginning");
      postlude();
    }
  }


  /**
   * Any existing array watch frame is always disposed. When arrays are tracked, the watch button
   * is clicked programmatically (with a 10 ms press) so its listeners build a fresh frame.
   */
  public static void setupArrayWatchWindow()
  { if (Action2.NArrays == 0)
    {  if (Action2.ArrayWatchFrame != null)
        { Action2.ArrayWatchFrame.dispose();
          Action2.ArrayWatchFrame = null;
        }
    }
    else
    { if (Action2.ArrayWatchFrame != null)
      { Action2.ArrayWatchFrame.dispose();
        Action2.ArrayWatchFrame = null;
      }
      Egtapi.window.Display_Var.arrayWatchButton.doClick (10);
    }
  }

  /**
   * Same handling as setupArrayWatchWindow, applied to the list watch frame and the list watch
   * button.
   */
  public static void setupListWatchWindow()
  { if (Action2.NLists == 0)
    {  if (Action2.ListWatchFrame != null)
        { Action2.ListWatchFrame.dispose();
          Action2.ListWatchFrame = null;
        }
    }
    else
    { if (Action2.ListWatchFrame != null)
      { Action2.ListWatchFrame.dispose();
        Action2.ListWatchFrame = null;
      }
      Egtapi.window.Display_Var.listWatchButton.doClick (10);
    }
  }


  /**
   * Returns 0 on success and -1 after printing messages on any failure. Each failure after the
   * simulator starts also kills it.
   */
  public static int loadProgramHelper (String prog)
  {
    String s;
    //---------------------------------------------------------------------
    // Error checks:
    // 1) if `prog' does not exists in the current directory
    // 2) if it does not exists or it is not a 68000 machine program
    //---------------------------------------------------------------------
    if (prog.length() == 0)
    { printErrorMsg("Error: no program name specified");
      return -1;
    }
    // In standalone mode the external "file" command checks the program before the simulator
    // starts. Only the first line of its output is read, after waiting for the process to finish.
    if (Egtapi.StandAlone)
    { s = "";
      try
      {
        Process p = Runtime.getRuntime().exec (new String[] {"file", prog});
        BufferedReader stdInput =
          new BufferedReader(new InputStreamReader(p.getInputStream()));
        try { p.waitFor();  }
        catch(InterruptedException inte) {}
        s = stdInput.readLine();
      }
      catch (IOException e)
      { printErrorMsg("Error: cannot run `file " + prog + "'");
        return -1;
      }

      // Output mentioning "cannot open" is taken to mean the file is missing.
      if (s.contains("cannot open"))
      { printErrorMsg("Error: file `" + prog + "'");
        printErrorMsg("       was not found\n");
        printErrorMsg(">> Did you compile the program using:");
        printErrorMsg("              as255 " + prog +" ??");
        printErrorMsg(">> Are you in the correct directory ??");
        return -1;
      }
      // Any output that does not mention "68000" is rejected as the wrong kind of binary.
      if (! s.contains("68000"))
      { printErrorMsg("Error: file `" + prog + "'");
        printErrorMsg("       is not a 68000 asm prog.\n");
        printErrorMsg(">> Did you compile the program using:");
        printErrorMsg("              as255 " + prog +" ??");
        return -1;
      }
    }

    if (Comm.initEmacsim (prog) == -1)
    { printErrorMsg("Error: tell the professor that'");
      printErrorMsg("     `Comm.initEmacsim("+prog + ")'");
      printErrorMsg("returned the -1 error code !");
      Comm.killEmacsim();
      return -1 ;
    }
    if (Comm.readInit() == -1)
    { printErrorMsg("Error: tell the professor that'");
      printErrorMsg("     `Comm.readInit()'");
      printErrorMsg("returned the -1 error code !");
      Comm.killEmacsim();
      return -1;
    }
    // Both register sets start from the same snapshot. R1 becomes current and R2 the receive
    // buffer, with R2's currInstr cleared.
    Comm.getRegisters (Egtapi.R1);
    Comm.getRegisters (Egtapi.R2);
    Egtapi.R2.currInstr = null;
    Egtapi.currRegSet = Egtapi.R1;
    Egtapi.recvRegSet = Egtapi.R2;

    // On success four values come back, used as the bounds of both memory buffers. A null result
    // leaves the reason in Comm.prog_status.
    int[] limits = Comm.findLimits();
    if (limits == null)
    { if (Comm.prog_status == Const.NO_STOP_LABEL)
      { printErrorMsg("Error: no `Stop' label found\n");
	printErrorMsg("** You must put the `Stop' label");
	printErrorMsg("** after the last instruction ");
	printErrorMsg("** executed by your program"); 
	printErrorMsg("** and `xdef' this `Stop' label");
      }
      else if (Comm.prog_status == Const.NO_END_LABEL)
      { printErrorMsg("Error: no `End' label found\n");
	printErrorMsg("** You must put the `End' label");
	printErrorMsg("** after the end of your program");
	printErrorMsg("** and `xdef' this `End' label");
      }
      else
        printErrorMsg ("Unknown error has occured ?");

      Comm.killEmacsim();
      return -1;
    } 

    // Two same-shaped Memory objects act as current and received buffers; only Mem1 is filled
    // here.
    Egtapi.Mem1 = new Memory(limits[0],limits[1],limits[2],limits[3]);
    Egtapi.Mem2 = new Memory(limits[0],limits[1],limits[2],limits[3]);
    Comm.getMemory(Egtapi.Mem1);
    Egtapi.currMem = Egtapi.Mem1;
    Egtapi.recvMem = Egtapi.Mem2;

    // Mem1 is passed as both memory arguments, together with true.
    Egtapi.window.updateDisplay(Egtapi.R1,Egtapi.R2,Egtapi.Mem1,Egtapi.Mem1,true);
    Comm.prog_status = 0;
    // Turns the indicator green; postlude may turn it red again if the PC is already at Stop.
    Egtapi.window.setGreenStatus();
    return 0;
  }

  //---------------------------------------------------------------------
  // Single Step button class/function
  //---------------------------------------------------------------------
  public static class SingleStep implements ActionListener 
  {
    public SingleStep () { }
    public void actionPerformed (ActionEvent e) 
    { prelude();
      if (failsSanityCheck()) return;
      // Stepping is refused once the PC equals the Stop label's address.
      if (progAtStopLabel())
      { printErrorMsg("Single Step NOT allowed:\n");
	printErrorMsg("** Your program has reached");
	printErrorMsg("** the STOP location !!!");
        return;
      } 
      // After the step, updateState refreshes registers and state, and the terminal output is
      // shown again.
      Comm.execCmd("si");
      SingleStepped = true;
      Egtapi.updateState ();
      Action3.showTermout0();
      postlude();
    }
  }

  //---------------------------------------------------------------------
  // Continue Program button class/function
  //---------------------------------------------------------------------
  public static class Continue implements ActionListener 
  {
    public Continue () { }
    public void actionPerformed (ActionEvent e) 
    { 
      prelude();
      if (failsSanityCheck()) return; 
      // The same Stop check as SingleStep, so execution cannot run past the Stop label.
      if (progAtStopLabel())
      { printErrorMsg("Program Continuation NOT allowed:\n");
	printErrorMsg("** Your program has reached");
	printErrorMsg("** the STOP location !!!");
        return;
      } 
      Comm.execCmd("cont");
      SingleStepped = false;
      Egtapi.updateState ();
      Action3.showTermout0 ();
      // Names the breakpoint whose cached address equals the new PC; if none matches, string
      // concatenation prints "null".
      printErrorMsg("Program stopped at label: `"+findBrkPtNameByAddr(Egtapi.currRegSet.PC)+"'");
      postlude();
    }
  }



  //---------------------------------------------------------------------
  // Callback: after we have selected a new variable data type
  //---------------------------------------------------------------------
  public static class VarDataTypeSelect implements ActionListener 
  {
    public VarDataTypeSelect () { }
    public void actionPerformed (ActionEvent e) 
    { 
      prelude();
      if (failsSanityCheck()) return;
      JComboBox cb = (JComboBox)e.getSource ();
    
      // Only the default type for variables added later changes; existing entries keep their own
      // dataType.
      DisplayVar.selectedDataType = cb.getSelectedIndex();
      postlude();
    }
  }

  //---------------------------------------------------------------------
  // Callback: after we have selected a new register display type
  //---------------------------------------------------------------------
  public static class RegDataTypeSelect implements ActionListener 
  {
    public RegDataTypeSelect () {  }
    public void actionPerformed (ActionEvent e) 
    { 
      prelude();
      if (failsSanityCheck()) return;
      JComboBox cb = (JComboBox)e.getSource ();
      DisplayReg cDReg = null;
    
      // case: find which data reg was used, then try the address regs
      for (int i = 0 ; i < 8 ; i ++)
      { if (cb == Egtapi.window.Display_D[i].displaySel)
        { cDReg = Egtapi.window.Display_D[i]; 
          break;
        }
      }
    
      if (cDReg == null)
      { 
        for (int i = 0 ; i < 8 ; i ++)
        { if (cb == Egtapi.window.Display_A[i].displaySel)
          { cDReg = Egtapi.window.Display_A[i]; 
            break;
          }
        }
      }
      // The result is stored in the panel and that one register is redrawn from the current
      // register set.
      cDReg.selectedDisplay = cb.getSelectedIndex();
      cDReg.update (Egtapi.currRegSet);
      postlude();
    }
  }

  //---------------------------------------------------------------------
  // Callback: after we have selected a new base
  // Change: the number base used for new debug variables
  //---------------------------------------------------------------------
  public static class VarNumberBaseSelect implements ActionListener 
  {
    public VarNumberBaseSelect () {}
    public void actionPerformed (ActionEvent e) 
    { 
      prelude();
      if (failsSanityCheck()) return;
      JComboBox cb = (JComboBox)e.getSource ();
    
      // Only the base used by later AddDebugVar calls changes; existing variables are not
      // reformatted.
      DisplayVar.selectedNumberBase = cb.getSelectedIndex();
      postlude();
    }
  }

  //---------------------------------------------------------------------
  // Callback: after we have selected a new register number base
  //---------------------------------------------------------------------
  public static class RegNumberBaseSelect implements ActionListener 
  {
    public RegNumberBaseSelect () {}
    public void actionPerformed (ActionEvent e) 
    { 
      prelude();
      if (failsSanityCheck()) return;
      JComboBox cb = (JComboBox)e.getSource ();
      DisplayReg cDReg = null;
    
      // case: find which data reg was used, then try the address regs
      for (int i = 0 ; i < 8 ; i ++)
      { if (cb == Egtapi.window.Display_D[i].formatSel)
        { cDReg = Egtapi.window.Display_D[i]; 
          break;
        }
      }
    
      if (cDReg == null)
      { 
        for (int i = 0 ; i < 8 ; i ++)
        { if (cb == Egtapi.window.Display_A[i].formatSel)
          { cDReg = Egtapi.window.Display_A[i]; 
            break;
          }
        }
      }
      // Changing the base also forces the display-type index to 0, 3 or 6 for binary, decimal or
      // hex, in both the combo box and the cached field.
      cDReg.selectedFormat = cb.getSelectedIndex();

      switch (cDReg.selectedFormat)
      { case Const.BINARY: cDReg.displaySel.setSelectedIndex(0); cDReg.selectedDisplay=0; break;
        case Const.DECIMAL: cDReg.displaySel.setSelectedIndex(3); cDReg.selectedDisplay=3; break;
        case Const.HEXADECIMAL: cDReg.displaySel.setSelectedIndex(6); cDReg.selectedDisplay=6; break;
      }
      
      cDReg.update (Egtapi.currRegSet);
      postlude();
    }
  }

  //---------------------------------------------------------------------
  // Class/function: Add Debug Var
  //---------------------------------------------------------------------
  public static class AddDebugVar implements ActionListener 
  {
    public AddDebugVar () {}

    public void actionPerformed (ActionEvent e) 
    { 
      int addr = 0;
      String s = null;
      prelude();
      if (failsSanityCheck()) return;
      JTextField vName = Egtapi.window.Display_Var.varName;
      // The raw text is used, not trimmed, for duplicate checks and storage; only the emptiness
      // test trims it.
      String varName = vName.getText();	
       
      if (varName.trim().length() == 0)
      { printErrorMsg ("Error: no variable name specified");
        return; 
      }
      // Duplicate detection is by exact name, so the same variable cannot be tracked twice with
      // different formats.
      if (findVarName(varName) != -1)
      { printErrorMsg ("Error: debug variable `" + varName + "'");
        printErrorMsg ("       was already added\n");
        printErrorMsg (">> To change its display format,");
        printErrorMsg ("   you will need to remove it first");
        return; 
      }

      int lParenIdx = varName.indexOf('(');
      int rParenIdx = varName.indexOf(')');
      int lBracketIdx = varName.indexOf('[');
      int rBracketIdx = varName.indexOf(']');
      String offset = null;
      String base = null;
      
      // Pointer form checks only the first two characters of the register: "8(a6)" passes, "8(d0)"
      // and "x(a6)" are rejected, and the offset must parse as an int.
      if (lParenIdx != -1 && rParenIdx != -1 && lParenIdx < rParenIdx)
      {
        offset = varName.substring(0, lParenIdx);
        String areg = varName.substring(lParenIdx + 1, rParenIdx);
        
        if (areg.length() < 2 || areg.charAt(0) != 'a' || '0' > areg.charAt(1) || areg.charAt(1) > '7')
        {   
          printErrorMsg("Error: `"+ varName + "' use `" + areg + "' as base reg");
          printErrorMsg("** The base reg must be one of (a0, a1, .., a7)");
          return;
        }
        
        try { Integer.parseInt(offset); }
        catch (Throwable x)
        {
          printErrorMsg("Error: `"+ varName + "' used an illegal offset `" + offset + "'");
          printErrorMsg("** The offset must a number");
          return;    
        }
      
        if (areg.equals("a6"))
          base = "$fp";
        else if (areg.equals("a7"))
          base = "$sp";
        else 
          base = "$" + areg;
      }

      else if (lBracketIdx != -1 && rBracketIdx != -1 && lBracketIdx < rBracketIdx)
      {
        base = varName.substring(0, lBracketIdx);
        offset = varName.substring(lBracketIdx + 1, rBracketIdx);
        if (findVarAddr(base) == -1) 
        {
          printErrorMsg("Error: label `" + base + "' in `"+varName+"' is not found");
          printErrorMsg("** Did you define `" + base + "' with xdef ?");
          return;
        }
        if (findVarAddr(offset) == -1)
        {
          printErrorMsg("Error: label `" + offset + "' in `"+varName+"' is not found");
          printErrorMsg("** Did you define `" + offset + "' with xdef ?");
          return;
        }
      }
      
      else 
      { 
        // A leading '*' or '&' is stripped only to check that the label exists; the stored name
        // keeps the prefix.
        if (varName.charAt(0) == '*' || varName.charAt(0) == '&')
	  s = varName.substring(1);
	else
	  s = varName;

 	if ((addr = findVarAddr(s)) == -1)
	{ 
	  printErrorMsg ("Error: debug variable `" + varName + "'");
	  printErrorMsg ("       was NOT FOUND\n");
	  printErrorMsg ("** Did you define the variable using `xdef' ?");
	  return; 
	}
	  
	// Consider word and long: check that address is even.
	if ((DisplayVar.selectedDataType==Const.UNSIGNED_SHORT || DisplayVar.selectedDataType==Const.SIGNED_SHORT ||
                DisplayVar.selectedDataType==Const.UNSIGNED_INT || DisplayVar.selectedDataType==Const.SIGNED_INT ) && 
		varName.charAt(0) != '&' && varName.charAt(0) != '*')
	{ if (addr%2 != 0)		
          { printErrorMsg ("ERROR: variable `" + varName + "' is a word/long");
            printErrorMsg ("       and its address (" + addr + ") is odd");
	    printErrorMsg ("Accessing word or long variable at odd addr");
	    printErrorMsg ("will cause a program crash !!!");
	    printErrorMsg ("Fix: add the `even' directive BEFORE");
	    printErrorMsg ("     the variable definition and re-compile");
	    return;
          }
        }
      }

      //-----------------------------------
      // Add in new variable to table `varX'
      //-----------------------------------
      if (varX[N_DebugVar]==null)
	varX[N_DebugVar] = new DebugVar ();
      
      varX[N_DebugVar].varName  = varName;		// text string, no space
      varX[N_DebugVar].dataType = DisplayVar.selectedDataType;
      varX[N_DebugVar].numberBase = DisplayVar.selectedNumberBase;
      varX[N_DebugVar].base = base;
      varX[N_DebugVar].offset = offset;

      N_DebugVar ++;
      
      // Every tracked variable is queried again, not just the new one, and then the whole pane is
      // redrawn.
      getVarRecvValues();
      displayVars();

      // Clear text
      vName.setText("");
      postlude();
    }
  }




  //---------------------------------------------------------------------
  // Class/function: Remove Debug Var
  //---------------------------------------------------------------------
  public static class RemoveDebugVar implements ActionListener 
  {
    public RemoveDebugVar () {}

    public void actionPerformed (ActionEvent e) 
    { 
      prelude();
      if (failsSanityCheck()) return;
      JTextField vName = Egtapi.window.Display_Var.varName;
      String varName = vName.getText();	
      int i;
      
      if (varName.trim().length() == 0)
      { printErrorMsg ("Error: no variable name specified");
	return; 
      }
      if ((i = findVarName(varName)) == -1)
      { printErrorMsg ("Error: debug variable `" + varName + "'");
	printErrorMsg ("       was not being tracked right now\n");
	printErrorMsg (">> Remove cannot delete a non-tracking var.");
        return; 
      }
       
      // Later entries shift down to keep the table dense. Example: with N_DebugVar 3 and index 0
      // removed, slots 1 and 2 move to 0 and 1, the count becomes 2, and slot 2 is nulled.
      for (; i < N_DebugVar - 1; i ++)
        varX[i] = varX[i+1];
      N_DebugVar --;
      varX[N_DebugVar] = null;

      getVarRecvValues();
      displayVars();

      // Clear text
      vName.setText("");
      postlude();
    }
  }

  //---------------------------------------------------------------------
  // Class/function: Add Breakpoint 
  //---------------------------------------------------------------------
  public static class AddBreakPoint implements ActionListener 
  {
    public AddBreakPoint () {}

    public void actionPerformed (ActionEvent e) 
    { 
      prelude();
      if (failsSanityCheck()) return;
      JTextField bView = Egtapi.window.Display_BrkPt.breakpointLabel;
      String brkName = bView.getText();	
      String s = null;
      int brkAddr;
       
      if (brkName.trim().length() == 0)
      { printErrorMsg ("Error: no breakpoint specified");
	return; 
      }
      // Rejects a name already in the table, before asking the simulator.
      if (findBrkPtName(brkName) != -1)
      { printErrorMsg ("Error: breakpoint `" + brkName + "'");
	printErrorMsg ("       was already added\n");
	printErrorMsg (">> Adding a breakpoint multiple times");
        printErrorMsg ("   is a useless and wasteful thing");
        return; 
      }
      // The label must resolve to an address; that address is then checked against the existing
      // breakpoints.
      if ((brkAddr = findBrkPtAddr(brkName)) == -1)
      { printErrorMsg ("Error: breakpoint `" + brkName + "'");
	printErrorMsg ("       was not found in the program\n");
	printErrorMsg ("** You may have forgotten to define it");
	printErrorMsg ("** using `xdef' (and re-compile)");
        return; 
      }
      // Two labels at the same address would stop at one place, so the later one is refused with a
      // warning.
      if ((s = findBrkPtNameByAddr(brkAddr)) != null)
      { printErrorMsg ("Warning: the location of breakpoint `" + brkName + "'");
	printErrorMsg ("         is the SAME place as the existing");
	printErrorMsg ("         breakpoint `" + s + "'\n");
	printErrorMsg ("Breakpoint `" + brkName + "' ignored");
        return; 
      }

      // The entry is appended to the table before it is placed in the simulator, with its address
      // already known.
      bpX[N_BreakPts] = new BreakPoint ();
      bpX[N_BreakPts].brkPtName = brkName;
      bpX[N_BreakPts].addr = brkAddr;
      N_BreakPts ++;

      setBreakPoint(brkName);
      displayBrkPts();

      // Clear text
      bView.setText("");
      postlude();
    }
  }


  //---------------------------------------------------------------------
  // Class/function: Remove Breakpoint 
  //---------------------------------------------------------------------
  public static class RemoveBreakPoint implements ActionListener 
  {
    public RemoveBreakPoint () {}

    public void actionPerformed (ActionEvent e) 
    { 
      prelude();
      if (failsSanityCheck()) return;
      JTextField bView = Egtapi.window.Display_BrkPt.breakpointLabel;
      String brkName = bView.getText();	
      int i;
      
      if (brkName.trim().length() == 0)
      { printErrorMsg ("Error: no breakpoint specified");
	return; 
      }
      if ((i = findBrkPtName(brkName)) == -1)
      { printErrorMsg ("Error: breakpoint `" + brkName + "'");
	printErrorMsg ("       is not currently set\n");
	printErrorMsg (">> You cannot remove a non-existing");
	printErrorMsg ("   breakpoint");
        return; 
      }
      // The same dense shift-down as RemoveDebugVar. Stop can be removed here, but
      // setAllBreakPoints adds it again on the next load or restart.
      for (; i < N_BreakPts - 1; i ++)
        bpX[i] = bpX[i+1];
      N_BreakPts --;
      bpX[N_BreakPts] = null;

      // Cleared in the simulator by name after the table is updated.
      clearBreakPoint(brkName);
      displayBrkPts();

      // Clear text
      bView.setText("");
      postlude();
    }
  }



  //---------------------------------------------------------------------
  // Save Debug Data button -- produce the ".egt.<prog>" file
  // (or "egt.<prog>" if that file already exists)
  //
  // The file format is:
  // 1. Debug variable section 
  // 2. Breakpoint section 
  // 3. Array section
  // 4. List section
  //---------------------------------------------------------------------
  public static class SaveDebug implements ActionListener 
  {
    public SaveDebug () { }
    public void actionPerformed (ActionEvent e) 
    { 
      // writer: Java IO calls
      PrintWriter writer = null;
      prelude();
      if (failsSanityCheck()) return;

      // The visible "egt." name is used only if that file already exists; otherwise the hidden
      // ".egt." name is written. readDebug tries the hidden name first.
      String fileName = SaveFilePrefix.substring(1);
      if (! (new File (fileName + progFileName)).exists())
	fileName = SaveFilePrefix;

      // The PrintWriter(String) constructor creates or truncates the file and throws
      // FileNotFoundException if that fails; later println calls report no errors.
      try { writer = new PrintWriter (fileName + progFileName); }
      catch (Throwable x)
      { printErrorMsg ("Error: cannot write `" + fileName + progFileName + "'\n");
        return;
      }

      // Save the debug variable part

      writer.println("# Debug variable section");
      writer.println("# ======================");
      writer.println("# Format:");
      writer.println("#   number-of-entries");
      writer.println("#   entry format:  varName  type  base");
      writer.println("# Type: 0=signed byte, 1=signed short, 2=signed int");
      writer.println("#       3=unsign byte, 4=unsign short, 5=unsign int");
      writer.println("# Base: 0=binary, 1=decimal, 2=hexadecimal");
      writer.println("#");
      // Each section is a count line followed by that many entries, the layout readDebug parses
      // back.
      writer.println(N_DebugVar);
      for (int i = 0 ; i < N_DebugVar ; i ++)
        writer.println((varX[i].varName) + " " + 
	  varX[i].dataType + " " + varX[i].numberBase);

      writer.println("# Breakpoint section");
      writer.println("# ======================");
      writer.println("# Format:");
      writer.println("#   number-of-entries");
      writer.println("#   entry format:  breakpoint-label   address(dec)");
      writer.println("#");

      // Only breakpoint names are written; addresses are recomputed by setAllBreakPoints after the
      // next load.
      writer.println(N_BreakPts);
      for (int i = 0 ; i < N_BreakPts ; i ++)
        writer.println(bpX[i].brkPtName);
     
      //Array Section
    
      writer.println("# Array section");
      writer.println("# ======================");
      writer.println("# Format:");
      writer.println("#   number-of-entries");
      writer.println("#   entry format:  ArrayName  type  size");
      writer.println("#");

      // Array entries are written as name, type and size, in the order readDebug reads them back.
      writer.println(Action2.NArrays);
      for (int i = 0 ; i < Action2.NArrays ; i ++)
        writer.println(Action2.debugArrays[i].name + " " + 
	  Action2.debugArrays[i].type + " " + Action2.debugArrays[i].size); 
 
      //List Section

      writer.println("# List section");
      writer.println("# ======================");
      writer.println("# Format:");
      writer.println("#   number-of-entries");
      writer.println("#   entry format:  ListName  type  followLink");
      writer.println("#");

      writer.println(Action2.NLists);
      for (int i = 0 ; i < Action2.NLists ; i ++)
        writer.println(Action2.debugLists[i].name + " " +
	  Action2.debugLists[i].type + " " + Action2.debugLists[i].followLink); 
    
      printErrorMsg ("Display variable and breakpoint info");
      printErrorMsg ("have been saved in: " + fileName + progFileName);
      // Closing flushes the buffered output; until then the file may be incomplete.
      writer.close();  
      
    }
  }


  //---------------------------------------------------------------------
  // Save Format Button -- produce the ".disp.<prog>" file
  //---------------------------------------------------------------------
  public static class SaveFormat implements ActionListener 
  {
    public SaveFormat () { }
    public void actionPerformed (ActionEvent e) 
    { 
      // writer: Java IO calls
      PrintWriter writer = null;
      prelude();
      if (failsSanityCheck()) return;

      try { writer = new PrintWriter (DispFilePrefix + progFileName); }
      catch (Throwable x)
      { printErrorMsg ("Error: cannot write `" + DispFilePrefix + progFileName + "'\n");
        return;
      }

      // Save the register display settings

      writer.println("# Format: reg#  format  dataType");
      writer.println("#");
      writer.println("# Reg#:");
      writer.println("#       Data registers : 0, 1, 2, 3, 4, 5, 6, 7");
      writer.println("#       Addr registers : 10, 11, 12, 13, 14, 15, 16, 17");
      writer.println("# Format:");
      writer.println("#       0 = binary, 1 = decimal, 2 = hex");
      writer.println("# DataType:");
      writer.println("#       0 = not used, 1 = signed byte, 2 = signed short, 3 = signed int");
      writer.println("#                     4 = unsigned byte, 5 = unsigned short, 6 = unsigned int");
      writer.println("#");
      // Writes 16 lines, numbered 0-7 and 10-17, the numbering setDisplayReg decodes with its < 10
      // test and % 10.
      for (int i = 0 ; i <= 7 ; i ++)
        writer.println(i + " " + 
	  Egtapi.window.Display_D[i].selectedFormat + " " +
	  Egtapi.window.Display_D[i].selectedDisplay);
      for (int i = 0 ; i <= 7 ; i ++)
        writer.println(i+10 + " " + 
	  Egtapi.window.Display_A[i].selectedFormat + " " +
	  Egtapi.window.Display_A[i].selectedDisplay);
    
      printErrorMsg ("Register display info have been");
      printErrorMsg ("saved in: " + DispFilePrefix + progFileName);
      // Closing flushes the output; the messages above print before the file is complete.
      writer.close();  
    }
  }

}
