/**
 * One watched list; unlike MyArray, its type indexes DisplayListWatch.dataTypes, not Const.
 */
class MyList {

        public String name;
        public int type;        // index in DisplayListWatch.dataTypes
        public int followLink;  // 0 = first element only, 1 = follow the links



}
