/**
 * One watched array: its name, element type and count, and its values.
 */
class MyArray {

        public String name;
        public int type;  // e.g., Const.SIGNED_BYTE
        public int size;  // number of elements
        public long[] currValue;
        public long[] recvValue;



}
