/*
 * Checks what loading the program prog shows on every display. It also checks that a blank,
 * missing, non-program or Stop-less file is refused with its own message.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 2: loading a program, and the errors that refuse one. */
public class LoadTest extends GuiTest {

    @Test
    public void loadShowsTheProgramAtStart() throws Exception {
        write("termout0", "left from before\n");
        Display w = start();
        load("prog");

        assertMsg("Program prog is ready");
        // Start follows the 52-byte ELF header and 32-byte program header in the segment at
        // 0x80000: 0x80000 + 84 = 0x80054 = 524372.
        assertEquals("524372 (dec)   0x80054 (hex)", w.Display_PC.output.getText());
        assertEquals("N=0  C=0  V=0  Z=0", w.Display_PSR.output.getText());
        assertEquals("moveq #5,%d0", w.Display_Curr_Instr.output.getText());
        assertEquals("> move.l #5,d0", w.Display_Curr_Instr.translation.getText());
        assertEquals("00000000 00000000 00000000 00000000", w.Display_D[0].output.getText());
        String mem = w.Display_Mem.output.getText();
        assertTrue(mem, mem.contains("0x80054: 70 05 23 c0 00 08 00 98"));
        // The last memory line, at 0x800c4, holds the bytes of bad, msg, odd and neg; neg holds
        // 0x800c4, the address of bad.
        assertTrue(mem, mem.trim().endsWith("0x800c4: ff ff ff f0 48 69 0a 41 00 08 00 c4"));
        assertEquals("Stop\n", w.Display_BrkPt.output.getText());
        assertEquals("  hello in\n", w.Display_termin0.getText());
        // termout0 had text written to it before the load and is empty after it.
        assertEquals("", w.Display_termout0.getText());
        assertTrue(greenLight());
    }

    @Test
    public void loadRefusesWhatItCannotRun() {
        start();
        load("  ");
        assertMsg("Error: no program name specified");
        load("nothere");
        assertMsg("was not found");
        load("notprog");
        assertMsg("is not a 68000 asm prog.");
        load("nostop");
        assertMsg("Error: no `Stop' label found");
        assertFalse(Comm.isEmacsimRunning());
    }
}
