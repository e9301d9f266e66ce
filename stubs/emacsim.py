# Stand-in for Emacsim, loaded by runEmacsim into gdb-multiarch: the commands
# whose gdb answer is not the one egtapi (Comm.java) reads.
import gdb


class InfoReg(gdb.Command):
    """info reg REG: `ps' as the condition codes C, V, Z, N at columns 22,
    31, 40 and 49; any other register as gdb's `info registers REG'."""

    def __init__(self):
        super().__init__("info reg", gdb.COMMAND_STATUS)

    def invoke(self, arg, from_tty):
        if arg.strip() != "ps":
            gdb.execute("info registers " + arg, from_tty)
            return
        ps = int(gdb.parse_and_eval("$ps"))
        print("%-20sC=%d      V=%d      Z=%d      N=%d" % ("ps  0x%x" % ps,
              ps & 1, ps >> 1 & 1, ps >> 2 & 1, ps >> 3 & 1))


class Break(gdb.Command):
    """b LABEL: a breakpoint at LABEL's own address."""

    def __init__(self):
        super().__init__("b", gdb.COMMAND_BREAKPOINTS)

    def invoke(self, arg, from_tty):
        gdb.Breakpoint("*" + arg.strip())


class Clear(gdb.Command):
    """clear LABEL: deletes the breakpoint that `b LABEL' set."""

    def __init__(self):
        super().__init__("clear", gdb.COMMAND_BREAKPOINTS)

    def invoke(self, arg, from_tty):
        for bp in gdb.breakpoints():
            if bp.location == "*" + arg.strip():
                bp.delete()


class StepInstruction(gdb.Command):
    """si: one instruction.  qemu-m68k's own step over `trap' runs the next
    instruction too, so a trap is stepped by running up to the one after it."""

    def __init__(self):
        super().__init__("si", gdb.COMMAND_RUNNING)

    def invoke(self, arg, from_tty):
        pc = int(gdb.parse_and_eval("$pc"))
        insn = gdb.selected_frame().architecture().disassemble(pc)[0]
        if not insn["asm"].startswith("trap"):
            gdb.execute("stepi", from_tty)
            return
        enabled = [bp for bp in gdb.breakpoints() if bp.enabled]
        for bp in enabled:          # else gdb steps off them, with the same fault
            bp.enabled = False
        gdb.Breakpoint("*%d" % (pc + insn["length"]), internal=True, temporary=True)
        try:
            gdb.execute("continue", from_tty)
        finally:
            for bp in enabled:
                bp.enabled = True


InfoReg()
StepInstruction()
Break()
Clear()
