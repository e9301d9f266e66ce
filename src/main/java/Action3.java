/*
 * Copies the terminal files termin0 and termout0 from the working directory into their text areas
 * in the main window, and can empty termout0.
 */
import java.io.File;
import java.io.PrintWriter;
import java.util.Scanner;

public class Action3 {

  // ========================================================================
  public static void showTermin0()
  {
    String line;
    Scanner sc;
    File termin0 = new File("./termin0");

    // Cleared first, so a file that cannot be opened leaves the area empty.
    Egtapi.window.Display_termin0.setText("");
    try {
      sc = new Scanner(termin0);
    } catch (Throwable e) { return; }  // nothing to show if the file can't be opened
    
    while (sc.hasNextLine()) {
      line = sc.nextLine();
      // Each line is indented by two spaces.
      Egtapi.window.Display_termin0.append("  " + line + "\n");
    }
    sc.close();

  } /* showTermin0() */


  // ========================================================================
  public static void truncateTermout0()
  {
    try {
      // Opening a PrintWriter on the path truncates the file to zero length, creating it if
      // absent; failures are ignored.
      PrintWriter pw = new PrintWriter("termout0");
      pw.close();
    } catch (Throwable exc) { };
  }


  // ========================================================================
  public static void showTermout0()
  {
    String line;
    Scanner sc;
    File termout0 = new File("./termout0");

    Egtapi.window.Display_termout0.setText("");
    try {
      sc = new Scanner(termout0);
    } catch (Throwable exc) { return; }
    
    while (sc.hasNextLine()) {
      line = sc.nextLine();
      Egtapi.window.Display_termout0.append("  " + line + "\n");
    }
    sc.close();
  }


} /* Action3 */
