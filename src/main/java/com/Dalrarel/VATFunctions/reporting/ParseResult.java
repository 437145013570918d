/*
 * Collects the pieces produced by a parse: scalar text fields and a date, an optional FieldRecord,
 * and a set of maps and lists. Each collection is created lazily by its getter and then returned
 * by reference, so callers fill it in place. reset clears only part of this state, so one instance
 * can be reused across parses without losing the rest. Several getters return fields under other
 * names: getFiles returns bookmarks, getLabels returns names, and getStringValues, getDoubleValues
 * and getArrayValues return values, numbers and lists.
 */
package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.FileName;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ParseResult {
    public FieldRecord fields = null;
  private List<FileName> bookmarks;
  private ArrayList<String> stamps;
  private Hashtable<String, String> zombies;
  private ArrayList<String> senders;
  private List<ParseBinding> bindings;
  private ArrayList<String> sources;
  private Hashtable<String, String> ratios;
  public Date timestamp;
  public String title;
  public String prefix;
  public String middle;
  private List<FaultCode> faults;
  public String suffix;
  public String code;
  public String key;
  public String label;
  public String source;
  public String target;
  public String vin;
  private ArrayList<String> names;
  private Hashtable<String, String> args;
  private Map<String, Double> numbers;
  private Map<String, String[]> lists;
  private Map<String, String> values;

  // Clears the value maps, bindings and faults and drops the field record
  public void reset() {
    if (values != null) values.clear();
    if (numbers != null) numbers.clear();
    if (lists != null) lists.clear();
    if (bindings != null) bindings.clear();
    if (faults != null) faults.clear();
    if (fields != null) fields = null;
  }

  // Returns a combined key of prefix, middle, and key
  public String getCompositeKey() {
    // Plain string concatenation, so a null part is written as the text "null". For example,
    // prefix "A", middle null and key "B" give "AnullB".
    return prefix + middle + key;
  }

  // Getters
  public Map<String, String> getStringValues() {
    // This and the other map getters create a Hashtable. A Hashtable throws NullPointerException
    // on a null key or value, so callers must not put nulls into these maps.
    if (values == null) values = new Hashtable<String, String>();
    return values;
  }

  public Map<String, Double> getDoubleValues() {
    if (numbers == null) numbers = new Hashtable<String, Double>();
    return numbers;
  }

  public Map<String, String[]> getArrayValues() {
    if (lists == null) lists = new Hashtable<String, String[]>();
    return lists;
  }

  public List<FaultCode> getFaults() {
    if (faults == null) faults = new ArrayList<FaultCode>();
    return faults;
  }

  /**
   * Returns the bookmarks field, created empty on first call.
   */
  public List<FileName> getFiles() {
    if (bookmarks == null) bookmarks = new ArrayList<FileName>();
    return bookmarks;
  }

  public List<ParseBinding> getBindings() {
    if (bindings == null) bindings = new ArrayList<ParseBinding>();
    return bindings;
  }

  public ArrayList<String> getLabels() {
    if (names == null) names = new ArrayList<String>();
    return names;
  }

  public ArrayList<String> getSenders() {
    if (senders == null) senders = new ArrayList<String>();
    return senders;
  }

  public Hashtable<String, String> getArgMap() {
    if (args == null) args = new Hashtable<String, String>();
    return args;
  }

  public ArrayList<String> getStamps() {
    if (stamps == null) stamps = new ArrayList<String>();
    return stamps;
  }

  public Hashtable<String, String> getZombieMap() {
    if (zombies == null) zombies = new Hashtable<String, String>();
    return zombies;
  }

  public ArrayList<String> getSources() {
    if (sources == null) sources = new ArrayList<String>();
    return sources;
  }

  public Hashtable<String, String> getRatioMap() {
    if (ratios == null) ratios = new Hashtable<String, String>();
    return ratios;
  }
}
