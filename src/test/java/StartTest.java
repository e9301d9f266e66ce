/*
 * Starts the program's main window and checks its layout: every display panel exists, the eight
 * data and eight address register rows show their selectors, and the buttons carry icons. A second
 * start with -m checks that the error message area moves out of the main window into a separate
 * Messages Window.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** Job 1: the start, stand-alone, with and without its Messages Window. */
public class StartTest extends GuiTest {

    @Test
    public void mainShowsEveryPanelWithItsIcons() {
        Display w = start();
        assertTrue(w.isShowing());
        assertTrue(Egtapi.StandAlone);
        for (Object panel : new Object[] {w.Display_PC, w.Display_PSR, w.Display_Mem, w.Display_Stack,
                w.Display_Curr_Instr, w.Display_Prev_Instr, w.Program_Field, w.Display_Var, w.Display_BrkPt})
            assertNotNull(panel);
        for (int i = 0; i < 8; i++) {
            assertTrue(w.Display_D[i].displaySel.isShowing());
            assertTrue(w.Display_A[i].formatSel.isShowing());
        }
        assertTrue(w.saveFormatButton.isShowing());
        assertTrue(w.saveButton.isShowing());
        assertNotNull(w.loadButton.getIcon());
        assertNotNull(w.siButton.getIcon());
        // A freshly started window, with no program loaded yet, is expected to show the green
        // light icon.
        assertEquals(w.greenLight, w.statusLabel.getIcon());
        assertTrue(SwingUtilities.isDescendingFrom(w.Display_ErrMsg, w));

        // Stepping with nothing loaded must be refused with a message rather than carried out.
        click(w.siButton);
        assertMsg("there is no programming running");
    }

    @Test
    public void dashMOpensTheMessagesWindow() {
        Display w = start("-m");
        assertTrue(Display.MsgFrame.isShowing());
        assertEquals("Messages Window", Display.MsgFrame.getTitle());
        assertFalse(SwingUtilities.isDescendingFrom(w.Display_ErrMsg, w));
        assertTrue(SwingUtilities.isDescendingFrom(w.Display_ErrMsg, Display.MsgFrame));
    }
}
