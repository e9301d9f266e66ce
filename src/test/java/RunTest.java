/*
 * Runs the test programs through stepping, continuing, restarting and loading. It checks
 * registers, instruction lines, memory colours, the status light, refusal and error messages, and
 * the terminal files.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import org.junit.Test;

/** Jobs 3, 4, 5, 13 and 14: stepping, continuing, restarting, the errors found on the way, the terminal files. */
public class RunTest extends GuiTest {

    static final Color DARK_RED = new Color(190, 0, 0);

    @Test
    public void singleStepShowsWhatEachInstructionChanged() throws Exception {
        Display w = start();
        load("prog");
        step(1);                                    // moveq #5,%d0
        // moveq #5 leaves 5 in d0, shown as four groups of binary bits ending in 101.
        assertEquals("00000000 00000000 00000000 00000101", w.Display_D[0].output.getText());
        assertEquals(DARK_RED, w.Display_D[0].output.getForeground());
        assertEquals(Color.BLACK, w.Display_D[1].output.getForeground());
        assertEquals("moveq #5,%d0", w.Display_Prev_Instr.output.getText());
        assertEquals("movel %d0,0x80098 <x>", w.Display_Curr_Instr.output.getText());
        // The last "23 " in the memory pane, here the first byte of the instruction now at PC, is
        // blue.
        assertEquals(Color.BLUE, colorOf(w.Display_Mem.output, "23 "));

        step(1);                                    // movel %d0,x
        // x, the four bytes ending in 05, now holds 5 and is red as changed memory; the 00 00 00
        // 01 after it is arr[0].
        assertEquals(Color.RED, colorOf(w.Display_Mem.output, "05 00 00 00 01"));
        assertEquals(Color.BLACK, w.Display_D[0].output.getForeground());

        step(2);                                    // moveal #arr,%a0; movel #7,%sp@-
        assertTrue(w.Display_Stack.output.getText(), w.Display_Stack.output.getText().contains("7 (dec)"));
        assertEquals("00000000 00001000 00000000 10011100", w.Display_A[0].output.getText());

        step(2);                                    // jsr Sub; linkw %fp,#0
        // After jsr and linkw the PC is at Here, four bytes into Sub, and the translation line
        // gives the same instruction in Motorola syntax.
        assertEquals("movel %fp@(8),%d1", w.Display_Curr_Instr.output.getText());
        assertEquals("> move.l 8(a6),d1", w.Display_Curr_Instr.translation.getText());
        assertTrue(greenLight());

        // A one-instruction program with indexed addressing, loaded over prog, checks how an index
        // register operand is translated.
        new Prog68k().at("Start", "42b0 0804").at("Stop", "4e71").at("End", "").write("indexed");
        load("indexed");                            // clrl %a0@(4,%d0:l)
        assertEquals("> clrl 4(a0,d0.l)", w.Display_Curr_Instr.translation.getText());
    }

    @Test
    public void continueStopsAtEachBreakpointThenAtStop() {
        Display w = start();
        load("prog");
        breakAt("Sub");
        cont();
        assertMsg("Program stopped at label: `Sub'");
        // 0x8008c is Sub: Stop is at 0x80088, and its two 2-byte instructions come before Sub.
        assertEquals(0x8008c, Egtapi.currRegSet.PC);
        assertTrue(w.Display_BrkPt.output.getText().contains("Sub <----"));
        assertTrue(greenLight());

        cont();
        assertMsg("Program stopped at label: `Stop'");
        assertMsg("Program is at the `Stop' location");
        assertFalse(greenLight());

        step(1);
        assertMsg("Single Step NOT allowed");
        cont();
        assertMsg("Program Continuation NOT allowed");
    }

    @Test
    public void restartGoesBackToStartKeepingVariablesAndBreakpoints() {
        Display w = start();
        load("prog");
        watch("x");
        breakAt("Sub");
        cont();
        click(w.restartButton);

        assertMsg("has been restarted");
        assertEquals(0x80054, Egtapi.currRegSet.PC);
        assertEquals("moveq #5,%d0", w.Display_Curr_Instr.output.getText());
        // x shows 0 again although the run had stored 5 in it before reaching Sub, so memory is
        // reloaded while the watch list stays.
        assertEquals("x        = 0         (int)\n", w.Display_Var.output.getText());
        assertEquals("Stop\nSub\n", w.Display_BrkPt.output.getText());
        cont();
        assertMsg("Program stopped at label: `Sub'");
    }

    @Test
    public void restartRefusesWithoutTheSameProgram() {
        Display w = start();
        click(w.restartButton);
        assertMsg("Error: no running program to restart");
        load("prog");
        enter(w.Program_Field.programName, "crash");
        click(w.restartButton);
        assertMsg("Error: program name has changed");
    }

    @Test
    public void errorsAreDetectedAndStopTheProgram() {
        Display w = start();
        load("crash");
        step(1);                                    // movel 0x0,%d0
        // Reading address 0 stops crash with a fault and turns the light off; any later step is
        // refused as unrecoverable.
        assertMsg("Program has a segmentation fault !!");
        assertFalse(greenLight());
        step(1);
        assertMsg("An UNRECOVERABLE error occured");

        load("prog");
        assertTrue(greenLight());
        breakAt("Put");
        cont();
        // Stepping over the trap makes cmpil with a memory operand the next instruction, and that
        // alone is reported as illegal and turns the light off.
        step(1);                                    // trap #0; cmpil #5,x is next
        assertMsg("Egtapi detected an ILLEGAL");
        assertMsg("*** cmp MUST be used with a data register");
        assertFalse(greenLight());
        cont();
        assertMsg("An UNRECOVERABLE error occured");
    }

    @Test
    public void terminalFilesAreShownAndTermout0EmptiedAtLoad() throws Exception {
        write("termout0", "old output\n");
        Display w = start();
        load("prog");
        assertEquals("  hello in\n", w.Display_termin0.getText());
        assertEquals("", w.Display_termout0.getText());
        cont();                                     // to Stop, past the write of "Hi"
        // The program's three-byte write appears in termout0 with the same two-space indent as
        // termin0.
        assertEquals("  Hi\n", w.Display_termout0.getText());
    }
}
