/**
 * One snapshot of the registers; Egtapi keeps two of them and swaps them.
 */
class RegisterSet {

        public int[] D = new int[8];   // data registers d0 - d7
        public int[] A = new int[8];   // address registers a0 - a7 (a6 = fp, a7 = sp)
        public int PC;
        public char C, V, Z, N;        // condition codes, '0' or '1'
        public String currInstr;       // instruction at PC



}
