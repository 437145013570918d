/*
 * Converts between eight byte-sized values and a ten-character code in a 32-symbol alphabet (A–I,
 * K–P, R–Z, 1–8, five bits each). Bit 0 of the flags chooses the direction. The constructor
 * resolves the target string with loadParam(1), reads the flags from segment value 0 and looks up
 * every name listed in segment value 2. execute runs encodeParameters when the bit is set and
 * decodeParameters otherwise. Encoding joins the values as eight 8-bit fields and keeps 50 of the
 * 64 bits. Decoding reverses the symbol mapping and writes eight values back, with the dropped
 * bits returned as zero.
 */
package com.Dalrarel.VATFunctions.instructions;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class JmchInjectorConvertInstruction extends BaseStringInstruction implements EcuTask
{
  private static final int SLOT_ZERO = 0;
  private static final int SLOT_ONE = 1;
  private static final int SLOT_TWO = 2;
  private static final int SLOT_ONE_ALT = 1;
  /**
   * Order matters: entry i fills bits i*8 to i*8+7 of the 64-bit string, first entry most
   * significant. The dropped bits therefore fall on the low two bits of entry 3, the low four bits
   * of entry 6 and all of entry 7 (zero-based).
   */
  private final ArrayList<ParameterValue> injectorParams;

  public JmchInjectorConvertInstruction()
  {
    this.injectorParams = new ArrayList();
  }

  public JmchInjectorConvertInstruction(int sourceId, int lineNo, EcuDataHandler segment, ScratchPad primaryPad, ArrayList<Object> parameters)
  {
    super(sourceId, lineNo, segment, primaryPad, parameters);
    this.injectorParams = new ArrayList();
    loadParam(1);
    this.flags = ((IntValue)((ValueSet)segment).values.get(0)).value;
    ArrayValue injectorVars = (ArrayValue)((ValueSet)segment).values.get(2);
    for (int index = 0; index < injectorVars.items.size(); index++)
    {
      String paramName = ((StringValue)injectorVars.items.get(index)).value;
      ParameterValue parameter = ParameterValue.find(paramName, primaryPad, this.stringTable, this.scratchPad);
      if (parameter == null)
      {
        this.logger.log(sourceId, lineNo, "InstJMCHInjectorConvert: Parameter NOT found: " + paramName);
        this.errorCode = 502;
      }
      else {
        this.injectorParams.add(parameter);
      }
    }
    // This check runs after the loop. With fewer than eight names found, 616 replaces any 502 from
    // a missing name. Nine names with one missing leave 502 in place, and more than eight found
    // names give 616.
    if (this.injectorParams.size() != 8)
    {
      this.logger.log(sourceId, lineNo, "InstJMCHInjectorConvert: Parameter count is not equal to 8: " + String.valueOf(this.injectorParams.size()));
      this.errorCode = 616;
    }
  }

  /**
   * Each symbol maps to its position in the alphabet as five bits; for example, 'K' is position 9,
   * 01001. Lower-case letters, 'J', 'Q', '0', '9' and any other character fall through to 00000,
   * the same bits as 'A'.
   */
  private String charToBits(char ch)
  {
    if (ch == 'A') {
      return "00000";
    }
    if (ch == 'B') {
      return "00001";
    }
    if (ch == 'C') {
      return "00010";
    }
    if (ch == 'D') {
      return "00011";
    }
    if (ch == 'E') {
      return "00100";
    }
    if (ch == 'F') {
      return "00101";
    }
    if (ch == 'G') {
      return "00110";
    }
    if (ch == 'H') {
      return "00111";
    }
    if (ch == 'I') {
      return "01000";
    }
    if (ch == 'K') {
      return "01001";
    }
    if (ch == 'L') {
      return "01010";
    }
    if (ch == 'M') {
      return "01011";
    }
    if (ch == 'N') {
      return "01100";
    }
    if (ch == 'O') {
      return "01101";
    }
    if (ch == 'P') {
      return "01110";
    }
    if (ch == 'R') {
      return "01111";
    }
    if (ch == 'S') {
      return "10000";
    }
    if (ch == 'T') {
      return "10001";
    }
    if (ch == 'U') {
      return "10010";
    }
    if (ch == 'V') {
      return "10011";
    }
    if (ch == 'W') {
      return "10100";
    }
    if (ch == 'X') {
      return "10101";
    }
    if (ch == 'Y') {
      return "10110";
    }
    if (ch == 'Z') {
      return "10111";
    }
    if (ch == '1') {
      return "11000";
    }
    if (ch == '2') {
      return "11001";
    }
    if (ch == '3') {
      return "11010";
    }
    if (ch == '4') {
      return "11011";
    }
    if (ch == '5') {
      return "11100";
    }
    if (ch == '6') {
      return "11101";
    }
    if (ch == '7') {
      return "11110";
    }
    if (ch == '8') {
      return "11111";
    }
    return "00000";
  }

  /**
   * Inverse of charToBits. Every five-digit binary string has an entry, so "-" is returned only
   * for text that is not five 0/1 digits, which input built by toEightBits never is.
   */
  private String bitsToChar(String bits)
  {
    if (bits.compareTo("00000") == 0) {
      return "A";
    }
    if (bits.compareTo("00001") == 0) {
      return "B";
    }
    if (bits.compareTo("00010") == 0) {
      return "C";
    }
    if (bits.compareTo("00011") == 0) {
      return "D";
    }
    if (bits.compareTo("00100") == 0) {
      return "E";
    }
    if (bits.compareTo("00101") == 0) {
      return "F";
    }
    if (bits.compareTo("00110") == 0) {
      return "G";
    }
    if (bits.compareTo("00111") == 0) {
      return "H";
    }
    if (bits.compareTo("01000") == 0) {
      return "I";
    }
    if (bits.compareTo("01001") == 0) {
      return "K";
    }
    if (bits.compareTo("01010") == 0) {
      return "L";
    }
    if (bits.compareTo("01011") == 0) {
      return "M";
    }
    if (bits.compareTo("01100") == 0) {
      return "N";
    }
    if (bits.compareTo("01101") == 0) {
      return "O";
    }
    if (bits.compareTo("01110") == 0) {
      return "P";
    }
    if (bits.compareTo("01111") == 0) {
      return "R";
    }
    if (bits.compareTo("10000") == 0) {
      return "S";
    }
    if (bits.compareTo("10001") == 0) {
      return "T";
    }
    if (bits.compareTo("10010") == 0) {
      return "U";
    }
    if (bits.compareTo("10011") == 0) {
      return "V";
    }
    if (bits.compareTo("10100") == 0) {
      return "W";
    }
    if (bits.compareTo("10101") == 0) {
      return "X";
    }
    if (bits.compareTo("10110") == 0) {
      return "Y";
    }
    if (bits.compareTo("10111") == 0) {
      return "Z";
    }
    if (bits.compareTo("11000") == 0) {
      return "1";
    }
    if (bits.compareTo("11001") == 0) {
      return "2";
    }
    if (bits.compareTo("11010") == 0) {
      return "3";
    }
    if (bits.compareTo("11011") == 0) {
      return "4";
    }
    if (bits.compareTo("11100") == 0) {
      return "5";
    }
    if (bits.compareTo("11101") == 0) {
      return "6";
    }
    if (bits.compareTo("11110") == 0) {
      return "7";
    }
    if (bits.compareTo("11111") == 0) {
      return "8";
    }
    return "-";
  }

  /**
   * Renders value as exactly eight binary digits: 5 gives 101, padded to 00000101. Longer results
   * keep their leading eight digits, so 300 (100101100) gives 10010110 and -1, printed as 32 ones,
   * gives 11111111.
   */
  private String toEightBits(int value)
  {
    String binary = Integer.toBinaryString(value);
    if (binary.length() > 8) {
      binary = binary.substring(0, 8);
    }
    if (binary.length() < 8)
    {
      int New = 8 - binary.length();
      for (int i = 0; i < New; i++) {
        binary = "0" + binary;
      }
    }
    return binary;
  }

  // packs the eight byte values into ten 5-bit characters, skipping bits 30-31
  private int encodeParameters()
  {
    String temp = "";
    for (int i = 0; i < 8; i++) {
      temp = temp + toEightBits((int)this.injectorParams.get(i).getValue());
    }
    // Bits 52 to 63 are also left out, which keeps 30 + 20 = 50 bits for ten symbols. Example:
    // first value 255 and the rest 0 give 11111, 11100, then zeros, written as "85AAAAAAAA".
    temp = temp.substring(0, 30) + temp.substring(32, 52);
    String St = "";
    for (int i = 0; i < 10; i++) {
      St = St + bitsToChar(temp.substring(i * 5, i * 5 + 5));
    }
    this.resolvedTarget.setValue(St);
    return 0;
  }

  // rebuilds the byte layout: 30 bits, two zero bits, 20 bits, then zero padding
  private int decodeParameters()
  {
    String getString = this.resolvedTarget.getCurrentValue();
    // Any other length fails this run with 616; later runs are not affected.
    if (getString.length() != 10)
    {
      this.logger.log(this.posX, this.posY, "InstJMCHInjectorConvert: Length of input string value is not 10. Input: " + getString + "; Input length: " + String.valueOf(getString.length()));
      return 616;
    }
    String temp = "";
    for (int i = 0; i < 6; i++) {
      temp = temp + charToBits(getString.charAt(i));
    }
    // The two zero bits restore the pair that encodeParameters dropped, so the last four symbols
    // land on bits 32 to 51.
    temp = temp + "00";
    for (int i = 6; i < 10; i++) {
      temp = temp + charToBits(getString.charAt(i));
    }
    // The zero padding supplies bits 52 to 63 for the eight 8-bit slices, so those bits always
    // come back as 0. Decoding "85AAAAAAAA" sets the first value to 255 and the rest to 0.
    temp = temp + "000000000000000000000000";
    for (int i = 0; i < 8; i++)
    {
      // Each slice parses as unsigned binary, giving a value from 0 to 255.
      int par = Integer.valueOf(temp.substring(i * 8, i * 8 + 8), 2);
      this.injectorParams.get(i).setValue(par);
    }
    return 0;
  }

  @Override
  public int execute(int sourceId, int lineNo, EcuDataHandler segment, ScratchPad primaryPad, ArrayList<Object> parameters)
  {
    if (this.errorCode != 0) {
      return this.errorCode;
    }
    // Only bit 0 is tested, so flags 3 encodes and flags 2 decodes.
    if ((this.flags & 0x1) != 0) {
      return encodeParameters();
    }
    return decodeParameters();
  }

  @Override
  public EcuTask create(int sourceId, int lineNo, EcuDataHandler source, ScratchPad primaryPad, ArrayList<Object> parameters)
  {
    return new JmchInjectorConvertInstruction(sourceId, lineNo, source, primaryPad, parameters);
  }

  @Override
  public String getDescription()
  {
    return "InstJMCHInjectorConvert";
  }
}
