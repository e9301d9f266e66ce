/**
 * Plain holder pairing a breakpoint's name with its address.
 */
class BreakPoint
{
  public String brkPtName;
  public int addr;
}
