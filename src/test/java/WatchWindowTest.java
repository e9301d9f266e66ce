/*
 * Exercises the Array Watch and List Watch windows, reached through static Action2 fields, after
 * loading the same test program. Each window is filled by writing a name, and for arrays a size,
 * into its text fields and pressing its add button; the two helpers wrap these steps. The tests
 * check the exact rendering, the red marking of changed elements, that saved watches come back on
 * reload, each refusal message, and the limit of ten entries per window.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import org.junit.Test;

/** Jobs 11 and 12: the Array Watch and List Watch windows. */
public class WatchWindowTest extends GuiTest {

    /**
     * The fields are filled before the click, so the add acts on the new name and size.
     */
    static void addArray(String name, String size) {
        enter(Action2.ArrayWatchWindow.arrayName, name);
        enter(Action2.ArrayWatchWindow.arraySize, size);
        click(Action2.ArrayWatchWindow.addArrayButton);
    }

    static void addList(String name) {
        enter(Action2.ListWatchWindow.listName, name);
        click(Action2.ListWatchWindow.addListButton);
    }

    @Test
    public void arraysAreWatchedInTheirWindow() {
        Display w = start();
        load("prog");
        click(w.Display_Var.arrayWatchButton);
        assertTrue(Action2.ArrayWatchFrame.isShowing());
        addArray("arr", "4");
        // This type applies to x only. arr, added earlier, stays int, while x's rows end in
        // (short) and carry an extra space before the value.
        select(Action2.ArrayWatchWindow.dataType, Const.UNSIGNED_SHORT);
        addArray("x", "2");
        assertEquals("arr[0] = 1         (int)\narr[1] = 2         (int)\narr[2] = 3         (int)\n"
                   + "arr[3] = 4         (int)\n================================\n"
                   + "x[0] =  0         (short)\nx[1] =  0         (short)\n================================\n",
                     Action2.ArrayWatchWindow.output.getText());

        step(2);                                    // moveq #5,%d0; movel %d0,x
        assertTrue(Action2.ArrayWatchWindow.output.getText().contains("x[1] =  5 "));
        // Read as two shorts, the long x shows the stored 5 in its second element, x[1], and that
        // changed element is expected in red.
        assertEquals(Color.RED, colorOf(Action2.ArrayWatchWindow.output, "5 "));

        click(w.saveButton);
        enter(Action2.ArrayWatchWindow.arrayName, "arr");
        // The removal comes after saving, so the reload below can bring arr back only from the
        // saved state.
        click(Action2.ArrayWatchWindow.removeArrayButton);
        assertTrue(Action2.ArrayWatchWindow.output.getText().startsWith("x[0] =  0 "));
        load("prog");                               // the saved two, each in its own slot
        assertTrue(Action2.ArrayWatchWindow.output.getText().startsWith("arr[0] = 1 "));
    }

    @Test
    public void arrayErrors() {
        Display w = start();
        load("prog");
        click(w.Display_Var.arrayWatchButton);
        addArray("", "4");
        assertMsg("Error: no array name specified");
        addArray("arr", "4");
        addArray("arr", "4");
        assertMsg("was already added");
        addArray("nope", "4");
        assertMsg("was NOT FOUND");
        addArray("odd", "4");
        assertMsg("ERROR: array `odd' is a word/long");
        addArray("i", "four");
        assertMsg("ERROR: non-integer array size `four'");
        addArray("i", "0");
        assertMsg("ERROR: illegal array size `0");
        enter(Action2.ArrayWatchWindow.arrayName, "i");
        click(Action2.ArrayWatchWindow.removeArrayButton);
        assertMsg("was not being tracked right now");
        // None of the rejected adds or the failed removal counted: only the one arr remains.
        assertEquals(1, Action2.NArrays);
        for (String a : new String[] {"x", "i", "head", "n1", "n2", "neg", "Start", "Stop", "Sub"})
            addArray(a, "1");
        // arr plus the nine names just added make ten, so this eleventh array is refused.
        addArray("Here", "1");
        assertMsg("Error: no more than 10 arrays");
    }

    @Test
    public void listsAreFollowedInTheirWindow() {
        Display w = start();
        load("prog");
        click(w.Display_Var.listWatchButton);
        assertTrue(Action2.ListWatchFrame.isShowing());
        addList("head");                            // the first element only
        assertEquals("head = 524468\n  ------+\n         \\\n      10 (int)\n        524476\n"
                   + "================================\n", Action2.ListWatchWindow.output.getText());

        enter(Action2.ListWatchWindow.listName, "head");
        click(Action2.ListWatchWindow.removeListButton);
        // With index 1 of the link selector, the list is followed past its first element down to
        // the element whose link is 0, shown as (null).
        select(Action2.ListWatchWindow.followLink, 1);
        addList("head");
        String shown = Action2.ListWatchWindow.output.getText();
        assertTrue(shown, shown.contains("      10 (int)\n        524476\n           \\\n        20 (int)\n"));
        assertTrue(shown, shown.endsWith("          0 (null)\n================================\n"));
        addList("neg");
        assertTrue(Action2.ListWatchWindow.output.getText().contains("     -16 (int)\n"));

        click(w.saveButton);
        enter(Action2.ListWatchWindow.listName, "head");
        click(Action2.ListWatchWindow.removeListButton);
        load("prog");                               // the saved two, each in its own slot
        assertTrue(Action2.ListWatchWindow.output.getText().startsWith("head = "));
    }

    @Test
    public void listErrorsAndTheOutOfRangeWarning() {
        Display w = start();
        load("prog");
        click(w.Display_Var.listWatchButton);
        addList(" ");
        assertMsg("Error: no list name specified");
        addList("head");
        addList("head");
        assertMsg("was already added");
        addList("nope");
        assertMsg("was NOT FOUND");
        addList("odd");
        assertMsg("ERROR: list `odd' contains a long");
        enter(Action2.ListWatchWindow.listName, "n1");
        click(Action2.ListWatchWindow.removeListButton);
        assertMsg("was not being tracked right now");
        addList("bad");
        // The warning does not stop the add. head and bad, plus the eight names below, reach ten,
        // which is why Sub, the eleventh, hits the limit.
        assertMsg("Warning: list address 4294967280");
        assertMsg("is LARGER than the last memory address");
        for (String l : new String[] {"x", "i", "arr", "n1", "n2", "neg", "Start", "Stop"})
            addList(l);
        addList("Sub");
        assertMsg("Error: no more than 10 lists");
    }
}
