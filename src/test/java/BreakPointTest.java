/*
 * Drives the breakpoint controls of a freshly started debugger on the program prog. It checks the
 * listed breakpoints after adds, a removal, a continue and a reload, and the message each refused
 * request leaves.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 7: breakpoints, added and removed in egtapi and in Emacsim. */
public class BreakPointTest extends GuiTest {

    @Test
    public void breakpointsAreAddedAndRemoved() {
        Display w = start();
        load("prog");
        breakAt("Sub");
        breakAt("Here");
        click(w.saveButton);
        assertEquals("Stop\nSub\nHere\n", w.Display_BrkPt.output.getText());

        enter(w.Display_BrkPt.breakpointLabel, "Sub");
        click(w.Display_BrkPt.removeBrkPtButton);
        assertEquals("Stop\nHere\n", w.Display_BrkPt.output.getText());
        // With Sub removed, continuing runs into Sub and stops at Here, four bytes past Sub's
        // start.
        cont();
        assertMsg("Program stopped at label: `Here'");
        load("prog");                               // the saved three, each in its own slot
        assertEquals("Stop\nSub\nHere\n", w.Display_BrkPt.output.getText());
    }

    @Test
    public void breakpointErrors() {
        Display w = start();
        load("prog");
        breakAt("");
        assertMsg("Error: no breakpoint specified");
        // Loading already set Stop, so adding it again is refused.
        breakAt("Stop");
        assertMsg("was already added");
        breakAt("nope");
        assertMsg("was not found in the program");
        // Done has no code of its own, so it has the same address as Stop.
        breakAt("Done");
        assertMsg("is the SAME place as the existing");
        enter(w.Display_BrkPt.breakpointLabel, "Sub");
        click(w.Display_BrkPt.removeBrkPtButton);
        assertMsg("is not currently set");
        assertEquals("Stop\n", w.Display_BrkPt.output.getText());
    }
}
