import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Test helper: writes a small 68000 program as an ELF file (32-bit, big-endian,
 * machine 4, flags 0x01000000, one loadable segment, a symbol table), the way
 * egtapi finds its students' programs.  Each line is a label or not, then the
 * machine code as hex bytes where {name} stands for the 4-byte address of a label.
 */
class Prog68k {

    static final int BASE = 0x80000;   // the segment's address; the code starts after the ELF and program headers
    /**
     * A 52-byte ELF header plus one 32-byte program header, so the first instruction is at BASE +
     * 84 = 0x80054.
     */
    static final int CODE = 52 + 32;

    private final List<String[]> lines = new ArrayList<>();

    /** label (or null), machine code; the assembly is the comment beside each call */
    Prog68k at(String label, String hex) {
        // Spaces are removed so that every two hex digits make one byte.
        lines.add(new String[] {label, hex.replace(" ", "")});
        return this;
    }

    /** the main test program: Start, x, arr, a list, Sub with link/unlk, a write to the terminal (Put), a bad cmp, Stop, End */
    static Prog68k main() {
        return new Prog68k()
            .at("Start", "7005")                    // moveq  #5,%d0
            .at(null, "23c0 {x}")                   // movel  %d0,x
            .at(null, "207c {arr}")                 // moveal #arr,%a0
            .at(null, "2f3c 00000007")              // movel  #7,%sp@-
            .at(null, "4eb9 {Sub}")                 // jsr    Sub
            .at(null, "588f")                       // addql  #4,%sp
            .at(null, "7004")                       // moveq  #4,%d0        write(1, msg, 3)
            .at(null, "7201")                       // moveq  #1,%d1
            .at(null, "243c {msg}")                 // movel  #msg,%d2
            .at(null, "7603")                       // moveq  #3,%d3
            .at("Put", "4e40")                      // trap   #0
            .at(null, "0cb9 00000005 {x}")          // cmpil  #5,x          no data register
            .at("Done", "")                         // Done:  a second label at Stop
            .at("Stop", "7001")                     // moveq  #1,%d0        exit
            .at(null, "4e40")                       // trap   #0
            .at("Sub", "4e56 0000")                 // linkw  %fp,#0
            .at("Here", "222e 0008")                // movel  %fp@(8),%d1   Here: second label at Sub+4
            .at(null, "4e5e")                       // unlk   %fp
            .at(null, "4e75")                       // rts
            .at("x", "00000000")                    // x:     .long 0
            .at("arr", "00000001 00000002 00000003 00000004")  // arr: .long 1,2,3,4
            .at("i", "00000002")                    // i:     .long 2
            .at("head", "{n1}")                     // head:  .long n1
            .at("n1", "0000000a {n2}")              // n1:    .long 10, n2
            .at("n2", "00000014 00000000")          // n2:    .long 20, 0
            .at("bad", "fffffff0")                  // bad:   .long 0xfffffff0  (past the stack)
            .at("msg", "48690a")                    // msg:   .ascii "Hi\n"
            .at("odd", "41")                        // odd:   .byte 'A'         (odd address)
            .at("neg", "{bad}")                     // neg:   .long bad         (a list of one negative int)
            .at("End", "");
    }

    /** reads address 0 */
    static Prog68k crash() {
        return new Prog68k()
            .at("Start", "2038 0000")               // movel  0x0,%d0
            .at("Stop", "4e71")                     // nop
            .at("End", "");
    }

    /** no Stop label */
    static Prog68k noStop() {
        return new Prog68k()
            .at("Start", "4e71")                    // nop
            .at("End", "4e71");                     // nop
    }

