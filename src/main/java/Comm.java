/*
 * Drives an external simulator through line-based text commands, either as a child process started
 * locally when Egtapi.StandAlone is set or over the connected Sock otherwise. Each query writes
 * one command, then reads reply lines until the "(egtapi)" prompt line so the next read starts on
 * a fresh reply. All state is static and shared: the reader and writer, proc, progName and
 * prog_status. initEmacsim must run first and readInit then consumes the startup output before
 * registers, memory or variables are queried. Failures mostly set prog_status to a Const error
 * code instead of throwing.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.StringTokenizer;

//==================================================================

public class Comm {
	
	/**
	 * Must be connected before initEmacsimRemote takes its streams.
	 */
	public static Socket Sock;
	private static String emacsimCmd = "/home/demouser/bin/runEmacsim";

	/**
	 * Non-null only in standalone mode after a successful launch; killEmacsim sets it back to
	 * null.
	 */
	private static Process proc = null;
	/**
	 * Kept so that the no-argument initEmacsim can start the same program again.
	 */
	private static String progName = null;

        /**
         * Holds the Const error code set when a query fails; nothing here resets it.
         */
        public static int prog_status;
	private static PrintWriter emacsim_out;
	private static BufferedReader emacsim_in, emacsim_err;
	/**
	 * Prompt text that ends every reply; the reading loops stop on it.
	 */
	private static String MARKER = "(egtapi)";
        public static String firstInstr;

	/**
	 * Returns null when not running, at end of stream, or when readLine throws, since every error
	 * is swallowed.
	 */
	public static String EmacsimReadLn(){
		String inputLine = null;
		if (!isEmacsimRunning()) return null;
		try {
		inputLine = emacsim_in.readLine();
		} catch (Throwable t){};
		return inputLine;
	}
		
	public static void EmacsimWriteLn(String out){
		if (!isEmacsimRunning()) return;
		emacsim_out.println(out);
		emacsim_out.flush();
	}
	
	/**
	 * In remote mode this stays true once initEmacsimRemote has run, because killEmacsim never
	 * clears emacsim_in.
	 */
	public static boolean isEmacsimRunning(){
		boolean running;
		if (Egtapi.StandAlone){
			if (proc == null) running = false;
			else running = true;
		}else {
			if (emacsim_in==null) running = false;
			else running = true;
		}
		return running;
	}
	
	
	/**
	 * Returns -1 if no program name has been given yet.
	 */
	public static int initEmacsim(){
		if (progName != null){
			return initEmacsim(progName);
		}
		return -1;
	}
	
	public static int initEmacsim(String progName){
		Comm.progName = progName;
		if (Egtapi.StandAlone) return initEmacsimStandAlone(progName);
		else return initEmacsimRemote(progName);
	}

	/**
	 * A stream error ends the JVM with status 1; otherwise it sends "run <prog>" and returns 0
	 * without reading any reply.
	 */
	public static int initEmacsimRemote(String progName){
		try {
			emacsim_in = new BufferedReader(new InputStreamReader( Sock.getInputStream()));
		} catch (IOException e) {
			System.out.println(e);
			System.exit(1);
		}

		try {
			emacsim_out = new PrintWriter(Sock.getOutputStream());
		} catch (IOException e) {
			System.out.println(e);
                	System.exit(1);
		}

		System.out.println("Sending: run " + progName);
		emacsim_out.println("run " + progName);
		emacsim_out.flush();
		return 0;
	}
	
	/**
	 * The program name is passed as the single argument; any launch failure returns -1.
	 */
	public static int initEmacsimStandAlone(String progName){
		String ExecString[] = new String[2];
		ExecString[0]=emacsimCmd;
		ExecString[1]= progName;
	
		try {
			proc = Runtime.getRuntime().exec(ExecString);
			emacsim_out = new PrintWriter(proc.getOutputStream());
			emacsim_in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
		} catch(Throwable t){
			return -1;
		}
		return 0;
	}

	/**
	 * The reply is thrown away, but it is still read up to the prompt so the next query stays
	 * aligned.
	 */
	public static void execCmd(String cmd){
		EmacsimWriteLn(cmd);
		findMarker();
	}
		


	/**
	 * findMarker(name) returns the reply line that contains the register name, and the value is
	 * its second token, e.g. "d0 0x1f ..." gives 31.
	 */
	public static void getRegisters(RegisterSet regSet){
		String reg_info;
		int i;
       	
		for(i=0; i<= 7; i++) {
			EmacsimWriteLn("info reg d" + i);
			try{
				reg_info = findMarker("d"+i);}
			catch(Exception e){ prog_status = Const.SEGMENTATION_FAULT; return; }
                        regSet.D[i]=extractHexInt(reg_info,2);
		}
		
                // A6 and A7 are filled from fp and sp below.
                for(i=0; i<= 5; i++) {
                        EmacsimWriteLn("info reg a" + i);
                        try{
                                reg_info = findMarker("a"+i);}
                        catch(Exception e){ prog_status = Const.SEGMENTATION_FAULT; return; }
                        regSet.A[i]=extractHexInt(reg_info,2);
                }
		EmacsimWriteLn("info reg fp");
		try{
			reg_info = findMarker("fp");}
		catch(Exception e){ prog_status = Const.SEGMENTATION_FAULT; return; }
		regSet.A[6]=extractHexInt(reg_info,2);
		
		EmacsimWriteLn("info reg sp");
		try{
			reg_info = findMarker("sp");}
		catch(Exception e){ prog_status = Const.SEGMENTATION_FAULT; return; }
		regSet.A[7]=extractHexInt(reg_info,2);
		
		EmacsimWriteLn("info reg pc");
		try{
			reg_info = findMarker("pc");}
		catch(Exception e){ prog_status = Const.SEGMENTATION_FAULT; return; }
		regSet.PC = extractHexInt(reg_info,2);
		
		EmacsimWriteLn("info reg ps");
		try{
			reg_info = findMarker("ps");}
		catch(Exception e){ prog_status = Const.SEGMENTATION_FAULT; return; }

		// The flags are taken at fixed columns of the ps line, so that line must be at least 50
		// characters long.
		regSet.C = reg_info.charAt(22);
		regSet.V = reg_info.charAt(31);
		regSet.Z = reg_info.charAt(40);
		regSet.N = reg_info.charAt(49);
		// Sends one more command once the ps prompt has been consumed.
		regSet.currInstr = getCurrInstr();
	}
	
        public static long getVariable(String addr, int dataType){
		String tmpbuf;
		byte byteValue;
		short shortValue;
		long longValue;
		String varAddr;		
		if (addr.charAt(0) == '*')
			varAddr = addr.substring(1);
		else varAddr = addr;
		// Any leading '*' is stripped above, and one word is read from the address.
		EmacsimWriteLn("x/xw " + varAddr);
		tmpbuf = null;
                String reply= "";
                while(true){
                        try{tmpbuf = EmacsimReadLn();
                        // The NullPointerException from a null line is caught here and ends the
                        // loop.
                        if (tmpbuf.contains(MARKER)) break; } catch(Exception e){ break;}
                        reply += tmpbuf+" ";
		}
		// Keeps the text after the first colon; if nothing follows it, -9999 is returned.
		tmpbuf = reply.substring(reply.indexOf(":")+1).trim();
		if (tmpbuf.equals("")) return -9999;
		// The first two characters are dropped as a prefix, e.g. "0x000000ff" parses to 255.
		longValue = Long.parseLong(tmpbuf.substring(2), 16);
		switch (dataType){
			case Const.SIGNED_BYTE:
				// The shift by 24 moves the word's top byte to the low bits, after the DisplayReg
				// masks, and the cast to byte sign-extends it.
				byteValue = (byte) ((longValue & DisplayReg.byteMask[3]) >> 24 & DisplayReg.byteMask[0]);
				longValue = byteValue;
				break;
			case Const.UNSIGNED_BYTE:
				longValue = (longValue & DisplayReg.byteMask[3]) >> 24 & DisplayReg.byteMask[0];
				break;
			case Const.SIGNED_SHORT:
				shortValue = (short)((longValue & DisplayReg.shortMask[1]) >> 16 & DisplayReg.shortMask[0]);
				longValue = shortValue;
				break;	
			case Const.UNSIGNED_SHORT:
				longValue = (longValue & DisplayReg.shortMask[1]) >> 16 & DisplayReg.shortMask[0];
				break;
			case Const.SIGNED_INT:
				// The cast keeps the low 32 bits and sign-extends them, e.g. 0xffffffff becomes
				// -1.
				longValue = (int) longValue;
				break;
			case Const.UNSIGNED_INT:	
				longValue = longValue & ~0L;
				break;
			default:
				longValue = 0;
				break;
		}
		return longValue;
        }


	/* Method for reading the contents of memory from mem.prog_StartAddr to mem.prog_EndAddr */
	public static void getMemory(Memory mem)
	{
		int j, i, k=0;
		String valMem = null;

		// k counts memory cells across all requests, and cells past mem.mem.length are skipped.
		long tmpAddr = mem.prog_StartAddr;
		while (tmpAddr < mem.prog_EndAddr)
		{
			EmacsimWriteLn("x/4xw " + tmpAddr);
			try{valMem = findMarker("0x");
			} catch(Exception e){ prog_status = Const.SEGMENTATION_FAULT; return; }

			int temp_offset = 0;
			//      Skip the leading address and store the four words that follow it,
			//      two hex digits per memory location.
			for (j=0; j<4; j++)
			{
				// Searching from offset+4 skips the "0x" just used, so the first pass passes over
				// the leading address and each later pass over the previous word.
				temp_offset = valMem.indexOf("0x", temp_offset + 4);
				for (i=temp_offset+2; i<temp_offset+10; i=i+2, k++)
				{
					if (k < mem.mem.length)
						mem.updateMemLoc (k, valMem.substring(i, i+2));
				}
			}
			// tmpAddr goes into the next command as a decimal number, 16 bytes further on.
			tmpAddr = tmpAddr + 16;
		}
	}


	
	
	/**
	 * A line with "exit" or "No such" kills the process and returns -1; end of stream before the
	 * prompt still returns 0.
	 */
	public static int readInit(){
		String buf;
		while ((buf = EmacsimReadLn()) != null){
			if (buf.contains(MARKER) ) break;
			if (buf.contains("exit")){
				killEmacsim();
				return -1;
			}
			if (buf.contains("No such")){
				killEmacsim();
				return -1;
			}		
		}
		return 0;
	}
	
	public static void saveFirstInstr() {
		firstInstr = getCurrInstr();
	}
	/**
	 * Joins lines until one equals the prompt, drops the part before the first colon and joins the
	 * rest with '.', so "a:b:c" becomes "b.c"; returns null at end of stream.
	 */
	public static String getCurrInstr(){
		String instr="";
		String line = null;
		EmacsimWriteLn("x/i $pc"); 
       		while (true){
			try{line = EmacsimReadLn();} catch(Exception e){ }
			if (line == null) return null;
        		if(line.equals(MARKER)){
				StringTokenizer tokenizer = new StringTokenizer(instr,":");
				tokenizer.nextToken();
				String res = tokenizer.nextToken().trim();
				while(tokenizer.hasMoreTokens()) res+= "."+tokenizer.nextToken().trim();
				return res;
	      		}else instr+=line;
		}
	}
	

       /**
        * Returns the Start, Stop and End addresses and sp, each taken as the third token; if the
        * first Stop or End line contains "egtapi", it sets the matching status and returns null.
        */
       public static int[] findLimits(){

		String buf = null;
		int [] limits = new int[4];
             	EmacsimWriteLn("p/a &Start");
       		try{buf = findMarker("0x");} catch(Exception e){};
       		limits[0] = extractHexInt(buf, 3);
		EmacsimWriteLn("p/a &Stop");
		if ( (buf = EmacsimReadLn()) !=null){
			if (buf.contains("egtapi")){
				prog_status = Const.NO_STOP_LABEL;
				return null;
			}
                	try{findMarker();} catch(Exception e){};
		}
		 
                limits[1] = extractHexInt(buf, 3);
		   
 		EmacsimWriteLn("p/a &End");
		if( (buf= EmacsimReadLn()) != null){
			if (buf.contains("egtapi")){
				prog_status = Const.NO_END_LABEL;
				return null;
			}
                       	try{findMarker();} catch(Exception e){};
		}
                limits[2] = extractHexInt(buf, 3);

		EmacsimWriteLn("p/x $sp");
		try{buf = findMarker("0x");} catch(Exception e){ prog_status = Const.SEGMENTATION_FAULT; return null; }
       		limits[3] = extractHexInt(buf, 3);
       		return limits;
	}
	
	/**
	 * Returns 0 when there are too few tokens; e.g. ("pc 0xd6000", 2) yields 876544, and a
	 * trailing colon is removed before parsing.
	 */
	public static int extractHexInt(String buf, int tokenNumber){
		int i;
		long var;
		String varStr;
		StringTokenizer varTokenizer = new StringTokenizer(buf);
		if (tokenNumber > varTokenizer.countTokens()) return 0;
		
		for(i=1; i<tokenNumber; i++){
			varTokenizer.nextToken();
		}
		varStr  = varTokenizer.nextToken().substring(2); //0xd6000 -> d6000
		if (varStr.charAt(varStr.length() - 1) ==  ':'){
			varStr = varStr.substring(0, varStr.length() -1);
		}
		var = Long.parseLong(varStr, 16);
		return (int)var;
	}
	
