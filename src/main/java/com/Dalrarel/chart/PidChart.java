/*
 * Plots the recent history of one ConversionItem as a scrolling line graph. When state.variant is
 * 1 it draws on a GraphPane; otherwise it uses a JavaFX LineChart, whose x axis is valueAxis and
 * whose y axis is timeAxis. onLoad builds the chart, sets the axis ranges from the item's scaled
 * limits, maps table keys to evenly spaced y indexes for the 0x0005 type, and wraps the chart in a
 * panel with name and module labels. getKind polls the HistoryCursor and turns samples into
 * points, and updateSeries trims them to the visible window and redraws them relative to the
 * newest sample. While globalSettings.enabled is false, new points are held in bufferedPoints
 * instead of being drawn.
 */
package com.Dalrarel.chart;

import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.HistoryCursor;
import com.Dalrarel.VCI.block.Sample;
import com.Dalrarel.VCI.block.SortableRecord;
import com.Dalrarel.chart2.GraphPane;
import com.Dalrarel.chart2.LabelFormatter;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.app.component.control.ChartListener;
import com.Dalrarel.app.component.control.ListContainer;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;

import javafx.scene.Node;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart.Data;
import javafx.scene.chart.XYChart.Series;
import javafx.scene.layout.BorderPane;
import javafx.scene.text.Font;

