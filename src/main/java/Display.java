/*
 * Builds the simulator's main window and refreshes it from machine snapshots. The constructor lays
 * out five bordered areas: program control on top, registers on the left, memory and stack in the
 * middle, watches and break points on the right, and messages either at the bottom or in a
 * separate frame. It then fills them with register, memory, instruction, variable and break point
 * widgets that are exposed as public fields. After each step a caller passes the current and
 * previous register sets and memory to updateDisplay. That method redraws the registers and
 * instructions, then memory, then the stack, coloring anything that differs from the previous
 * snapshot.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

/**
 This class creates the GUI interface & displays for the simulator.
 */
public class Display extends JFrame {

    // screen dimensions
    private static final int FRAMEWIDTH = 1240;
    /**
     * Shared frame that is never shown; it marks "messages stay in the main window" and is
     * compared by identity at the end of the constructor.
     */
    private static final JFrame NOMSGFRAME = new JFrame();
    /**
     * Static, so every new Display overwrites it: it holds either a freshly built "Messages
     * Window" frame or the NOMSGFRAME marker.
     */
    static JFrame MsgFrame;


    /**
     * The one bold monospaced font handed to the memory, stack, variable and break point panels
     * and the message text areas, and passed on every colored register and instruction update.
     */
    public Font fB = new Font("Monospaced", Font.BOLD, 15);

    /**
     * DarkRed marks a register whose value differs from the previous snapshot; DarkCyan colors
     * address labels in memory and stack; DarkMagenta colors the blank previous instruction on
     * first display and caller frame rows on the stack.
     */
    private Color DarkRed = new Color(190, 0, 0);
    private Color DarkCyan = new Color(0, 150, 150);
    private Color DarkMagenta = new Color(180, 0, 180);

    private Dimension dim_prog = new Dimension(320, 28);
    private Dimension dim_instr = new Dimension(520, 28);
    private Dimension dim_translation = new Dimension(320, 28);
    private Dimension dim_instrs = new Dimension(820, 70);
    /**
     * dim_reg is the first size given to each of the sixteen data and address register rows;
     * dim_reg2 is passed both for PC and as the second size of those rows.
     */
    private Dimension dim_reg = new Dimension(320, 24);
    private Dimension dim_reg2 = new Dimension(400, 24);      // for PC and PSR display
    private Dimension dim_reg3 = new Dimension(248, 24);      // ditto
    private Dimension dim_memory = new Dimension(540, 280);
    private Dimension dim_stack = new Dimension(540, 240);
    private Dimension dim_vars = new Dimension(280, 160);
    private Dimension dim_breakpt = new Dimension(280, 160);


    // Panels with displayed data
    public DisplayReg[] Display_D, Display_A;
    /**
     * PC and PSR rows, created with the DisplayReg.REG_PC and DisplayReg.REG_PSR ids rather than a
     * register number.
     */
    public DisplayReg Display_PC, Display_PSR;
    /**
     * Both panels share the DisplayMem type and are cleared and rewritten in full on every update
     * rather than patched.
     */
    public DisplayMem Display_Mem, Display_Stack;
    /**
     * The previous instruction panel is filled only after a single step; on other updates it is
     * blanked.
     */
    public DisplayInstr Display_Curr_Instr, Display_Prev_Instr;
    public ProgramField Program_Field;
    public DisplayVar Display_Var;
    public DisplayBrkPt Display_BrkPt;

    // Buttons
    public JButton loadButton;
    /**
     * Each action button gets its icon from an image resource under images/, and none of them gets
     * a listener in this class.
     */
    public JButton siButton;
    public JButton contButton;
    public JButton restartButton;
    public JButton saveButton;
    public JButton saveFormatButton;
    /**
     * Shows the greenLight or redLight icon, switched only through setGreenStatus and
     * setRedStatus.
     */
    public JLabel statusLabel;

    public ImageIcon greenLight, redLight;

    // JTextAreas used to redisplay error messages, and terminal input/output
    public JTextArea Display_ErrMsg, Display_termin0, Display_termout0;


