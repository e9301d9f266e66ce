/**
 * Record for one watched variable: its name, type and base codes, address parts, and current and
 * received values.
 */
class DebugVar {

        public String varName;
        public int dataType;  // e.g., Const.SIGNED_BYTE
        public int numberBase; //  e.g.,  Const.BINARY
        public String base;
        public String offset;
        public long currValue;
        public long recvValue;



}
