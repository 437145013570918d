/*
 * Holds a flat record of text attributes, most with plain getters and setters, plus a lazily
 * created list of string arrays. The public fields can be read and written directly, which
 * bypasses the setters. Only setDecoded changes its input: it replaces a missing value with a
 * fixed placeholder. The last six String fields have no accessors and are reachable only as public
 * fields.
 */
package com.Dalrarel.VATFunctions.reporting;

import java.util.ArrayList;
import java.util.List;

public class FieldRecord {
  public String key;
  public String value;
  public String label;
  public String path;
  public String description;
  public String code;
  public String status;
  public String owner;
  public String created;
  public String modified;
  public String group;
  public String category;
  public String source;
  public String decoded;
  public String raw;
  public String extra;
  public String note;
  public String version;
  public String title;
  public boolean enabled;
  public String fileName;
  public String sessionId;
  public String date;
  public String otherDate;
  public String site;
  public String otherSite;
  /**
   * Kept null until getValues is first called, so a record that never asks for its rows allocates
   * no list.
   */
  private List<String[]> values;

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public String getOwner() {
    return owner;
  }

  public void setOwner(String owner) {
    this.owner = owner;
  }

  public String getCreated() {
    return created;
  }

  public void setCreated(String created) {
    this.created = created;
  }

  public String getModified() {
    return modified;
  }

  public void setModified(String modified) {
    this.modified = modified;
  }

  public String getGroup() {
    return group;
  }

  public void setGroup(String group) {
    this.group = group;
  }

  public String getCategory() {
    return category;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public String getSource() {
    return source;
  }

  public void setSource(String source) {
    this.source = source;
  }

  public String getDecoded() {
    return decoded;
  }

  /**
   * A null or empty argument stores "Not Decoded" instead. For example, setDecoded("") leaves
   * getDecoded() returning "Not Decoded". Assigning the public field directly skips this
   * substitution and can still leave null or "".
   */
  public void setDecoded(String decoded) {
    this.decoded = decoded != null && !decoded.isEmpty() ? decoded : "Not Decoded";
  }

  public String getRaw() {
    return raw;
  }

  public void setRaw(String raw) {
    this.raw = raw;
  }

  public String getExtra() {
    return extra;
  }

  public void setExtra(String extra) {
    this.extra = extra;
  }

  public String getNote() {
    return note;
  }

  public void setNote(String note) {
    this.note = note;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Creates the list on first call and then always returns that same instance, so callers add rows
   * to it in place. The caller owns the arrays it adds; nothing here copies them.
   */
  public List<String[]> getValues() {
    if (values == null) values = new ArrayList<String[]>();
    return values;
  }
}