    /**
     * When separateMsgWindow is true, the error and terminal areas go in their own frame, shown at
     * the end of construction; otherwise they sit in the south slot of this frame.
     */
    public Display(boolean separateMsgWindow) {

        setLayout(new BorderLayout());
        JPanel controlContainer = new JPanel();
        JPanel messageContainer = new JPanel();
        JPanel registerContainer = new JPanel();
        JPanel watchContainer = new JPanel();
        JPanel memoryContainer = new JPanel();
        // BorderLayout slots: control bar across the top, registers left, watch column right,
        // memory and stack in the center; south stays free for the message area.
        add(controlContainer, BorderLayout.NORTH);
        add(registerContainer, BorderLayout.WEST);
        add(watchContainer, BorderLayout.EAST);
        add(memoryContainer, BorderLayout.CENTER);

        if (separateMsgWindow) {
            MsgFrame = new JFrame("Messages Window");
            MsgFrame.add(messageContainer);
            // Width 1260 gives the separate window a little more room than the 1240-wide message
            // container, and the size is fixed.
            MsgFrame.setSize(FRAMEWIDTH + 20, 160);
            MsgFrame.setResizable(false);
        } else {
            MsgFrame = NOMSGFRAME;
            add(messageContainer, BorderLayout.SOUTH);
        }

        controlContainer.setPreferredSize(new Dimension(FRAMEWIDTH, 88));
        controlContainer.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Program Control"),
                BorderFactory.createEmptyBorder(4, 10, 4, 10)));

        messageContainer.setPreferredSize(new Dimension(FRAMEWIDTH, 150));
        messageContainer.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));

        registerContainer.setPreferredSize(new Dimension(480, 600));
        registerContainer.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        memoryContainer.setPreferredSize(new Dimension(540, 600));
        memoryContainer.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        watchContainer.setPreferredSize(new Dimension(300, 600));
        watchContainer.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));

        JPanel PCPSR_display = new JPanel();
        PCPSR_display.setPreferredSize(new Dimension(400, 94));
        PCPSR_display.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("PC & PSR"), BorderFactory.createEmptyBorder(4, 10, 4, 10)));

        JPanel reg_display_D = new JPanel();
        reg_display_D.setPreferredSize(new Dimension(400, 260));
        reg_display_D.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Data Registers"), BorderFactory.createEmptyBorder(4, 10, 4, 10)));

        JPanel reg_display_A = new JPanel();
        reg_display_A.setPreferredSize(new Dimension(400, 260));
        reg_display_A.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Address Registers"), BorderFactory.createEmptyBorder(4, 10, 4, 10)));

        // Register column, top to bottom: PC and PSR, then the eight data registers, then the
        // eight address registers.
        registerContainer.setLayout(new BorderLayout());
        registerContainer.add(PCPSR_display, BorderLayout.NORTH);
        registerContainer.add(reg_display_D, BorderLayout.CENTER);
        registerContainer.add(reg_display_A, BorderLayout.SOUTH);

        JPanel display_memory = new JPanel();
        display_memory.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Memory"), BorderFactory.createEmptyBorder(4, 10, 4, 10)));

        JPanel display_stack = new JPanel();
        display_stack.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("System Stack"), BorderFactory.createEmptyBorder(4, 10, 4, 10)));

        memoryContainer.setLayout(new BorderLayout());
        memoryContainer.add(display_memory, BorderLayout.NORTH);
        memoryContainer.add(display_stack, BorderLayout.CENTER);

        JPanel display_vars = new JPanel();
        display_vars.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Variable Watch"), BorderFactory.createEmptyBorder(4, 10, 4, 10)));

        JPanel display_breakpts = new JPanel();
        display_breakpts.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Break Points"), BorderFactory.createEmptyBorder(4, 10, 4, 10)));

        watchContainer.setLayout(new BorderLayout());

        JPanel displaySave = new JPanel();
        JLabel saveTxt = new JLabel("Save displayed vars and break pts: ");
        saveButton = new JButton("Save");
        displaySave.add(saveTxt);
        displaySave.add(saveButton);

        watchContainer.add(display_vars, BorderLayout.NORTH);
        watchContainer.add(display_breakpts, BorderLayout.CENTER);
        watchContainer.add(displaySave, BorderLayout.SOUTH);

        JPanel messagesErr = new JPanel();
        messagesErr.setPreferredSize(new Dimension(540, 150));
        messagesErr.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Error Message"), BorderFactory.createEmptyBorder(4, 10, 4, 10)));

        JPanel messagesTermin0 = new JPanel();
        messagesTermin0.setPreferredSize(new Dimension(400, 150));
        messagesTermin0.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("termin0 contains:"), BorderFactory.createEmptyBorder(4, 10, 4, 10)));

        JPanel messagesTermOut0 = new JPanel();
        messagesTermOut0.setPreferredSize(new Dimension(400, 150));
        messagesTermOut0.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("termout0 contains:"), BorderFactory.createEmptyBorder(4, 10, 4, 10)));

        messageContainer.setLayout(new BorderLayout());
        messageContainer.add(messagesErr, BorderLayout.WEST);
        messageContainer.add(messagesTermin0, BorderLayout.CENTER);
        messageContainer.add(messagesTermOut0, BorderLayout.EAST);
        messageContainer.setVisible(true);


        Display_PC = new DisplayReg(" PC:", DisplayReg.REG_PC, dim_reg2);
        Display_PC.p.setForeground(Color.BLUE);

        Display_PSR = new DisplayReg("PSR:", DisplayReg.REG_PSR, dim_reg3);
        Display_PSR.p.setForeground(Color.RED);

        // The PSR row shares its line with the "Save Format" button, so the second grid row is
        // this panel rather than the bare PSR row.
        JPanel PSR_display_save = new JPanel();
        PSR_display_save.add(Display_PSR.p);
        PSR_display_save.add(new JLabel("Save Format: "));
        PSR_display_save.add(saveFormatButton = new JButton("Save"));

        PCPSR_display.setLayout(new GridLayout(2, 1));
        PCPSR_display.add(Display_PC.p);
        PCPSR_display.add(PSR_display_save);


        // Display the Data Registers
        Display_D = new DisplayReg[8];
        reg_display_D.setLayout(new GridLayout(8, 1));

        // Rows D0 to D7 use register ids 0 to 7, matching their index in Display_D.
        for (int i = 0; i < 8; i++) {
            Display_D[i] = new DisplayReg(" D" + i + ":", i, dim_reg, dim_reg2);
            reg_display_D.add(Display_D[i].p);
        }


        // Display the Address Registers
        Display_A = new DisplayReg[8];
        reg_display_A.setLayout(new GridLayout(8, 1));

        for (int i = 0; i < 8; i++) {
            // Address registers get ids 10 to 17 (A0 is 10, A7 is 17), which keeps them apart from
            // the data register ids 0 to 7.
            Display_A[i] = new DisplayReg(" A" + i + ":", 10 + i, dim_reg, dim_reg2);
            reg_display_A.add(Display_A[i].p);
        }


        // Display the Memory
        Display_Mem = new DisplayMem(fB, dim_memory);

        // Memory and stack panels use the same widget type; updateMemory writes a hex dump into
        // the first, updateStack writes word rows into the second.
        display_memory.add(Display_Mem.p);


        // Display the Stack
        Display_Stack = new DisplayMem(fB, dim_stack);

        display_stack.add(Display_Stack.p);


        // Display the Instructions
        Display_Prev_Instr = new DisplayInstr("Prev. Instr: ", dim_instr, dim_translation);
        Display_Curr_Instr = new DisplayInstr("Curr. Instr: ", dim_instr, dim_translation);

        JPanel display_instrs = new JPanel();

        display_instrs.setLayout(new BorderLayout());
        display_instrs.add(Display_Prev_Instr.p, BorderLayout.NORTH);
        display_instrs.add(Display_Curr_Instr.p, BorderLayout.CENTER);
        display_instrs.setPreferredSize(dim_instrs);

        // Control bar: previous and current instruction on the west, and on the east the program
        // name, the load button and the action row.
        controlContainer.setLayout(new BorderLayout());
        controlContainer.add(display_instrs, BorderLayout.WEST);

        // make button icon display size 18 by 18 pixels
        Dimension iconSize = new Dimension(18, 18);

        // Display the Program Name
        Program_Field = new ProgramField("Program: ", dim_prog);
        // The program name is drawn red in the shared bold font.
        Program_Field.programName.setForeground(Color.RED);
        Program_Field.programName.setFont(fB);

        JPanel program_and_action_areas = new JPanel();
        program_and_action_areas.setLayout(new BorderLayout());

        {
            // If the icon read throws IOException, the exception is swallowed and loadButton is
            // left unassigned.
            try {
                // Create a Load Button
                BufferedImage iconImage = ImageIO.read(getClass().getResource("images/run.gif"));
                loadButton = new JButton(new ImageIcon(iconImage));
                loadButton.setToolTipText("Load the program");
                loadButton.setPreferredSize(iconSize);
            } catch (IOException ex) {
            }
        }


        JPanel program_action_buttons = new JPanel();
        program_action_buttons.setLayout( new FlowLayout() );

        JLabel action_txt = new JLabel("Next Program Action: ");
        action_txt.setPreferredSize(new Dimension(144, 22));
        program_action_buttons.add(action_txt);

        {
            try {
                // Create a Single Step Button
                BufferedImage iconImage = ImageIO.read(getClass().getResource("images/si.gif"));

                siButton = new JButton(new ImageIcon(iconImage));
                siButton.setToolTipText("Execute 1 instruction");
            } catch (IOException ex) {
            }
        }
        // The size is set after the try block, so it applies to whatever the block assigned.
        siButton.setPreferredSize(iconSize);
        program_action_buttons.add(siButton);

        {
            try {
                // Create a Continue Button
                BufferedImage iconImage = ImageIO.read(getClass().getResource("images/cont.gif"));
                contButton = new JButton(new ImageIcon(iconImage));
                contButton.setToolTipText("Continue until reaching next break point");
            } catch (IOException ex) {
            }
        }
        contButton.setPreferredSize(iconSize);
        program_action_buttons.add(contButton);

        {
            try {
                // Create a Restart Button
                BufferedImage iconImage = ImageIO.read(getClass().getResource("images/rerun.gif"));
                restartButton = new JButton(new ImageIcon(iconImage));
                restartButton.setToolTipText("Restart program from the beginning");
            } catch (IOException ex) {
            }
        }

        restartButton.setPreferredSize(iconSize);
        program_action_buttons.add(restartButton);

        // Leading spaces push the status text right within its fixed 165-pixel label.
        JLabel statusText = new JLabel("               Program Status: ");
        statusText.setPreferredSize(new Dimension(165, 22));
        program_action_buttons.add(statusText);

        {
            try {
                BufferedImage greenImage = ImageIO.read(getClass().getResource("images/light_green.gif"));
                greenLight = new ImageIcon(greenImage);

                BufferedImage redImage = ImageIO.read(getClass().getResource("images/light_red.gif"));
                redLight = new ImageIcon(redImage);

                // statusLabel is created only after both light icons have loaded, and
                // setGreenStatus needs both, so the program starts with the green light.
                statusLabel = new JLabel();
                setGreenStatus();
            }
            catch (IOException ex) {
            }
        }

        statusLabel.setPreferredSize(iconSize);
        program_action_buttons.add(statusLabel);

        // Program name on the west, load button on the east, and the step, continue, restart and
        // status controls below them.
        program_and_action_areas.add(Program_Field.p, BorderLayout.WEST);
        program_and_action_areas.add(loadButton, BorderLayout.EAST);
        program_and_action_areas.add(program_action_buttons, BorderLayout.SOUTH);
        controlContainer.add(program_and_action_areas, BorderLayout.EAST);



        // Display the program value-watch variables

        Display_Var = new DisplayVar(fB, dim_vars);
        display_vars.add(Display_Var.p);


        // Display the break points

        Display_BrkPt = new DisplayBrkPt(fB, dim_breakpt);

        display_breakpts.add(Display_BrkPt.p);



        // Display the error messages

        Display_ErrMsg = new JTextArea(5, 38);
        // The error area is 5 rows by 38 columns and shows red text, inside a scroll pane that
        // grows scroll bars only when needed.
        Display_ErrMsg.setFont(fB);
        Display_ErrMsg.setForeground(Color.RED);
        JScrollPane Display_ErrMsgScrollArea =
                new JScrollPane(Display_ErrMsg, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        Display_ErrMsgScrollArea.setPreferredSize(new Dimension(510, 110));
        messagesErr.add(Display_ErrMsgScrollArea);


        // Display the termin (input) characters

        Display_termin0 = new JTextArea(5, 20);
        Display_termin0.setFont(fB);
        Display_termin0.setForeground(Color.BLACK);
        JScrollPane Display_termin_ScrollArea =
                new JScrollPane(Display_termin0, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        Display_termin_ScrollArea.setPreferredSize(new Dimension(350, 110));
        messagesTermin0.add(Display_termin_ScrollArea);


        // Display the termout (output) characters

        Display_termout0 = new JTextArea(5, 20);
        Display_termout0.setFont(fB);
        Display_termout0.setForeground(Color.BLUE);
        JScrollPane Display_termout0_ScrollArea =
                new JScrollPane(Display_termout0, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        Display_termout0_ScrollArea.setPreferredSize(new Dimension(390, 110));
        messagesTermOut0.add(Display_termout0_ScrollArea);


        // The separate message frame is made visible only after all its text areas have been
        // added.
        if (MsgFrame != NOMSGFRAME) {
            MsgFrame.setVisible(true);
        }
    }

    /**
     * Swaps only the icon; the label keeps its size and position.
     */
    public void setGreenStatus() {
        statusLabel.setIcon(greenLight);
    }

    public void setRedStatus() {
        statusLabel.setIcon(redLight);
    }

    /**
     * Redraws in a fixed order: registers and instructions, then memory, then stack. updateMemory
     * needs regs.PC and updateStack needs A6 and A7 from regs.
     */
    public void updateDisplay(RegisterSet regs, RegisterSet prev_regs, Memory mem, Memory prev_mem, boolean first)

    {
// updated display of register contents (and current instruction)
        updateDisplayReg(regs, prev_regs, first);

// updated display of memory contents
        updateMemory(mem, prev_mem, regs);


// updated display of stack contents
        updateStack(mem, regs);
    }

    /**
     * first selects the initial coloring: PC blue, PSR red, previous instruction blank, current
     * instruction black. Later calls use the DisplayReg and DisplayInstr update variants that take
     * no color.
     */
    public void updateDisplayReg(RegisterSet regs, RegisterSet prev_regs, boolean first)

    {
        int i;


// updates the display of the Data registers and Address registers

        for (i = 0; i < 8; i++) {
            // A data register turns DarkRed only when its entry differs from the previous
            // snapshot; D3 going from 5 to 6 shows DarkRed, and staying 5 shows black.
            if (regs.D[i] == prev_regs.D[i])
                Display_D[i].update(regs, fB, Color.BLACK);
            else Display_D[i].update(regs, fB, DarkRed);

            // A6 is always magenta (frame pointer) and A7 always red (stack pointer), whether or
            // not they changed; only A0 to A5 use the change check.
            if (i == 6)
                Display_A[i].update(regs, fB, Color.MAGENTA);  // this color is for the frame pointer
            else if (i == 7)
                Display_A[i].update(regs, fB, Color.RED);  // this color is for the stack pointer
            else if (regs.A[i] == prev_regs.A[i])
                Display_A[i].update(regs, fB, Color.BLACK);
            else Display_A[i].update(regs, fB, DarkRed);
        }

// updates the display of the PC (in blue) and the PSR (in red)

        if (first) {
            // First display: colors are set explicitly and there is no previous instruction to
            // show.
            Display_PC.update(regs, fB, Color.BLUE);
            Display_PSR.update(regs, fB, Color.RED);
            Display_Prev_Instr.update("", fB, DarkMagenta);
            Display_Curr_Instr.update(regs.currInstr, fB, Color.BLACK);
        } else {
            // PC and PSR are refreshed through the update variant that takes no font or color.
            Display_PC.update(regs);
            Display_PSR.update(regs);
            // The previous instruction is taken from prev_regs only when Action.SingleStepped is
            // set; otherwise the line is blanked in black.
            if (Action.SingleStepped) Display_Prev_Instr.update(prev_regs.currInstr);
            else Display_Prev_Instr.update("", fB, Color.BLACK);
            Display_Curr_Instr.update(regs.currInstr);
        }
    }


    /**
     * Writes the program's memory as a hex dump, 16 entries per line under a column header 0 to f.
     * The entry at PC is blue, an entry that differs from prev_mem is red, and all others are
     * black.
     */
    public void updateMemory(Memory mem, Memory prev_mem, RegisterSet regs)

    {
        int j;
        // mem.mem is indexed from 0 at prog_StartAddr, so entry j belongs to address startAddr +
        // j.
        int startAddr = mem.prog_StartAddr;
        // Number of entries shown, treating prog_EndAddr as exclusive. For example, start 0x1000
        // and end 0x1024 give 36 entries on lines labelled 0x1000, 0x1010 and 0x1020, the last
        // holding 4 entries; if end equals start, only the header is drawn.
        int end_index = mem.prog_EndAddr - startAddr;
        int count = 0;

// first clear the old contents

        Display_Mem.clearDisplayMem();

// next generate a column header

        Display_Mem.append("         0  1  2  3  4  5  6  7  8  9  a  b  c  d  e  f\n", Color.MAGENTA);
        // The dashed line is as wide as the header: an address label plus 16 three-character
        // columns.
        Display_Mem.append("-------------------------------------------------------\n", Color.MAGENTA);

        // count tracks the position within the current 16-entry line and resets to 0 after each
        // newline.
        for (j = 0; j < end_index; j++) {

// on every 16th value, begin a new line by printing the address

            if (count == 0) {
                // The label for each line is the absolute address of its first entry, in lowercase
                // hex with no padding, such as "0x1010: ".
                Display_Mem.append(String.format("0x%x: ", (j + startAddr)), DarkCyan);
            }

// if at the current PC, color BLUE. Otherwise, if memory
//  value changed, color RED. Else BLACK.

            if (j + startAddr == regs.PC) {
                // The PC check comes first, so the entry at PC is blue even if it also changed.
                Display_Mem.append(mem.mem[j] + " ", Color.BLUE);
            } else if (mem.mem[j].charAt(0) == prev_mem.mem[j].charAt(0) &&
                    mem.mem[j].charAt(1) == prev_mem.mem[j].charAt(1))
                Display_Mem.append(mem.mem[j] + " ", Color.BLACK);
            else
                Display_Mem.append(mem.mem[j] + " ", Color.RED);

            // A line ends only after 16 entries, so a final partial line gets no trailing newline.
            count++;

// place 16 values on a line

            if (count == 16) {
                Display_Mem.append("\n", Color.BLACK);
                count = 0;
            }
        }
    }


    /**
     * Lists the stack as 4-byte words from A7 up to the end of memory, reading each word from Comm
     * rather than from mem.mem. Saved frame pointers are followed, so each frame's row is marked.
     */
    public void updateStack(Memory mem, RegisterSet regs)

    {
        int i, addr;
        long val;
        StringTokenizer st;  // string tokenizer
        String line;               // lines from tokenizers

        // Both pointers are snapshots; frameptr is then advanced along the chain of saved frame
        // pointers as rows are written.
        int stackptr = regs.A[7];
        int frameptr = regs.A[6];

        Color frameColor = Color.MAGENTA;
        // mem_EndAddr is the exclusive top, so the rows are (end_addr - stackptr) / 4. For
        // example, end 0x2000 and A7 0x1FF0 give 4 rows beneath 12 - 4 = 8 blank lines; with more
        // than 12 rows, no blank lines are written and every row is listed.
        int end_addr = mem.mem_EndAddr;

// first clear the old contents

        Display_Stack.clearDisplayMem();

// we always show 12 lines (to avoid resizing the display!!)

        int max_lines = 12;
// first write blank lines (there may not be 12 lines on the stack)

        for (i = 0; i < max_lines - (end_addr - stackptr) / 4; i++)
            Display_Stack.append("\n", Color.BLACK);

// examine the contents of the addresses on the stack

        for (addr = stackptr; addr < end_addr; addr += 4) {
            // Each word costs one "x/d" request through Comm followed by a wait for a reply line
            // containing ":".
            Comm.EmacsimWriteLn("x/d " + addr);
            try {
                line = Comm.findMarker(":");
            } catch (Exception e) {
                // If reading a reply throws, the method returns at once, leaving the rows already
                // written.
                return;
            }
            // The reply is split on ":"; the first token is dropped and the trimmed second one is
            // parsed as a decimal long.
            st = new StringTokenizer(line, ":");
            line = st.nextToken();   // this is the first of two tokens in line (separated by ":")
            line = st.nextToken().trim(); // this is second of two tokens in line (separated by ":")
            // it is the desired value

            val = Long.parseLong(line);

            // The row at the frame pointer holds the caller's saved frame pointer. Its address is
            // red if A7 points there too, and its value row uses frameColor.
            if (addr == frameptr) {
                if (addr == stackptr)  // both frameptr and stackptr map to same position
                {
                    Display_Stack.append(String.format("0x%x: ", addr), Color.RED);
                } else {
                    Display_Stack.append(String.format("0x%x: ", addr), frameColor);
                }
                Display_Stack.append(String.format("%10d (dec)    %8x (hex)\n", val, val), frameColor);
                // caller frames are shown in a darker color
                frameColor = DarkMagenta;
                // Jumping to the saved value makes the next frame row the caller's, and frameColor
                // turns DarkMagenta after the first frame, so only the current frame is bright
                // magenta.
                frameptr = (int) val;
            } else  // any other stack entry
            {
                // Ordinary rows: the address is red at A7 and DarkCyan elsewhere, and the value
                // row is black.
                if (addr == stackptr)  // stack pointer position
                {
                    Display_Stack.append(String.format("0x%x: ", addr), Color.RED);
                } else {
                    Display_Stack.append(String.format("0x%x: ", addr), DarkCyan);
                }
                Display_Stack.append(String.format("%10d (dec)    %8x (hex)\n", val, val), Color.BLACK);
            }

        }
    }
}
