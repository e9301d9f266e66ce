import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.Socket;

import javax.swing.UIManager;

public class Egtapi {

  public static boolean StandAlone = true;   // false: Emacsim is reached over Comm.Sock
  public static Display window;

  // two register sets and two memory images: the current one is shown,
  // the received one is read from Emacsim after each step and compared
  public static RegisterSet R1 = new RegisterSet(), R2 = new RegisterSet();
  /**
   * The two references are swapped after every update, so R1 and R2 take turns in each role; read
   * the state through currRegSet and recvRegSet, not R1 and R2.
   */
  public static RegisterSet currRegSet = R1, recvRegSet = R2;
  /**
   * currMem and recvMem are swapped the same way as the register sets.
   */
  public static Memory Mem1, Mem2, currMem, recvMem;

  // ========================================================================
  // egtapi [-m] [HOST PORT]
  //   -m:         messages in their own window
  //   HOST PORT:  remote mode, Emacsim runs as a server there
  public static void main(String[] args)
  {
    int a = 0;
    boolean separateMsgWindow = false;

    // -m is recognised only as the first argument.
    if (a < args.length && args[a].equals("-m")) {
      separateMsgWindow = true;
      a++;
    }
    // Two more arguments mean remote mode; a single leftover argument is ignored and the run stays
    // stand-alone.
    if (a + 1 < args.length) {
      StandAlone = false;
      try {
        // A bad port number or a failed connection ends the program with status 1 before any
        // window opens.
        Comm.Sock = new Socket(args[a], Integer.parseInt(args[a+1]));
      } catch (Exception e) {
        System.out.println(e);
        System.exit(1);
      }
    }

    // plain fonts and a narrow PSR "Save" button keep every control
    // inside the fixed widths of the panels
    UIManager.put("swing.boldMetal", Boolean.FALSE);
    window = new Display(separateMsgWindow);
    window.saveFormatButton.setMargin(new Insets(2, 2, 2, 2));
    window.setTitle("Egtapi: 68000 Assembler Program Debugger");

    window.loadButton.addActionListener(new Action.LoadProg());
    window.siButton.addActionListener(new Action.SingleStep());
    window.contButton.addActionListener(new Action.Continue());
    window.restartButton.addActionListener(new Action.Restart());
    window.saveButton.addActionListener(new Action.SaveDebug());
    window.saveFormatButton.addActionListener(new Action.SaveFormat());
    window.Display_BrkPt.addBrkPtButton.addActionListener(new Action.AddBreakPoint());
    window.Display_BrkPt.removeBrkPtButton.addActionListener(new Action.RemoveBreakPoint());
    // Eight data and eight address register displays, d0 to d7 and a0 to a7.
    for (int i = 0; i < 8; i++) {
      window.Display_D[i].formatSel.addActionListener(new Action.RegNumberBaseSelect());
      window.Display_D[i].displaySel.addActionListener(new Action.RegDataTypeSelect());
      window.Display_A[i].formatSel.addActionListener(new Action.RegNumberBaseSelect());
      window.Display_A[i].displaySel.addActionListener(new Action.RegDataTypeSelect());
    }

    window.addWindowListener(
        new WindowAdapter() {
          public void windowClosing(WindowEvent e) {
            // Emacsim is told to quit before the JVM exits.
            Comm.quitEgtapi();
            System.exit(0);
          } } );
    window.pack();
    window.setVisible(true);
  } /* main() */


  // ========================================================================
  // After `si' or `cont': read the registers and memory, show them against
  // the current ones, make them current, and refresh the other displays
  public static void updateState()
  {
    Comm.getRegisters(recvRegSet);
    // A non-zero status stops the update before anything is shown or swapped, so the current state
    // stays as it was.
    if (Comm.prog_status != 0) return;
    Comm.getMemory(recvMem);
    if (Comm.prog_status != 0) return;

    // Shown before the swap, while currRegSet and currMem still hold the previous state to compare
    // against.
    window.updateDisplay(recvRegSet, currRegSet, recvMem, currMem, false);

    // Swap rather than copy: the old current set becomes the buffer the next read fills.
    RegisterSet r = currRegSet;
    currRegSet = recvRegSet;
    recvRegSet = r;
    Memory m = currMem;
    currMem = recvMem;
    recvMem = m;

    Action.getVarRecvValues();
    Action.displayVars();
    Action.displayBrkPts();
    // The watch windows are refreshed only when they have been opened.
    if (Action2.ArrayWatchFrame != null) {
      Action2.getArrayRecvValues();
      Action2.displayArrays();
    }
    if (Action2.ListWatchFrame != null)
      Action2.displayLists();
  } /* updateState() */

} /* Egtapi */
