/**
 * Integer codes used across the program: the data types that getVariable narrows to, the number
 * bases used for display, and the prog_status error codes that Comm sets when a simulator query
 * fails.
 */
public class Const {

public static final int SIGNED_BYTE     = 0;
public static final int SIGNED_SHORT    = 1;
public static final int SIGNED_INT      = 2;
public static final int UNSIGNED_BYTE   = 3;
public static final int UNSIGNED_SHORT  = 4;
public static final int UNSIGNED_INT    = 5;

public static final int BINARY          = 0;
public static final int DECIMAL         = 1;
public static final int HEXADECIMAL     = 2;

public static final int SEGMENTATION_FAULT      = 1;
public static final int NO_STOP_LABEL           = 2;
public static final int NO_END_LABEL            = 3;
public static final int CMP_NO_DATA_REG         = 4;
}//class
