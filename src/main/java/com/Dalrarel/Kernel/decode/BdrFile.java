package com.Dalrarel.Kernel.decode;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reads single-character keys and their values from a file and extracts
 * parts of those values.
 */
public class BdrFile extends Frame2 implements EcuDataHandler
{
  
  /** The values, keyed by the character before '='. */
  Hashtable<String, String> valuesByKey = new Hashtable<String, String>();
  
  /** The lines read from the file. */
  ArrayList<String> lines = new ArrayList<String>();
  
  /**
   * Creates the file holder and registers it in the scratch pad.
   *
   * @param registry the registry
   */
  public BdrFile(ScratchPad registry)
  {
    super(registry);
    registry.addState(this, 96);
  }
  
  /**
   * Reads the file and stores every line containing '=' under the
   * character directly before it.
   *
   * @param fileName the file name
   * @return always 0
   */
  public int parse(String fileName)
  {
    // Both collections are cleared first, so a repeat parse holds only the new file's contents.
    this.lines.clear();
    this.valuesByKey.clear();

    FileUtils.readLines(fileName, this.lines, -1);
    for (int c = 0; c < this.lines.size(); c++)
    {
      String line = this.lines.get(c);

      // Only the first '=' counts. Later lines with the same key overwrite earlier ones. A line
      // starting with '=' throws StringIndexOutOfBoundsException, because the key index becomes
      // -1.
      if (line.contains("="))
      {
        String value = line.substring(line.indexOf("=") + 1);
        String key = line.substring(line.indexOf("=") - 1, line
          .indexOf("="));
        this.valuesByKey.put(key, value);
      }
    }
    return 0;
  }
  
  /**
   * Returns part of the value stored under the template's first character:
   * the character at the position in characters 1-2, or, when the template
   * contains ':', the range from that position to the one in characters 4-5.
   *
   * @param templateId the template id
   * @return the extracted text, or null if it cannot be extracted
   */
  public String lookup(String templateId)
  {
    String key = templateId.substring(0, 1);
    String value = this.valuesByKey.get(key);
    if (value == null)
      return null;

    // Templates shorter than 3 characters, or shorter than 6 when they contain ':', throw here,
    // outside the try blocks.
    String start = templateId.substring(1, 3);

    if (templateId.contains(":"))
    {
      String end = templateId.substring(4, 6);
      try
      {
        // The end is inclusive. For example, "A02:05" on value "abcdefg" gives "cdef".
        return value.substring(Integer.parseInt(start), Integer
          .parseInt(end) + 1);
      } catch (Exception e) {
      }
      return null;
    }
    try
    {
      int pos = Integer.parseInt(start);
      // For example, "A03" on value "abcdefg" gives "d".
      return value.substring(pos, pos + 1);
    } catch (Exception e) {
    }
    return null;
  }

  /* (non-Javadoc)
   * @see com.Dalrarel.core.EcuDataHandler#getMode()
   */
  @Override
  public int getMode()
  {
    return 163;
  }

  /* (non-Javadoc)
   * @see com.Dalrarel.core.EcuDataHandler#getName()
   */
  @Override
  public String getName()
  {
    return "SPBDRFile";
  }
}