/* Method to search for the given marker in the stream from Emacsim, then skip to the '(egtapi)' prompt */
	public static String findMarker(String marker) throws Exception {

		String tmpbuf=null;
		while(true) {
			tmpbuf = EmacsimReadLn();

			// A null line makes contains throw, and callers catch that the same way as the fault.
			if ( tmpbuf.contains("SIGSEGV") ) break;
			if ( tmpbuf.contains(marker) ) {
				// After a data line matches, the rest of the reply is read up to the prompt.
				if (!marker.equals(MARKER)) findMarker(MARKER);
				return tmpbuf;
			}
		}
		Action.clearErrorMsg();
		Action.printErrorMsg("Program has a segmentation fault !!");
		Action.printErrorMsg("(It probably executed an ILLEGAL");
		Action.printErrorMsg("instruction)\n");
		killEmacsim();
 		prog_status = Const.SEGMENTATION_FAULT;
		throw (new Exception("SEGMENTATION_FAULT"));
	}
	
	public static String findMarker()
	{
		// Turns any exception into SEGMENTATION_FAULT and returns null.
		try{return findMarker(MARKER);} catch(Exception e){prog_status = Const.SEGMENTATION_FAULT; return null; }
	}
	
	public static void killEmacsim(){
		try{
			if (proc != null) {
				proc.destroy();
				// Waits for the exit so the process is gone before proc is cleared.
				proc.waitFor();
				proc = null;
			}  
		} catch (Throwable t) {}
	}
	
	public static void quitEgtapi(){
		// In standalone mode the JVM exits only if a process exists; in remote mode it just sends
		// quit.
		if (Egtapi.StandAlone){
			try{
			if (proc != null) {
				proc.destroy();
				proc.waitFor();
				System.exit(0);
			}
			} catch (Throwable t){}
		}else{
			EmacsimWriteLn("quit");
		}
	}
}//class
