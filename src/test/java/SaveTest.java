/*
 * Saves watched variables, breakpoints, an array, a list and register display formats. Each is
 * saved first under a name blocked by a folder, to see the write error, and then for real. A fresh
 * start and load of prog must then bring each one back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/** Jobs 9 and 10: the saved variables, breakpoints, arrays and lists, and the saved register formats. */
public class SaveTest extends GuiTest {

    @Test
    public void savedDebugInfoLoadsBack() throws Exception {
        Display w = start();
        load("prog");
        watch("x");
        breakAt("Sub");
        click(w.Display_Var.arrayWatchButton);
        enter(Action2.ArrayWatchWindow.arrayName, "arr");
        enter(Action2.ArrayWatchWindow.arraySize, "4");
        click(Action2.ArrayWatchWindow.addArrayButton);
        click(w.Display_Var.listWatchButton);
        enter(Action2.ListWatchWindow.listName, "head");
        click(Action2.ListWatchWindow.addListButton);
        new File(".egt.prog").mkdir();              // a name that can't be written
        click(w.saveButton);
        assertMsg("Error: cannot write `.egt.prog'");
        new File(".egt.prog").delete();
        click(w.saveButton);
        assertMsg("have been saved in: .egt.prog");

        // The second start opens a new window; what shows after this load is read back from
        // .egt.prog.
        start();
        load("prog");
        assertEquals("x        = 0         (int)\n", Egtapi.window.Display_Var.output.getText());
        assertEquals("Stop\nSub\n", Egtapi.window.Display_BrkPt.output.getText());
        assertTrue(Action2.ArrayWatchWindow.output.getText().startsWith("arr[0] = 1 "));
        // head holds the address of n1, 0x800b4 = 524468.
        assertTrue(Action2.ListWatchWindow.output.getText().startsWith("head = 524468\n"));

        write("egt.prog", "");                      // when egt.prog exists, it is the one written
        click(Egtapi.window.saveButton);
        assertMsg("have been saved in: egt.prog");
        // The saved list line is head followed by 1 and 0; the 1 matches the list type index that
        // start selects.
        assertTrue(new String(Files.readAllBytes(Paths.get("egt.prog"))).contains("\nhead 1 0\n"));
    }

    @Test
    public void savedRegisterFormatsLoadBack() {
        Display w = start();
        load("prog");
        // No .disp.prog exists before the first save, and load says so.
        assertMsg("No display information file for `prog'");
        select(w.Display_D[3].formatSel, Const.HEXADECIMAL);
        select(w.Display_A[2].formatSel, Const.DECIMAL);
        select(w.Display_A[2].displaySel, 2);       // SS
        new File(".disp.prog").mkdir();
        click(w.saveFormatButton);
        assertMsg("Error: cannot write `.disp.prog'");
        new File(".disp.prog").delete();
        click(w.saveFormatButton);
        assertTrue(new File(".disp.prog").exists());

        start();
        load("prog");
        assertEquals(Const.HEXADECIMAL, Egtapi.window.Display_D[3].formatSel.getSelectedIndex());
        // D3 comes back in hexadecimal, showing 0 as 0x0 with its decimal value after it.
        assertEquals("0x0 (0 (dec))", Egtapi.window.Display_D[3].output.getText());
        assertEquals("0 0", Egtapi.window.Display_A[2].output.getText());
    }
}