/* The PID Chart displays the PID value over time in a line graph.
*/
public class PidChart extends LayoutComponent implements LabelFormatter, ChartListener
	{
		/**
		 * Indexes into the text arrays. TEXT_CAPTION (0) is the entry onLayoutChange hands to
		 * loadPid, and TEXT_SECTION and TEXT_LABEL share the value 1.
		 */
		public static final int TEXT_SECTION = 1, TEXT_CAPTION = 0, TEXT_LABEL = 1 , TEXT_COLOR = 2 , TEXT_MODULE = 3 , TEXT_FONT = 4 , TEXT_STYLE = 5;

		//default text values
		public static final String[] labelNames = new String[]{null,"Not Specified", "White", "Not Specified", "Not Specified", "Not Specified"};
		public static final int[] labelFlags = new int[]{0,0, 0,0,0,0};

		public static final int NUMBER_OFFSET = 0, NUMBER_LABEL_WIDTH = 1;
		/**
		 * Installed as defaultValues. Index 1 (NUMBER_LABEL_WIDTH) is the width that onLoad and
		 * setNumber give timeAxis.
		 */
		private static final double[] defaultRange = new double[]{0,75};

		public static final int NUMBER_SECTION = 1;

		/**
		 * Holds points read while globalSettings.enabled was false. The next enabled getKind
		 * replays them ahead of that call's own points.
		 */
		protected  ArrayList<Data<Number,Number>> bufferedPoints = new ArrayList<Data<Number,Number>>();
		/**
		 * Collects the points gathered by a single getKind call before they are appended to
		 * points.
		 */
		protected  ArrayList<Data<Number,Number>> pendingPoints = new ArrayList<Data<Number,Number>>();
  		private NumberAxis valueAxis = null,  // creating the domain axis
  				timeAxis = null;  		 // creating the range axis
  		private LineChart<Number, Number> chart = null;
  		private GraphPane graph = null;
  		private Series<Number,Number> series = null;
  		protected int pointCount = 0;
  		/**
  		 * Holds every point still inside the visible time window, in ascending x order, with the
  		 * last entry treated as the newest. updateSeries prunes it, and onRebuild and onActivate
  		 * empty it.
  		 */
  		private LinkedList<Data<Number,Number>> points = new LinkedList<Data<Number,Number>>();

  		/**
  		 * This component's position in a ListContainer, used by updateSeries to test whether it is
  		 * shown.
  		 */
  		public int panelIndex = -1;

		LayoutComponent chartPanel; //created in onLoad()
		LayoutComponent labelNamePanel;
		LayoutComponent labelModulePanel;

		boolean gridHidden = false;

		/**
		 * Maps each table key of a 0x0005 item to the y index it is plotted at. Duplicate names
		 * share one index.
		 */
		Hashtable<Double, Double> valueMap = new Hashtable<Double, Double>();

		public PidChart()
			{
			}

		public PidChart(ComponentDescriptor di, ScratchPad sp)
			{
				this(di, sp, null);

			}

		public PidChart(ComponentDescriptor di, ScratchPad sp, ConversionItem pid)
			{
				super(di, sp);
				this.defaultTextValues = labelNames;
				this.intValues = labelFlags;
				this.defaultValues = defaultRange;
				this.pidObject = pid;
				di.id = 96;
			}

		//pid should be ConversionItem object
		@Override
		public void setSource(ConversionItem pid)
			{
				this.pidObject = pid;
			}

		@Override
		public void release()
			{
				cachedData = null;
				pidObject = null;
				pidValue = null;
			}

		@Override
		protected void onLoad()
			{
				// Variant 1 draws on a GraphPane styled through named styles; any other variant
				// builds a LineChart. The later methods branch the same way, so exactly one of
				// graph or chart is non-null.
				if (state.variant == 1)
					{
						graph = new GraphPane();
						applyStyleName(getStyleIdentifier(null) + "_MainChart", graph);
						applyStyleName(getStyleIdentifier(null) + "_" + "MainChart" + "_GraphCenter", graph.plotArea);
						graph.setCurveStyle(getStyleIdentifier(null) + "_" + "MainChart" + "_LineData", globalSettings, logger, appConfig);
						graph.setPointStyle(getStyleIdentifier(null) + "_" + "MainChart" + "_DataPoint", globalSettings, logger, appConfig);
						graph.setXGridStyle(getStyleIdentifier(null) + "_" + "MainChart" + "_LineGrid", globalSettings, logger, appConfig);
						graph.setXLabelStyle(getStyleIdentifier(null) + "_" + "MainChart" + "_LabelX", globalSettings, logger, appConfig);
						graph.setYLabelStyle(getStyleIdentifier(null) + "_" + "MainChart" + "_LabelY", globalSettings, logger, appConfig);
						graph.setLabelFormatter(this);
					} else
					{
						// valueAxis is passed first, so it is the LineChart's x axis (seconds
						// before now), and timeAxis is its y axis (the values). Auto-ranging is
						// off so the bounds set below stick.
						valueAxis = new NumberAxis();   		// creating the domain axis
						timeAxis = new NumberAxis();  		 // creating the range axis
						chart = new LineChart<Number, Number>(valueAxis, timeAxis);
						valueAxis.setAutoRanging(false);
						timeAxis.setAutoRanging(false);
						timeAxis.setTickLabelsVisible(true);
						timeAxis.setMinorTickVisible(false);
						timeAxis.setMinorTickCount(0);
						timeAxis.setTickLabelGap(0);

						series = new Series<Number, Number>();
						chart.getData().add(series);
						chart.setCreateSymbols(globalSettings.highlighted);
						chart.setHorizontalGridLinesVisible(true);
						chart.setVerticalGridLinesVisible(true);
						chart.setLegendVisible(false);
						chart.setAnimated(false);
						valueAxis.setAnimated(false);
						timeAxis.setAnimated(false);
						valueAxis.setTickUnit(1);

						// The formatter draws the y tick labels. The 0x0005 branch below feeds it
						// state names through putLabel.
						TimeLabelFormatter labelFormatter = new TimeLabelFormatter(timeAxis, pidObject);
						timeAxis.setTickLabelFormatter(labelFormatter);

						// Fixing min, max and preferred width to values[1] keeps the y label
						// column a constant width while tick labels change.
						timeAxis.setMinWidth(values[1]);
						timeAxis.setMaxWidth(values[1]);
						timeAxis.setPrefWidth(values[1]);

						applyStyleName(getStyleIdentifier(null) + "_MainChart", chart);
					}
				// The HistoryCursor is created only when pidObject is set; with no pidObject,
				// getKind returns 0.
				createPidValue();

				if (pidObject != null)
					{
						// getScaled(1) gives the value floor and getScaled(0) the ceiling.
						// getScaled(2) is used further down as the length of the time window.
						double min = pidObject.getScaled(1);
						double max = pidObject.getScaled(0);

						// Both limits are passed through the evaluator as variable 0, so the range
						// matches the converted samples that getKind plots.
						if (pidObject.readSpec.dataType == 0x03EB && globalSettings.secondaryUnits && pidObject.readSpec.primaryEvaluator != null)
							{
								//converted values
								pidObject.readSpec.primaryEvaluator.setVariable(0, min);
								min = pidObject.readSpec.primaryEvaluator.evaluate();
								pidObject.readSpec.primaryEvaluator.setVariable(0, max);
								max = pidObject.readSpec.primaryEvaluator.evaluate();
							}

						if (state.variant == 1)
							{
								graph.setXRange(-pidObject.getScaled(2), 0, 1.0);
								// Ticks fall at half the span: for min 0 and max 100, the step is
								// 50, giving labels at 0, 50 and 100.
								graph.setYRange(min,max, (max - min) / 2.0);
							}
						else
							{
								// With this bit set, the y axis auto-ranges and only the tick unit
								// is fixed.
								if ((pidObject.params[2] & 0x00010000) > 0)
									{
										timeAxis.setAutoRanging(true);
									} else
									{
										timeAxis.setLowerBound(min);
										timeAxis.setUpperBound(max);
									}
								timeAxis.setTickUnit((max - min) / 2.0);
								valueAxis.setLowerBound(-pidObject.getScaled(2));
								valueAxis.setUpperBound(0);
							}

						// For this type, the table's min and max replace the range just set, with
						// one tick per step.
						if (pidObject.readSpec.dataType == 0x0005)
							{
								//state enum
								if (pidObject.readSpec.valueTable != null)
									{
										if (state.variant == 1)
											graph.setYRange(pidObject.readSpec.getMinValue(),pidObject.readSpec.getMaxValue(), 1.0);
										else
											{
												timeAxis.setLowerBound(pidObject.readSpec.getMinValue());
												timeAxis.setUpperBound(pidObject.readSpec.getMaxValue());
												timeAxis.setTickUnit(1);
											}
									}

								// Builds valueMap so that each distinct name gets one index. For
								// entries A(key 10), B(key 20) and A(key 30), A gets index 0 and B
								// gets index 1; key 30 reuses index 0, and state becomes 1 so
								// later names are not pushed up by the duplicate. timeAxis is null
								// on the GraphPane path, hence the guards. The local int state
								// shadows the component's state field from here on.
								valueMap.clear();
								Hashtable<String,Double> dupState = new Hashtable<String,Double>();
								int state = 0;

								if (pidObject.readSpec.valueTable != null)
									{
										for (int i = 0; i < pidObject.readSpec.valueTable.entries.size(); i++)
											{
												SortableRecord se = pidObject.readSpec.valueTable.entries.get(i);

												// The match ignores case. Skipping such an entry
												// does not advance state, so its index stays unused:
												// an "Invalid State" entry at position 0 leaves the
												// next name at index 1.
												if (se.name.toLowerCase().compareTo("invalid state") == 0)
													continue;

												if (dupState.get(se.name) != null)
													{
														Double value = valueMap.get(dupState.get(se.name)); //get the original value
														valueMap.put(new Double(se.key), value);
														state++;
													} else
													{
														if (timeAxis != null)
															((TimeLabelFormatter)timeAxis.getTickLabelFormatter()).putLabel(i-state, se.name);
														dupState.put(se.name, new Double(se.key));
														valueMap.put(new Double(se.key), new Double(i-state));
													}
											}
										if (pidObject.readSpec.valueTable.defaultName != null)
											{
												if (!(pidObject.readSpec.valueTable.defaultName.compareTo("") == 0 || pidObject.readSpec.valueTable.defaultName.toLowerCase().compareTo("invalid state") == 0))
													{
														// A default name that repeats a table name maps key
														// -1 to that name's index. The y bounds then run
														// from -1 to the distinct-name count plus 1, for
														// example -1..4 for three names.
														if (dupState.get(pidObject.readSpec.valueTable.defaultName) != null)
															{
																Double value = valueMap.get(dupState.get(pidObject.readSpec.valueTable.defaultName)); //get the original value
																valueMap.put(new Double(-1), value);
																if (timeAxis != null)
																	{
																		timeAxis.setLowerBound(-1);
																		timeAxis.setUpperBound(dupState.size() + 1);
																	}

															} else
															{
																// Otherwise -1 gets its own label. getKind plots
																// unknown keys at -1 because no valueMap entry
																// exists for them, and the bounds become -2..3 for
																// three names.
																if (timeAxis != null)
																	{
																		((TimeLabelFormatter)timeAxis.getTickLabelFormatter()).putLabel(-1, pidObject.readSpec.valueTable.defaultName);
																		timeAxis.setLowerBound(-2);
																		timeAxis.setUpperBound(dupState.size());
																	}
															}
													}
											}
										else
											{
												// With no default name, the bounds run from -1 to
												// the distinct-name count plus 1.
												if (timeAxis != null)
													{
														timeAxis.setLowerBound(-1);
														timeAxis.setUpperBound(dupState.size() + 1);
													}
											}
									}
							}
					}

				// chartPanel is the root node returned by getFxNode. Both labels and the chart sit
				// inside it.
				chartPanel = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratchPad);
				chartPanel.state.setCode(1);
				chartPanel.state.name = state.name + "_MainPanel";
				chartPanel.attachTo(this);

				chartPanel.updateStyleFor(null);

				// Listeners go on whichever of graph or chart was built above.
				if (!componentFactory.listenersDisabled)
					{
						if (state.variant == 1)
							addFxListeners(graph);
						else
							addFxListeners(chart);
					}

				// A strip two columns wide and 30 high across the top, holding the name label in
				// column 1 and the module label in column 2.
				LayoutComponent panelNorth = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratchPad);
				panelNorth.state.setCode(2);
				panelNorth.state.columns = 2;
				panelNorth.state.rows = 1;
				panelNorth.state.setFlags(1);
				panelNorth.state.setHeight(30);
				panelNorth.state.name = state.name + "_PanelNorth";

				panelNorth.attachTo(chartPanel);
				panelNorth.updateStyleFor(null);

				labelNamePanel = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0),scratchPad);
				labelNamePanel.state.x = 0;
				labelNamePanel.state.y = 0;
				labelNamePanel.state.column = 1;
				labelNamePanel.state.row = 1;
				labelNamePanel.state.name = state.name + "_LabelName";
				labelNamePanel.attachTo(panelNorth);
				labelNamePanel.updateStyleFor(null);

				if (pidObject != null)
					labelNamePanel.setString(0, "   " + pidObject.pidName);

				labelModulePanel = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0),scratchPad);
				labelModulePanel.state.x = 0;
				labelModulePanel.state.y = 0;
				labelModulePanel.state.column = 2;
				labelModulePanel.state.row = 1;
				labelModulePanel.state.name = state.name + "_LabelModule";
				labelModulePanel.attachTo(panelNorth);
				labelModulePanel.updateStyleFor(null);

				if (pidObject != null)
					labelModulePanel.setString(0, pidObject.moduleName + "   ");

				// When bit 1 of state.flags is clear, the chart fills the center of chartPanel.
				// When it is set, a translated non-graphable message is attached instead and the
				// chart is never placed.
				if ((state.flags & 1) == 0)
					{
						if (state.variant == 1)
							((BorderPane) chartPanel.getFxNode()).setCenter(graph);
						else
							((BorderPane) chartPanel.getFxNode()).setCenter(chart);
					} else //Non-graphable
					{
						LayoutComponent panelSouth = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
						panelSouth.state.setFlags(0);
						panelSouth.state.name = state.name + "_LabelNonGraphable";
						panelSouth.attachTo(chartPanel);
						panelSouth.updateStyleFor(null);
						panelSouth.setString(0, imageRef.translate("sStringNonGraphable"));
					}
			}

		@Override
		public void setNumber(int caption, double data)
			{
				// setNumber stores the value. Index 1 is also applied to the y axis width on the
				// LineChart path, because the GraphPane path has no timeAxis.
				values[caption] = data;

				if (caption == 1 && state.variant != 1)
					{
						timeAxis.setMinWidth(values[1]);
						timeAxis.setMaxWidth(values[1]);
						timeAxis.setPrefWidth(values[1]);
					}
			}

		@Override
		public String toString()
			{
				if (pidObject != null)
					return pidObject.pidName;
				else
					return super.toString();
			}

		@Override
		public void setString(int index,String data)
			{
				// setString only stores the text; onLayoutChange reads the caption later.
				textValues[index] = data;
			}

		@Override
		public LayoutComponent createChild(ComponentDescriptor di, ScratchPad source)
			{
				return new PidChart(di, source);
			}

		@Override
		public Node getFxNode()
			{
				// chartPanel is created in onLoad, so onLoad must have run before this is called.
				return chartPanel.getFxNode();
			}

		@Override
		protected void createPidValue()
			{
				if (pidObject == null)
					return;

				pidValue = new HistoryCursor(pidObject, 2);
			}

		@Override
		public void onLayoutChange()
			{
				// The caption text names the PID to load before the buffers and axes are reset.
				if (textValues[TEXT_CAPTION] != null)
					loadPid(TEXT_CAPTION);

				pendingPoints.clear();
				bufferedPoints.clear();
				if (state.variant != 1)
					{
						// Replaces the formatter installed in onLoad with one built for the
						// current pidObject.
						TimeLabelFormatter labelFormatter = new TimeLabelFormatter(timeAxis, pidObject);
						timeAxis.setTickLabelFormatter(labelFormatter);
					}

				if (pidObject != null)
					{
						// The axes are reset before the cursor restarts. Setting enabled to true
						// makes the next getKind draw its points instead of buffering them.
						onRebuild();
						pidValue.resetCursor();
						globalSettings.enabled = true;
					}
			}

		@Override
		public void onDetach()
			{

			}

		@Override
		public OptionMenu buildProperties(ScratchPad sp, int x)
			{
				OptionMenu menu = new OptionMenu(sp, "PID GRAPH", x);
				menu.label = "PIDs";

				OptionItem item = new OptionItem(0, 10, 0, "PID:", 0);
				menu.addItem(item);

				return menu;
			}

		@Override
		public int getSelectionCount(boolean user)
			{
				chartPanel.getSelectionCount(user);
				return 0;
			}

		@Override
		public void onRebuild()
			{
				if (pidObject != null)
					{
						points.clear();
						// The 0x0005 type keeps the table-based y range from onLoad; only other
						// types get their scaled limits reapplied.
						if (pidObject.readSpec.dataType != (short) 0x0005)
							{
								double min = pidObject.getScaled(1);
								double max = pidObject.getScaled(0);

								if (pidObject.readSpec.dataType == 0x03EB && globalSettings.secondaryUnits && pidObject.readSpec.primaryEvaluator != null)
									{
										//converted values
										pidObject.readSpec.primaryEvaluator.setVariable(0, min);
										min = pidObject.readSpec.primaryEvaluator.evaluate();
										pidObject.readSpec.primaryEvaluator.setVariable(0, max);
										max = pidObject.readSpec.primaryEvaluator.evaluate();
									}

								if (state.variant == 1)
									graph.setYRange(min,max, (max - min) / 2.0);
								else if ((pidObject.params[2] & 0x00010000) == 0)
									{
										timeAxis.setLowerBound(min);
										timeAxis.setUpperBound(max);
									}
							}

						if (state.variant == 1)
							{
								graph.setXRange(-pidObject.getScaled(2), 0, 1.0);
							}
						else
							{
								valueAxis.setLowerBound(-pidObject.getScaled(2));
								valueAxis.setUpperBound(0);

							}
					}

				// The LineChart series is emptied even when there is no pidObject.
				if (state.variant != 1)
					series.getData().clear();
			}

		@Override
		public int getKind()
			{
				if (pidValue != null)
					{
						// pointCount becomes 1 after the first non-empty read. With bit 0x400 set,
						// later calls return before reading, so only the first batch is plotted
						// until onActivate resets pointCount.
						if (pointCount > 0 )
							{
								if ( (pidObject.params[2] & 0x400) > 0 )
									return 0; //stop updating
							}

						// readAll returns the new samples in data[0], and pidValue.count gives how
						// many there are.
						Sample[][] data = pidValue.readAll();

						if (pidValue.count == 0)
							return 0;
						else
							pointCount = 1;

						pendingPoints.clear();
						// Buffered points go first so they keep their order ahead of this call's
						// samples.
						if (globalSettings.enabled && bufferedPoints.size() > 0)
							{
								for (int i = 0; i < bufferedPoints.size(); i++)
									pendingPoints.add(bufferedPoints.get(i));
								bufferedPoints.clear();
							}
						// Indexes are walked downward, so the point built from index 0 ends up
						// last in points and is treated by updateSeries as the newest.
						for (int i = pidValue.count - 1; i >= 0; i--)
							{
								double nextValue = data[0][i].value;

								if (pidObject.readSpec.dataType == 0x0005)
									{
										if (pidObject.readSpec.valueTable != null)
											{
												// Keys the table does not know become -1, then
												// valueMap turns keys into y indexes. -1 maps to an
												// index only when the default name repeats a table
												// name; otherwise it stays -1. With no table, every
												// value is plotted at 0.
												if (pidObject.readSpec.valueTable.lookup((int) nextValue) == null)
													nextValue = -1;

												if (valueMap.get(new Double(nextValue)) != null)
													nextValue = valueMap.get(new Double(nextValue)).doubleValue(); //adjust index for spacer duplicates
												else
													nextValue = -1;
											}
										else
											nextValue = 0;
									}

								if (pidObject.readSpec.dataType == 0x03EB && globalSettings.secondaryUnits && pidObject.readSpec.primaryEvaluator != null)
									{
										//converted values
										pidObject.readSpec.primaryEvaluator.setVariable(0, nextValue);
										nextValue = pidObject.readSpec.primaryEvaluator.evaluate();
									}

								// The timestamp is divided by 1000 to give x, so 12500 becomes
								// 12.5.
								Data<Number,Number> newData = new Data<Number,Number>(( (1.0 * data[0][i].timestamp) / 1000),nextValue);

								// While disabled, new points go to bufferedPoints and the call
								// returns 0 without redrawing.
								if (globalSettings.enabled)
									pendingPoints.add(newData);
								else
									bufferedPoints.add(newData);
							}

						if (globalSettings.enabled)
							{
								for (int i = 0; i < pendingPoints.size(); i++)
									points.add(pendingPoints.get(i));

								updateSeries(series, points);

								// Returns 1 only when the series was redrawn.
								return 1;
							}
						else
							return 0;
					}

				return 0;
			}

		private void updateSeries(Series<Number,Number> append, LinkedList<Data<Number,Number>> rawData)
			{
				// rawData must not be empty. The window is measured back from the newest x: with
				// currentTime 100 and a lower bound of -30, points older than 70 are dropped.
				double currentTime = rawData.get(rawData.size() - 1).getXValue().doubleValue();
				double minimumTime;
				if (state.variant == 1)
					minimumTime = currentTime + graph.getMinX();
				else
					minimumTime = currentTime + valueAxis.getLowerBound();
				boolean chartVisible = true;

				// A component whose cachedData has state id 97 is treated as a ListContainer
				// entry. If that entry is hidden, nothing is cleared or redrawn, but old points
				// are still pruned.
				if (cachedData != null && ((LayoutComponent) cachedData).state.id == 97 && !((ListContainer) cachedData).isItemVisible(panelIndex))
					chartVisible = false;

				// The whole plot is rebuilt on every call, so it is cleared first.
				if (chartVisible)
					{
						if (state.variant == 1)
							graph.clearData();
						else
							append.getData().clear();
					}

				//drop points older than the visible time range
				while (rawData.size() > 0)
					{
						// Pruning stops at the first point inside the window, which relies on
						// rawData being in ascending x order.
						if (rawData.get(0).getXValue().doubleValue() < minimumTime)
							rawData.removeFirst();
						else
							break;
					}

				ArrayList<Data<Number,Number>> adds = new ArrayList<Data<Number,Number>>();

				for (int i = 0; i < rawData.size(); i++)
					{
						double timestamp = rawData.get(i).getXValue().doubleValue();

						// Each point's x becomes its offset from the newest sample: a timestamp of
						// 95 with currentTime 100 gives dt -5, placing it inside the -window..0
						// axis range.
						if (timestamp >= minimumTime && timestamp <= currentTime)
							{
								double dt = -1 * (currentTime - timestamp);
								double yValue = rawData.get(i).getYValue().doubleValue();

								if (chartVisible)
									{
										if (state.variant == 1)
											graph.addPoint(dt, yValue);
										else
											adds.add(new Data<Number,Number>(Double.valueOf(dt), Double.valueOf(yValue)));
									}
							}
					}

				// New points are added in one batch rather than point by point.
				if (chartVisible && state.variant != 1)
					append.getData().addAll(adds);

				// The GraphPane needs drawCurve after its points are added.
				if (state.variant == 1)
					graph.drawCurve();
			}

		@Override
		public void onActivate()
			{
				// Resetting pointCount re-enables updates that the 0x400 bit had stopped, and
				// clearing points discards the old window.
				pointCount = 0;
				points.clear();
			}

		@Override
		public void onNamedEvent(String eventName, String params)
			{

			}

		@Override
		public void zoomX(boolean scaleIn)
			{
				double range = -1;

				// With a pidObject, the step is based on its full scaled range rather than on the
				// current zoom, so each step is the same size.
				if (pidObject != null)
					range = pidObject.getScaled(0) - pidObject.getScaled(1);
				else
					{
						if (state.variant == 1)
							range = graph.getMaxY() - graph.getMinY();
						else
							range = timeAxis.getUpperBound() - timeAxis.getLowerBound();
					}

				if (state.variant != 1)
					timeAxis.setAutoRanging(false);

				double currentMin = state.variant == 1 ? graph.getMinY() : timeAxis.getLowerBound();
				double currentMax = state.variant == 1 ? graph.getMaxY() : timeAxis.getUpperBound();

				// For a range of 100 and bounds 0..100, zooming in widens the bounds to -5..105.
				double increment = 0.05 * range;

				if (scaleIn)
					{
						if (state.variant == 1)
							graph.setYRange(graph.getMinY() - increment, graph.getMaxY() + increment,(graph.getMaxY() + increment - (graph.getMinY() - increment)) / 2.0);
						else
							{
								timeAxis.setUpperBound(timeAxis.getUpperBound() + increment);
								timeAxis.setLowerBound(timeAxis.getLowerBound() - increment);
							}
					} else
					{
						// Zooming out narrows each side by increment, but only while the bounds
						// would stay ordered. For example, 40..50 with an increment of 5 is left
						// unchanged.
						if ((currentMin + increment) < (currentMax - increment))
							{
								if (state.variant == 1)
									graph.setYRange(graph.getMinY() + increment, graph.getMaxY() - increment, (graph.getMaxY() - increment - (graph.getMinY() + increment)) / 2.0);
								else
									{
										timeAxis.setUpperBound(timeAxis.getUpperBound() - increment);
										timeAxis.setLowerBound(timeAxis.getLowerBound() + increment);
									}
							}
					}
			}

		@Override
		public void panY(boolean forward)
			{
				// panY moves only the far (older) end of the time window, by 5 seconds; the newest
				// end stays at the upper bound.
				double increment = 5.0;

				if (forward)
					{
						if (state.variant == 1)
							graph.setXRange(graph.getMinX() - increment, graph.getMaxX(), 1.0);
						else
							valueAxis.setLowerBound(valueAxis.getLowerBound() - increment);
					} else
					{
						// Shrinking stops before the lower bound would reach the upper one.
						if (state.variant == 1 ? (graph.getMinX() + increment) < graph.getMaxX() : (valueAxis.getLowerBound() + increment) < valueAxis.getUpperBound())
							{
								if (state.variant == 1)
									graph.setXRange(graph.getMinX() + increment, graph.getMaxX(), 1.0);
								else
									valueAxis.setLowerBound(valueAxis.getLowerBound() + increment);
							}
					}
			}

		@Override
		public void autoScale()
			{
				if (pidObject != null)
					{
						if (state.variant != 1)
							timeAxis.setAutoRanging(true);
						// Every data type gets its scaled limits back, including 0x0005, whose
						// table-based range from onLoad is not restored here.
						double min = pidObject.getScaled(1), max = pidObject.getScaled(0);

						if (pidObject.readSpec.dataType == 0x03EB && globalSettings.secondaryUnits && pidObject.readSpec.primaryEvaluator != null)
							{
								//converted values
								pidObject.readSpec.primaryEvaluator.setVariable(0, min);
								min = pidObject.readSpec.primaryEvaluator.evaluate();
								pidObject.readSpec.primaryEvaluator.setVariable(0, max);
								max = pidObject.readSpec.primaryEvaluator.evaluate();
							}

						if (state.variant == 1)
							{
								graph.setXRange(-pidObject.getScaled(2), 0, 1.0);
								graph.setYRange(min, max, (max - min) / 2.0);
							}
						else
							{
								timeAxis.setLowerBound(min);
								timeAxis.setUpperBound(max);
								valueAxis.setLowerBound(-pidObject.getScaled(2));
								valueAxis.setUpperBound(0);
							}
					}
			}


		@Override
		public void panX(boolean forward)
			{
				double range;
				if (state.variant == 1)
					range = graph.getMaxY() - graph.getMinY();
				else
					range = timeAxis.getUpperBound() - timeAxis.getLowerBound();

				if (state.variant != 1)
					timeAxis.setAutoRanging(false);

				// Shifts both value bounds by a tenth of the span: for 0..100, forward gives
				// -10..90 and backward gives 10..110.
				double increment = 0.1 * range;

				if (forward)
					{
						if (state.variant == 1)
							graph.setYRange(graph.getMinY() - increment, graph.getMaxY() - increment, (graph.getMaxY() - increment - (graph.getMinY() - increment)) / 2.0);
						else
							{
								timeAxis.setUpperBound(timeAxis.getUpperBound() - increment);
								timeAxis.setLowerBound(timeAxis.getLowerBound() - increment);
							}
					} else
					{
						if (state.variant == 1)
							graph.setYRange(graph.getMinY() + increment, graph.getMaxY() + increment, (graph.getMaxY() + increment - (graph.getMinY() + increment)) / 2.0);
						else
							{
								timeAxis.setUpperBound(timeAxis.getUpperBound() + increment);
								timeAxis.setLowerBound(timeAxis.getLowerBound() + increment);
							}
					}
			}

		@Override
		public void toggleGrid()
			{
				// gridHidden tracks the current state, so repeated calls alternate between showing
				// and hiding the grid.
				gridHidden = !gridHidden;
				if (state.variant == 1)
					graph.setGridVisible(!gridHidden);
				else
				{
					chart.setHorizontalGridLinesVisible(!gridHidden);
					chart.setVerticalGridLinesVisible(!gridHidden);
				}
			}

		@Override
		public void updateSymbols()
			{
				if(state.variant == 1)
					graph.setPointsVisible(globalSettings.highlighted);
				else
					chart.setCreateSymbols(globalSettings.highlighted);
			}

		@Override
		public int measureLabelWidth()
			{
				if (state.variant == 1)
					return 0;
				// The font comes from layout value 106 and is applied before measuring, so the
				// width matches the labels as drawn.
				timeAxis.tickLabelFontProperty().set(Font.font(globalSettings.getLayoutValue(106)));
				return ((TimeLabelFormatter)timeAxis.getTickLabelFormatter()).getMaxLabelWidth(timeAxis.getTickLabelFont());
			}

		@Override
		public void setLabelWidth(int width)
			{
				if (state.variant == 1)
					return;
				timeAxis.setMinWidth(width);
				timeAxis.setMaxWidth(width);
				timeAxis.setPrefWidth(width);
			}

		@Override
		public void setPanelIndex(int index)
			{
				panelIndex = index;
			}

		@Override
		public String format(double value)
			{
				// A valueTable turns values into state names. Otherwise the item's own formatting
				// is used, shortened to a whole number when that does not change the value.
				if (pidObject != null)
					{
						if (pidObject.readSpec.valueTable != null)
							return pidObject.readSpec.valueTable.textOf((int) value);
						else
							{
								String full = pidObject.readSpec.formatValue(value);

								// For example, full "12.00" and reduced "12" parse to equal
								// values, so "12" is returned. Full "12.50" against reduced "13"
								// differ, so "12.50" is kept.
								String reduced = String.format("%1.0f", value);
								double f = 0, f2 = 0;

								try
									{
										f = Double.valueOf(full);
									}
								catch (NumberFormatException ex)
									{
										return full;
									}

								try
									{
										f2 = Double.valueOf(reduced);
									}
								catch (NumberFormatException ex)
									{
										return full;
									}

								if (f == f2)
									return reduced;
								else
									return full;
							}
					}
				return String.format("%1.0f", value);
			}

		@Override
		public void onStreamingReady()
			{
				//only the most recent value is published
				if (points.size() == 0 || pidObject == null)
					return;

				// Only the newest point's y value is published, under the item's pidName.
				double value = points.getLast().getYValue().doubleValue();
				streamingApi.setDouble(pidObject.pidName, value);
			}
	}
