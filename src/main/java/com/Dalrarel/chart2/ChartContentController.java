/*
 * Maps a chart content type and an enabled flag onto a NumberAxis's auto-ranging. setText checks
 * and stores the type, setEnabled stores the flag, and each of the two properties gets a listener
 * from createListener. updateAxisRanging reads both values and sets the axis, and getLabel reports
 * the stored type.
 */
package com.Dalrarel.chart2;

import com.Dalrarel.settings.ValueSink;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.chart.NumberAxis;

public final class ChartContentController implements ValueSink
{
  public static final String SEVERE = "SEV";
  public static final String NON_SEVERE = "NONSEV";
  public static final String UNSPECIFIED = "unspecified";
  private final SimpleStringProperty contentType = new SimpleStringProperty();
  private final BooleanProperty autoRanging = new SimpleBooleanProperty(true);
  private final NumberAxis axis;

  public ChartContentController(NumberAxis axis)
  {
    this.axis = axis;
    this.contentType.addListener(createListener());
    this.autoRanging.addListener(createListener());
  }

  /**
   * Content "SEV" always turns auto-ranging on. For "NONSEV" or null, the axis gets the inverse of
   * the flag, so a flag of true turns auto-ranging off.
   */
  final void updateAxisRanging() {
    if (!isSupported(this.contentType.get()))
      this.axis.setAutoRanging(true);
    else if ("SEV".equals(this.contentType.get()))
      this.axis.setAutoRanging(true);
    else {
      this.axis.setAutoRanging(!this.autoRanging.get());
    }
  }

  @Override
  public final void setText(String text)
  {
    // Matching is exact and case-sensitive, so "sev" throws while null is accepted.
    if (!isSupported(text)) {
      throw new IllegalStateException(String.format("Unsupported chartContentType %s.", new Object[] { text }));
    }
    this.contentType.set(text);
  }

  @Override
  public final void setEnabled(Boolean state)
  {
    this.autoRanging.set(state);
  }

  private boolean isSupported(String contentType)
  {
    return (contentType == null) || (contentType.equals("SEV")) || (contentType.equals("NONSEV"));
  }

  private ChangeListener createListener()
  {
    return new ValueChangeListener(this);
  }

  @Override
  public void reset() {
    // Under the rule in updateAxisRanging, false means axis auto-ranging is on for "NONSEV" or
    // null content.
    this.autoRanging.set(false);
  }

  @Override
  public String getLabel() {
    return this.contentType.get() != null ? this.contentType.get() : "unspecified";
  }
}
