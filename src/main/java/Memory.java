class Memory {

        public int prog_StartAddr;  // address of the label `Start'
        public int prog_EndAddr;    // address of the label `End'
        public int mem_EndAddr;     // top of the stack (the first sp)
        public String[] mem;        // contents of Start..End, two hex digits a byte

        // `stop' (address of the label `Stop') is not kept
        public Memory(int start, int stop, int end, int memEnd) {
                prog_StartAddr = start;
                prog_EndAddr = end;
                mem_EndAddr = memEnd;
                // One entry per byte from Start up to but not including End; index 0 is the byte
                // at prog_StartAddr, so start 0x80054 and end 0x80058 give 4 entries.
                mem = new String[end - start];
        }

        public void updateMemLoc(int index, String value) {
                mem[index] = value;
        }
}
