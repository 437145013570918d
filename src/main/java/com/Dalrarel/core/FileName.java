/*
 * Holds a path and derives a .bin path and a base name from it.
 */
package com.Dalrarel.core;

public class FileName
{
  private String path;
  public boolean readOnly = false;
  public FileName(String path) {
    this.path = path;
  }

  public String toBinPath() {
    // Drops the last four characters whatever they are, so "dir\a.zip" gives "dir\a.bin"; a path
    // under four characters throws.
    return this.path.substring(0, this.path.length() - ".zip".length()).concat(".bin");
  }

  public String getPath() {
    return this.path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public String getBaseName() {
    // Splits only on backslashes, so a path with forward slashes comes back whole.
    if (this.path.contains("\\")) {
      return this.path.substring(this.path.lastIndexOf("\\") + 1);
    }
    return this.path;
  }
}
