/*
 * Keeps up to ten watched arrays and ten watched linked lists in fixed static tables and draws
 * their memory contents into two Swing watch windows. Button listeners validate a name typed into
 * a window, ask the emulator with an "x/d" command whether the symbol exists, check its address
 * alignment, then append a table entry and redraw. Each redraw reads memory through
 * Comm.getVariable: arrays element by element at computed offsets, and lists by walking nodes made
 * of a value followed by a next pointer. The window fields must already be set by the open
 * listeners before any display, add or remove routine runs, because those routines use them
 * directly.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComboBox;
import javax.swing.JFrame;

public class Action2 {
  /**
   * Tracked arrays in insertion order; only the first NArrays slots are live, and removal shifts
   * later entries down so the live slots never have gaps.
   */
  static MyArray debugArrays[] = new MyArray[10];
  /**
   * Number of live entries in debugArrays; AddDebugArray refuses new entries once it equals the
   * table length of 10.
   */
  static int NArrays;

  /**
   * Tracked lists, kept the same gap-free way as debugArrays.
   */
  static MyList debugLists[] = new MyList[10];
  /**
   * Number of live entries in debugLists, capped at the table length of 10 by AddDebugList.
   */
  static int NLists;

  /**
   * Set by openArrayWatch and used by every array display, add and remove routine, so it must be
   * set before they run.
   */
  static DisplayArrayWatch ArrayWatchWindow = null;
  /**
   * Non-null while the array window is open; set back to null on close, so openArrayWatch knows
   * whether an old frame needs disposing.
   */
  static JFrame ArrayWatchFrame = null;

  /**
   * Set by openListWatch and required by displayLists, printListElem and the list add and remove
   * listeners.
   */
  static DisplayListWatch ListWatchWindow = null;
  /**
   * Non-null while the list window is open, cleared on close just like ArrayWatchFrame.
   */
  static JFrame ListWatchFrame = null;

  // ========================================================================
  public static int findArrayName(String name_)
  {
    int i;

    // Linear search over the live slots by exact name as typed, so "*buf" and "buf" count as
    // different entries; returns the slot index or -1.
    for (i = 0; i < NArrays; i++)
      if (name_.equals(debugArrays[i].name))
        return i;

    return -1;
  } /* findArrayName() */


  // ========================================================================
  public static void getArrayRecvValues()
  {
    // Refreshes recvValue for every tracked array from target memory and leaves currValue alone,
    // so displayArrays can compare the two.
    int i, k, nBytes, addr;
    String addrStr;

    for (i = 0; i < NArrays; i++) {
      // Element width follows the type: shorts take 2 bytes, ints take 4, and bytes or any
      // unlisted type take 1.
      switch (debugArrays[i].type) {
        case Const.SIGNED_SHORT: case Const.UNSIGNED_SHORT: nBytes = 2; break;
        case Const.SIGNED_INT: case Const.UNSIGNED_INT: nBytes = 4; break;
        case Const.SIGNED_BYTE: case Const.UNSIGNED_BYTE:
        default: nBytes = 1;
      }
      // The base address is looked up from the stored name on every refresh.
      addr = Action.findVarAddr(debugArrays[i].name);
      for (k = 0; k < debugArrays[i].size; k++) {
        // Each element address is the base plus k times the width; e.g. base 0x1000, a short type
        // and k = 3 give "0x1006".
        addrStr = String.format("0x%x", (addr + k*nBytes));
        debugArrays[i].recvValue[k] = Comm.getVariable(addrStr, debugArrays[i].type);
      }
    }
  } /* getArrayRecvValues() */


  // ========================================================================
  public static void displayArrays()
  {
    int i, k;

    // The pane is made editable only while it is rewritten and locked again at the end.
    ArrayWatchWindow.output.setEditable(true);
    ArrayWatchWindow.output.clear();
    for (i = 0; i < NArrays; i++) {
      for (k = 0; k < debugArrays[i].size; k++) {
        // %-8s pads the label to at least eight characters, so short labels line up.
        ArrayWatchWindow.append(String.format("%-8s", debugArrays[i].name
                                              + "[" + k + "] = "), Color.BLACK);
        // Blue marks a value unchanged since the last display and red one that changed; because
        // currValue starts as all zeros, any nonzero element shows red on its first display.
        if (debugArrays[i].recvValue[k] == debugArrays[i].currValue[k])
          ArrayWatchWindow.output.append(Action.makeFormat(debugArrays[i].recvValue[k],
                                                    debugArrays[i].type,
                                                    Const.DECIMAL),
                                         Color.BLUE);
        else ArrayWatchWindow.output.append(Action.makeFormat(debugArrays[i].recvValue[k],
                                                       debugArrays[i].type,
                                                       Const.DECIMAL),
                                            Color.RED);
        // Appends a width tag after the value, matching the widths used in getArrayRecvValues.
        switch (debugArrays[i].type) {
          case Const.SIGNED_SHORT: case Const.UNSIGNED_SHORT: ArrayWatchWindow.output.append(" (short)\n", Color.BLACK); break;
          case Const.UNSIGNED_BYTE: case Const.SIGNED_BYTE: ArrayWatchWindow.output.append(" (byte)\n", Color.BLACK); break;
          case Const.UNSIGNED_INT: case Const.SIGNED_INT: ArrayWatchWindow.output.append(" (int)\n", Color.BLACK); break;
          default: ;  // Dead Code: Should NOT reach here
        }
        // Copied after printing so the next refresh compares against what is now on screen.
        debugArrays[i].currValue[k] = debugArrays[i].recvValue[k];
      }
      ArrayWatchWindow.output.append("================================\n", Color.BLACK);
    }
    ArrayWatchWindow.output.setEditable(false);
  } /* displayArrays() */


  // ========================================================================
  public static int findListName(String name_)
  {
    int i;

    // Same exact-name linear search as findArrayName, over the live list slots.
    for (i = 0; i < NLists; i++)
      if (name_.equals(debugLists[i].name))
        return i;

    return -1;
  } /* findListName() */


  // ========================================================================
  public static void displayLists()
  {
    int i, c, altFormat;
    long head, data = 0;
    String addrStr="", nullAddr;

    ListWatchWindow.output.setEditable(true);
    ListWatchWindow.output.clear();
    for (i = 0; i < NLists; i++) {
      // The list variable holds the address of the first node, read as an unsigned int; a zero
      // head is tagged "(null)" and the walk below never starts.
      head = Comm.getVariable(debugLists[i].name, Const.UNSIGNED_INT);
      if (head==0) nullAddr = " (null)"; else nullAddr = "";
      ListWatchWindow.output.append(debugLists[i].name+" = ", Color.MAGENTA);
      // A head past the end of simulated memory is shown in red with a warning, and that whole
      // list is skipped instead of read.
      if (head > Egtapi.currMem.mem_EndAddr) {
        ListWatchWindow.output.append(head+nullAddr+"\n", Color.RED);
        printAddrOutOfRangeMsg("list", head);
        continue;
      } else ListWatchWindow.output.append(head+nullAddr+"\n", Color.MAGENTA);
      c = 0;
      // if followLink is false, only print the first elem of list
      // and we bail out when c becomes 1
      while (  ((c==0) || (debugLists[i].followLink==1)) &&
               (head != 0)  ) {
        addrStr = String.format("0x%x", head);
        // Each node is its value followed directly by a 4-byte next pointer; type codes 0 and 2
        // read a 2-byte value, 1 and 3 a 4-byte one. E.g. type 1 at head 0x2000 reads data at
        // 0x2000 and the next pointer at 0x2004.
        switch (debugLists[i].type) {
          case 0: data = Comm.getVariable(addrStr, Const.SIGNED_SHORT); head += 2; break;
          case 1: data = Comm.getVariable(addrStr, Const.SIGNED_INT); head += 4; break;
          case 2: data = Comm.getVariable(addrStr, Const.UNSIGNED_SHORT); head += 2; break;
          case 3: data = Comm.getVariable(addrStr, Const.UNSIGNED_INT); head += 4; break;
        }
        addrStr = String.format("0x%x", head);
        head = Comm.getVariable(addrStr, Const.UNSIGNED_INT);  // get address of next node
        // printListElem() draws the "------+" connector for the first
        //   element (c == 0) and indents each element by c+2 levels
        altFormat = debugLists[i].type % 2;
        // type % 2 gives 0 for types 0 and 2 (tagged short) and 1 for types 1 and 3 (tagged int);
        // head is already the next node's address here.
        printListElem(data, head, altFormat, c);
        // stop following links past the last memory address
        if (head > Egtapi.currMem.mem_EndAddr) break;
        // Besides limiting the walk, c sets the indent depth, so each later node is drawn two
        // spaces further right.
        c++;
      }
      ListWatchWindow.output.append("================================\n", Color.BLACK);
    }
    ListWatchWindow.output.setEditable(false);
  } /* displayLists() */


  // ========================================================================
  public static void printListElem(long elem, long addr, int altFormat,
                                   int nIndents)
  {
    // Draws one node as a diagonal step: a connector for the first node, a backslash, the value
    // with its width tag, then the next-node address under it. Each row is indented by nIndents+2
    // pairs of spaces, e.g. nIndents 1 gives six spaces.
    int i;
    String nullAddr = null;

    if (nIndents == 0)
      ListWatchWindow.output.append("  ------+\n", Color.MAGENTA);
    for (i = 0; i < nIndents+2; i++)
      ListWatchWindow.output.append("  ", Color.MAGENTA);
    ListWatchWindow.output.append("     \\\n", Color.MAGENTA);
    for (i = 0; i < nIndents+2; i++)
      ListWatchWindow.output.append("  ", Color.MAGENTA);
    ListWatchWindow.output.append(String.format("%4d", elem), Color.BLUE);
    if (altFormat == 0) ListWatchWindow.output.append(" (short)\n", Color.BLUE);
    else /* altFormat == 1 */ ListWatchWindow.output.append(" (int)\n", Color.BLUE);
    for (i = 0; i < nIndents+2; i++)
      ListWatchWindow.output.append("  ", Color.MAGENTA);

    // addr is the next pointer; zero is tagged "(null)" and also ends the walk in displayLists.
    if (addr == 0) nullAddr = " (null)"; else nullAddr = "";
    // An address past memory end is drawn in red with a warning; displayLists checks the same
    // value and leaves its loop.
    if (addr > Egtapi.currMem.mem_EndAddr) {
      ListWatchWindow.output.append("    "+addr+nullAddr+"\n", Color.RED);
      printAddrOutOfRangeMsg("list", addr);
      return;
    }
    ListWatchWindow.output.append("    "+addr+nullAddr+"\n", Color.MAGENTA);
  } /* printListElem() */


  // ========================================================================
  public static void printAddrOutOfRangeMsg(String name, long addr)
  {
    // Prints a four-line warning through Action.printErrorMsg; name labels the kind of structure,
    // and every caller here passes "list".
    Action.printErrorMsg("Warning: " + name + " address " + addr);
    Action.printErrorMsg("         is LARGER than the last memory address !!\n");
    Action.printErrorMsg("** No further list elements are printed");
    Action.printErrorMsg("** to prevent Egtapi from crashing.");
  } /* printAddrOutOfRangeMsg() */



  // ========================================================================
  public static class openArrayWatch implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      // Every open replaces any existing array window, so at most one frame exists at a time; the
      // table of tracked arrays is kept and shown again in the new window.
      Action.prelude();
      if (Action.failsSanityCheck()) return;

      if (ArrayWatchFrame != null) {
        ArrayWatchFrame.dispose();
        ArrayWatchFrame = null;
      }
      ArrayWatchFrame = new JFrame("Array Watch Window");
      ArrayWatchWindow = new DisplayArrayWatch(Egtapi.window.fB, new Dimension(400,570));
      ArrayWatchFrame.addWindowListener(
          new WindowAdapter() {
            // Closing drops only the frame reference; ArrayWatchWindow and the tracked arrays stay
            // as they are.
            public void windowClosing(WindowEvent e) {
              ArrayWatchFrame.dispose();
              ArrayWatchFrame = null;
            } } );
      ArrayWatchFrame.add(ArrayWatchWindow.p);
      ArrayWatchFrame.setSize(420,685);
      ArrayWatchFrame.setLocationRelativeTo(null);
      ArrayWatchFrame.setVisible(true);
      // Values are fetched before drawing so the new window shows current memory.
      getArrayRecvValues();
      displayArrays();

      Action.postlude();
    } /* actionPerformed() */
  } /* openArrayWatch */


  // ========================================================================
  public static class openListWatch implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      Action.prelude();
      if (Action.failsSanityCheck()) return;

      // Same replace-then-redraw sequence as the array window; lists need no separate fetch
      // because displayLists reads memory itself.
      if (ListWatchFrame != null) {
        ListWatchFrame.dispose();
        ListWatchFrame = null;
      }
      ListWatchFrame = new JFrame("List Watch Window");
      ListWatchWindow = new DisplayListWatch(Egtapi.window.fB, new Dimension(400,570));
      ListWatchFrame.addWindowListener(
          new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
              ListWatchFrame.dispose();
              ListWatchFrame = null;
            } } );
      ListWatchFrame.add(ListWatchWindow.p);
      ListWatchFrame.setSize(420,685);
      ListWatchFrame.setLocationRelativeTo(null);
      ListWatchFrame.setVisible(true);
      displayLists();

      Action.postlude();
    } /* actionPerformed() */
  } /* openListWatch */


  // ========================================================================
  public static class SelectArrayDataType implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      Action.prelude();
      if (Action.failsSanityCheck()) return;

      // The combo index becomes the type of the next added array and is compared against Const
      // type codes, so the combo entries must be ordered to match those codes.
      DisplayArrayWatch.selectedDataType = ((JComboBox)e.getSource()).getSelectedIndex();

      Action.postlude();
    } /* actionPerformed() */
  } /* SelectArrayDataType */


  // ========================================================================
  public static class AddDebugArray implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      int code, size, addr;
      String str = null, tmpName, varName, reply;

      // Checks run in order: non-blank name, not yet tracked, symbol known to the emulator, even
      // address for word or long types, integer size of at least 1, and a free slot; any failure
      // prints a message and returns without adding.
      Action.prelude();
      if (Action.failsSanityCheck()) return;

      // Error checking: if the array name is empty
      tmpName = ArrayWatchWindow.arrayName.getText();
      if (tmpName.trim().length() == 0) {
        Action.printErrorMsg("Error: no array name specified");
        return;
      }

      // Error checking: if specified name was already tracked
      if (findArrayName(tmpName) != -1) {
        Action.printErrorMsg("Error: debug array `" + tmpName + "'");
        Action.printErrorMsg("       was already added\n");
        Action.printErrorMsg(">> To change its display format,");
        Action.printErrorMsg("   you will need to remove it first");
        return;
      }

      // Error checking: if specified name is not found
      if (tmpName.charAt(0) == '*') {
        // A leading '*' is removed only for the emulator lookup; the entry is stored under the
        // name as typed.
        varName = tmpName.substring(1);
      } else {
        varName = tmpName;
      }
      // A reply containing "egtapi" is treated as the emulator reporting that the name did not
      // resolve.
      Comm.EmacsimWriteLn("x/d " + varName);
      reply = Comm.EmacsimReadLn();
      if (reply.contains("egtapi")) {
        Action.printErrorMsg("Error: debug array `" + varName + "'");
        Action.printErrorMsg("       was NOT FOUND\n");
        Action.printErrorMsg("** The array name is not an address or");
        Action.printErrorMsg("** the name was NOT exported in the program");
        Action.printErrorMsg("** using the `xdef' or `global' directive");
        return;
      }
      
      // Error checking: if specified name has odd address
      Comm.findMarker();
      // The symbol's address is parsed from the same reply.
      addr = Comm.extractHexInt(reply, 1);
      if ((DisplayArrayWatch.selectedDataType == Const.SIGNED_SHORT) ||
          (DisplayArrayWatch.selectedDataType == Const.UNSIGNED_SHORT) ||
          (DisplayArrayWatch.selectedDataType == Const.SIGNED_INT) ||
          (DisplayArrayWatch.selectedDataType == Const.UNSIGNED_INT)) {
        // Names starting with '*' skip the odd-address check, and byte types skip it entirely;
        // e.g. a short array at 4097 is rejected and one at 4096 is accepted.
        if ((ArrayWatchWindow.arrayName.getText().charAt(0) != '*') &&
            ((addr % 2) != 0)) {
          Action.printErrorMsg("ERROR: array `" + ArrayWatchWindow.arrayName.getText() + "' is a word/long");
          Action.printErrorMsg("       and its address " + "(" + addr + ") is odd");
          Action.printErrorMsg("Accessing word or long array at odd addr");
          Action.printErrorMsg("will cause a program crash !!!");
          Action.printErrorMsg("Fix: add the `even' directive BEFORE");
          Action.printErrorMsg("     the array definition and re-compile");
          return;
        }
      }

      // code only appears in the parse-error message.
      code = -4444;
      try{
        str = ArrayWatchWindow.arraySize.getText();
        // Empty or non-numeric text makes parseInt throw, and the catch reports it.
        size = Integer.parseInt(str);
      } catch (Throwable exc) {
        Action.printErrorMsg("ERROR: non-integer array size `" + str + "'");
        Action.printErrorMsg("code = " + code);
        return;
      }

      // Error checking: if size specified <= 0
      if (size <= 0) {
        Action.printErrorMsg("ERROR: illegal array size `" + size + "\n");
        Action.printErrorMsg("Must be >= 1 !!!");
        return;
      }

      if (NArrays == debugArrays.length) {
        Action.printErrorMsg("Error: no more than " + debugArrays.length + " arrays");
        Action.printErrorMsg("       can be tracked at once");
        return;
      }
      // Both value arrays start zeroed at the requested size.
      debugArrays[NArrays] = new MyArray();
      debugArrays[NArrays].name = tmpName;
      debugArrays[NArrays].size = size;
      debugArrays[NArrays].type = DisplayArrayWatch.selectedDataType;
      debugArrays[NArrays].currValue = new long[debugArrays[NArrays].size];
      debugArrays[NArrays].recvValue = new long[debugArrays[NArrays].size];
      NArrays++;

      // Reads memory for all tracked arrays and then redraws; the input fields are cleared only
      // after a successful add.
      getArrayRecvValues();
      displayArrays();

      ArrayWatchWindow.arrayName.setText("");
      ArrayWatchWindow.arraySize.setText("");

      Action.postlude();
    }  /* actionPerformed() */
  } /* class AddDebugArray */


  // ========================================================================
  public static class RemoveDebugArray implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      int i, loc;
      String tmpName;

      Action.prelude();
      if (Action.failsSanityCheck()) return;

      // Error checking: if the array name is empty
      tmpName = ArrayWatchWindow.arrayName.getText();
      if (tmpName.trim().length() == 0) {
        Action.printErrorMsg("Error: no array name specified");
        return;
      }

      // Error checking: if specified name was not being tracked
      loc = findArrayName(tmpName);
      if (loc == -1) {
        Action.printErrorMsg("Error: debug array `" + tmpName + "'");
        Action.printErrorMsg("       was not being tracked right now\n");
        Action.printErrorMsg(">> Remove cannot delete a non-tracking array.");
        return;
      }
      // Shifts later entries down one slot; e.g. removing slot 1 of 4 moves slots 2 and 3 to 1 and
      // 2, then the freed last slot is nulled.
      for (i = loc; i < NArrays-1; i++)
        debugArrays[i] = debugArrays[i+1];
      NArrays--;
      debugArrays[NArrays] = null;

      getArrayRecvValues();
      displayArrays();

      ArrayWatchWindow.arrayName.setText("");
      ArrayWatchWindow.arraySize.setText("");

      Action.postlude();
    }  /* actionPerformed() */
  } /* class RemoveDebugArray */


  // ========================================================================
  public static class SelectListDataType implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      Action.prelude();
      if (Action.failsSanityCheck()) return;

      // The combo index is used directly as the 0 to 3 type code that displayLists switches on.
      DisplayListWatch.selectedDataType = ((JComboBox)e.getSource()).getSelectedIndex();

      Action.postlude();
    } /* actionPerformed() */
  } /* SelectListDataType */


  // ========================================================================
  public static class AddDebugList implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      int selectedValue, addr;
      String tmpName, varName, reply;

      Action.prelude();
      if (Action.failsSanityCheck()) return;

      // Error checking: if the list name is empty
      tmpName = ListWatchWindow.listName.getText();
      if (tmpName.trim().length() == 0) {
        Action.printErrorMsg("Error: no list name specified");
        return;
      }

      // Error checking: if specified name was already tracked
      if (findListName(tmpName) != -1) {
        Action.printErrorMsg("Error: debug list `" + tmpName + "'");
        Action.printErrorMsg("       was already added\n");
        Action.printErrorMsg(">> To change its display format,");
        Action.printErrorMsg("   you will need to remove it first");
        return;
      }

      // Error checking: if specified name is not found
      if (tmpName.charAt(0) == '*') {
        varName = tmpName.substring(1);
      } else {
        varName = tmpName;
      }
      Comm.EmacsimWriteLn("x/d " + varName);
      reply = Comm.EmacsimReadLn();
      if (reply.contains("egtapi")) {
        Action.printErrorMsg("Error: debug list `" + varName + "'");
        Action.printErrorMsg("       was NOT FOUND\n");
        Action.printErrorMsg("** The list name is not an address or");
        Action.printErrorMsg("** the name was NOT exported in the program");
        Action.printErrorMsg("** using the `xdef' or `global' directive");
        return;
      }
      
      // Error checking: if specified name has odd address
      Comm.findMarker();
      addr = Comm.extractHexInt(reply, 1);
      // Unlike arrays, every list is checked for an even address, whatever its type or a leading
      // '*'.
      if ((addr % 2) != 0) {
        Action.printErrorMsg("ERROR: list `" + ListWatchWindow.listName.getText() + "' contains a long");
        Action.printErrorMsg("       and its address " + "(" + addr + ") is odd");
        Action.printErrorMsg("Accessing a long value at an odd addr");
        Action.printErrorMsg("will cause a program crash !!!");
        Action.printErrorMsg("Fix: add the `even' directive BEFORE");
        Action.printErrorMsg("     the list definition and re-compile");
        return;
      }

      if (NLists == debugLists.length) {
        Action.printErrorMsg("Error: no more than " + debugLists.length + " lists");
        Action.printErrorMsg("       can be tracked at once");
        return;
      }
      // Stored as followLink; displayLists walks past the first node only when it equals 1.
      selectedValue = ListWatchWindow.followLink.getSelectedIndex();
      debugLists[NLists] = new MyList();
      debugLists[NLists].name = tmpName;
      debugLists[NLists].type = DisplayListWatch.selectedDataType;
      debugLists[NLists].followLink = selectedValue;
      NLists++;

      // The list name field is cleared only after a successful add.
      displayLists();

      ListWatchWindow.listName.setText("");

      Action.postlude();
    }  /* actionPerformed() */
  } /* class AddDebugList */


  // ========================================================================
  public static class RemoveDebugList implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      int i, loc;
      String tmpName;

      Action.prelude();
      if (Action.failsSanityCheck()) return;

      // Error checking: if the list name is empty
      tmpName = ListWatchWindow.listName.getText();
      if (tmpName.trim().length() == 0) {
        Action.printErrorMsg("Error: no list name specified");
        return;
      }

      // Error checking: if specified name was not being tracked
      loc = findListName(tmpName);
      if (loc == -1) {
        Action.printErrorMsg("Error: debug list `" + tmpName + "'");
        Action.printErrorMsg("       was not being tracked right now\n");
        Action.printErrorMsg(">> Remove cannot delete a non-tracking list.");
        return;
      }
      // Same downward shift as RemoveDebugArray, then the freed last slot is nulled.
      for (i = loc; i < NLists-1; i++)
        debugLists[i] = debugLists[i+1];
      NLists--;
      debugLists[NLists] = null;

      displayLists();

      ListWatchWindow.listName.setText("");

      Action.postlude();
    }  /* actionPerformed() */
  } /* class RemoveDebugList */


} /* Action2 */
