/*
 * Drives the variable watch panel and the per-register displays against a loaded test program, and
 * compares the exact text they produce. The tests cover formatting and recolouring as the program
 * steps, a read made after the child processes are gone, the message for each rejected expression,
 * and each register row's own base and width.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import org.junit.Test;

/** Jobs 6 and 8: watched variables, and the register display formats. */
public class WatchTest extends GuiTest {

    @Test
    public void watchedVariablesFollowTheProgram() {
        Display w = start();
        load("prog");
        watch("x");
        watch("&x");
        watch("*head");
        watch("arr[i]");
        // Base and type choices apply only to variables added after them. In the expected text, x
        // through arr[i] stay decimal int, i alone is hex, and odd shows eight binary digits.
        select(w.Display_Var.numberBase, Const.HEXADECIMAL);
        watch("i");
        select(w.Display_Var.dataType, Const.UNSIGNED_BYTE);
        select(w.Display_Var.numberBase, Const.BINARY);
        watch("odd");
        // Names are padded to nine columns and values to ten. The hex row puts 0x in front of its
        // padded value, so it runs two columns wider.
        assertEquals("x        = 0         (int)\n"
                   + "&x       = 524440    (int)\n"
                   + "*head    = 524468    (int)\n"
                   + "arr[i]   = 3         (int)\n"
                   + "i        = 0x2         (int)\n"
                   + "odd      = 01000001 (byte)\n", w.Display_Var.output.getText());

        step(2);                                    // moveq #5,%d0; movel %d0,x
        assertTrue(w.Display_Var.output.getText().startsWith("x        = 5 "));
        assertEquals(Color.RED, colorOf(w.Display_Var.output, "5 "));
        assertEquals(Color.BLUE, colorOf(w.Display_Var.output, "524440"));

        breakAt("Here");
        cont();                                     // in Sub, after linkw %fp,#0
        select(w.Display_Var.dataType, Const.SIGNED_INT);
        select(w.Display_Var.numberBase, Const.DECIMAL);
        watch("8(a6)");
        assertTrue(w.Display_Var.output.getText().endsWith("8(a6)    = 7         (int)\n"));

        enter(w.Display_Var.varName, "x");
        click(w.Display_Var.removeVarButton);
        assertTrue(w.Display_Var.output.getText().startsWith("&x "));
        watch("n1");                                // in the slot the removal freed
        assertTrue(w.Display_Var.output.getText().endsWith("8(a6)    = 7         (int)\nn1       = 10        (int)\n"));
    }

    @Test(timeout = 60000)
    public void aVariableReadAfterEmacsimEndedDoesNotHang() {
        Display w = start();
        load("prog");
        // The timeout turns a blocking read into a test failure after a minute. With the child
        // processes destroyed, the watch must still return, with -9999 in the value column.
        ProcessHandle.current().children().forEach(ProcessHandle::destroy);   // Emacsim ends
        watch("0(a0)");
        assertEquals("0(a0)    = -9999     (int)\n", w.Display_Var.output.getText());
    }

    @Test
    public void watchRefusesWhatItCannotShow() {
        Display w = start();
        load("prog");
        watch(" ");
        assertMsg("Error: no variable name specified");
        watch("x");
        watch("x");
        assertMsg("was already added");
        watch("nope");
        assertMsg("was NOT FOUND");
        watch("odd");
        assertMsg("is a word/long");
        watch("arr[nope]");
        assertMsg("label `nope' in `arr[nope]' is not found");
        watch("8(d6)");
        assertMsg("use `d6' as base reg");
        watch("x(a6)");
        assertMsg("used an illegal offset `x'");
        enter(w.Display_Var.varName, "arr");
        click(w.Display_Var.removeVarButton);
        assertMsg("was not being tracked right now");
        // Of all the attempts above, only the first x survived, so every rejection, including the
        // duplicate and the failed removal, must leave the list unchanged.
        assertEquals("x        = 0         (int)\n", w.Display_Var.output.getText());
    }

    @Test
    public void eachRegisterHasItsOwnBaseAndType() {
        Display w = start();
        load("prog");
        step(1);                                    // moveq #5,%d0
        select(w.Display_D[0].formatSel, Const.DECIMAL);
        // In decimal the hex value follows in parentheses; the hex check below reverses the pair.
        assertEquals("5 (0x5 (hex))", w.Display_D[0].output.getText());
        select(w.Display_D[0].displaySel, 1);       // SB
        assertEquals("0 0 0 5", w.Display_D[0].output.getText());
        select(w.Display_D[0].formatSel, Const.HEXADECIMAL);
        assertEquals("0x5 (5 (dec))", w.Display_D[0].output.getText());
        // A0's base was never changed, so the expected thirty-two binary digits show that the
        // choices made for D0 stay with D0.
        select(w.Display_A[0].displaySel, 5);       // US, still binary
        assertEquals("00000000 00000000 00000000 00000000", w.Display_A[0].output.getText());
        select(w.Display_A[0].formatSel, Const.HEXADECIMAL);
        select(w.Display_A[0].displaySel, 5);
        assertEquals("0000 0000", w.Display_A[0].output.getText());
    }
}
