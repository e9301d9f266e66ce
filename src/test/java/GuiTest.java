import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;

import org.junit.After;
import org.junit.BeforeClass;

/**
 * Test helper: egtapi started through Egtapi.main in the working folder
 * (target/work, see pom.xml), with the test programs of Prog68k written there,
 * and driven through its own buttons, boxes and fields on the event thread.
 */
abstract class GuiTest {

    /**
     * Debug info and display-format files the program writes; they are deleted before and after
     * each test, so no test loads another's saved state.
     */
    static final String[] SAVED = {".egt.prog", "egt.prog", ".disp.prog"};

    @BeforeClass
    public static void writePrograms() throws IOException {
        Prog68k.main().write("prog");
        Prog68k.crash().write("crash");
        Prog68k.noStop().write("nostop");
        write("notprog", "just text\n");
        write("termin0", "hello in\n");
        for (String f : SAVED) new File(f).delete();
    }

    /** a fresh egtapi, as `java -jar target/egtapi.jar ARGS' starts it */
    static Display start(String... args) {
        Comm.prog_status = 0;                       // what a new JVM begins with
        // Statics survive between tests in one JVM, so each is reset to the value a fresh start
        // would have.
        Action.progFileName = null;
        DisplayVar.selectedDataType = DisplayArrayWatch.selectedDataType = Const.SIGNED_INT;
        DisplayVar.selectedNumberBase = Const.DECIMAL;
        DisplayListWatch.selectedDataType = 1;
        Egtapi.main(args);
        return Egtapi.window;
    }

    @After
    public void stop() {
        Comm.killEmacsim();
        // Every window, the watch frames included, is disposed; the frame fields are then cleared
        // so updateState skips them.
        for (Window w : Window.getWindows()) w.dispose();
        Action2.ArrayWatchFrame = Action2.ListWatchFrame = null;
        for (String f : SAVED) new File(f).delete();
    }

    static void write(String name, String text) throws IOException {
        try (FileWriter w = new FileWriter(name)) { w.write(text); }
    }

    /**
     * Wraps the checked exceptions of invokeAndWait, one thrown by r included, so the helpers need
     * no throws clause.
     */
    static void onEdt(Runnable r) {
        try { SwingUtilities.invokeAndWait(r); }
        catch (Exception e) { throw new RuntimeException(e); }
    }

    /** a click as a user makes it: what its listener throws, Swing only logs */
    static void click(AbstractButton b) {
        // invokeLater keeps an exception from the listener on the event thread instead of failing
        // the test; the empty invokeAndWait after it returns only once the click has run.
        SwingUtilities.invokeLater(b::doClick);
        onEdt(() -> { });
    }

    static void enter(JTextField f, String text) { onEdt(() -> f.setText(text)); }

    static void select(JComboBox<?> box, int index) { onEdt(() -> box.setSelectedIndex(index)); }

    static void load(String prog) {
        enter(Egtapi.window.Program_Field.programName, prog);
        click(Egtapi.window.loadButton);
    }

    static void step(int n) {
        for (int i = 0; i < n; i++) click(Egtapi.window.siButton);
    }

    static void cont() { click(Egtapi.window.contButton); }

    static void breakAt(String label) {
        enter(Egtapi.window.Display_BrkPt.breakpointLabel, label);
        click(Egtapi.window.Display_BrkPt.addBrkPtButton);
    }

    static void watch(String var) {
        enter(Egtapi.window.Display_Var.varName, var);
        click(Egtapi.window.Display_Var.addVarButton);
    }

    static String msg() { return Egtapi.window.Display_ErrMsg.getText(); }

    static void assertMsg(String expected) {
        assertTrue("messages: " + msg(), msg().contains(expected));
    }

    /** the colour of the last `text' in a pane */
    static Color colorOf(ColorPane2 pane, String text) {
        // The last occurrence is used, so earlier matches in the pane are ignored; the colour is
        // that of its first character.
        int at = pane.getText().lastIndexOf(text);
        assertTrue(pane.getText(), at >= 0);
        return StyleConstants.getForeground(pane.getStyledDocument().getCharacterElement(at).getAttributes());
    }

    static boolean greenLight() {
        // Compares icon identity, not equality.
        return Egtapi.window.statusLabel.getIcon() == Egtapi.window.greenLight;
    }
}