    /** writes the ELF file `name' in the working folder, with its run bit */
    void write(String name) throws IOException {
        // LinkedHashMap keeps the labels in program order, which is also the order of the symbols;
        // a repeated label keeps only its last address.
        Map<String, Integer> addr = new LinkedHashMap<>();
        int pc = BASE + CODE;
        for (String[] l : lines) {
            if (l[0] != null) addr.put(l[0], pc);
            // First pass: each {name} counts as 4 bytes before any address is known, so forward
            // references work; "23c0 {x}" is 6 bytes.
            pc += l[1].replaceAll("\\{\\w+\\}", "00000000").length() / 2;
        }
        ByteArrayOutputStream code = new ByteArrayOutputStream();
        for (String[] l : lines) {
            String hex = l[1];
            for (Map.Entry<String, Integer> a : addr.entrySet())
                hex = hex.replace("{" + a.getKey() + "}", String.format("%08x", a.getValue()));
            for (int k = 0; k < hex.length(); k += 2)
                code.write(Integer.parseInt(hex.substring(k, k + 2), 16));
        }
        ByteArrayOutputStream strtab = new ByteArrayOutputStream(), symtab = new ByteArrayOutputStream();
        // Index 0 of the string table and of the symbol table is the ELF null entry.
        strtab.write(0);
        symtab.write(new byte[16], 0, 16);
        for (Map.Entry<String, Integer> a : addr.entrySet()) {
            // Elf32_Sym order: name offset, value, size, then one byte of info, one of other and
            // two of section index.
            int[] sym = {strtab.size(), a.getValue(), 0};
            strtab.write(a.getKey().getBytes(), 0, a.getKey().length());
            strtab.write(0);
            for (int v : sym) put(symtab, v, 4);
            put(symtab, 0x10, 1);                   // global, no type: a label
            put(symtab, 0, 1);
            put(symtab, 1, 2);                      // in .text
        }
        byte[] shstr = "\0.text\0.symtab\0.strtab\0.shstrtab\0".getBytes();
        // The symbol table starts on a 4-byte boundary: (x + 3) & ~3 rounds up, so 84 + 6 = 90
        // becomes 92.
        int symOff = (CODE + code.size() + 3) & ~3;
        int strOff = symOff + symtab.size();
        int shstrOff = strOff + strtab.size();
        // The section headers are 4-aligned the same way.
        int shOff = (shstrOff + shstr.length + 3) & ~3;

        ByteArrayOutputStream f = new ByteArrayOutputStream();
        // e_ident: class 1 is 32-bit, data 2 is big-endian, version 1.
        f.write(new byte[] {0x7f, 'E', 'L', 'F', 1, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0}, 0, 16);
        // In order: type 2 (executable), machine 4 (68000), version, entry at Start, program
        // headers at 52, section headers at shOff, flags, header size 52, phentsize 32, phnum 1,
        // shentsize 40, shnum 5, shstrndx 4.
        for (int[] v : new int[][] {{2, 2}, {4, 2}, {1, 4}, {addr.get("Start"), 4}, {52, 4}, {shOff, 4},
                                    {0x01000000, 4}, {52, 2}, {32, 2}, {1, 2}, {40, 2}, {5, 2}, {4, 2}})
            put(f, v[0], v[1]);
        // The segment maps file offset 0 at BASE, so file offset CODE is address BASE + CODE; file
        // and memory sizes are equal and the alignment is 0x1000.
        for (int v : new int[] {1, 0, BASE, BASE, CODE + code.size(), CODE + code.size(), 7, 0x1000})
            put(f, v, 4);                           // PT_LOAD, read, write, execute
        code.writeTo(f);
        while (f.size() < symOff) f.write(0);
        symtab.writeTo(f);
        strtab.writeTo(f);
        f.write(shstr, 0, shstr.length);
        while (f.size() < shOff) f.write(0);
        // Name values are offsets into shstr: .text at 1, .symtab at 7, .strtab at 15, .shstrtab
        // at 23; .symtab links to section 3, and info 1 is its first global symbol.
        int[][] sections = {                        // name, type, flags, addr, offset, size, link, info, align, entsize
            new int[10],
            {1, 1, 7, BASE + CODE, CODE, code.size(), 0, 0, 2, 0},
            {7, 2, 0, 0, symOff, symtab.size(), 3, 1, 4, 16},
            {15, 3, 0, 0, strOff, strtab.size(), 0, 0, 1, 0},
            {23, 3, 0, 0, shstrOff, shstr.length, 0, 0, 1, 0}};
        for (int[] s : sections)
            for (int v : s) put(f, v, 4);
        try (FileOutputStream out = new FileOutputStream(name)) { f.writeTo(out); }
        // Set after the file is closed.
        new File(name).setExecutable(true);
    }

    private static void put(ByteArrayOutputStream out, int v, int n) {
        // Most significant byte first; write keeps only the low 8 bits of each shifted value.
        for (int k = n - 1; k >= 0; k--) out.write(v >>> (8 * k));
    }
}
