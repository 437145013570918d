package com.Dalrarel.settings;

import javafx.geometry.Point2D;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.XYChart;

/**
 * Appends points to a chart series while thinning out near-duplicates.
 */
public interface ChartSeriesHelper
{
	double MIN_POINT_DISTANCE = 0.01;

	static boolean addPoint(XYChart.Series<Number, Number> series, LineChart<Number, Number> lineChart, XYChart.Data<Number, Number> data, boolean alwaysAdd)
	{
		return addPoint(series, lineChart, data.getXValue(), data.getYValue(), alwaysAdd);
	}

	/**
	 * Without alwaysAdd, the first two points are always added. After that, a point is added only
	 * if its scene distance from the last point exceeds MIN_POINT_DISTANCE. With alwaysAdd, after
	 * two points, a new point needs both its X and its Y to differ from the last point's, compared
	 * as object references. Returns whether a point was added.
	 */
	static boolean addPoint(XYChart.Series<Number, Number> series, LineChart<Number, Number> lineChart, Number xValue, Number yValue, boolean alwaysAdd)
	{
		boolean added = false;

		if (!alwaysAdd)
		{
			// add an initial point
			if (series.getData().size() < 2)
			{
				series.getData().add(new XYChart.Data<>(xValue, yValue));

				added = true;
			}
			else
			{
				// if the new point is "close enough" to the last point then don't add it
				XYChart.Data<Number, Number> lastData = series.getData().get(series.getData().size() - 1);

				Point2D pointA = lineChart.localToScene(lastData.getXValue().doubleValue(), lastData.getYValue().doubleValue());

				Point2D pointB = lineChart.localToScene(xValue.doubleValue(), yValue.doubleValue());

				if (pointA.distance(pointB) > MIN_POINT_DISTANCE)
				{
					series.getData().add(new XYChart.Data<>(xValue, yValue));

					added = true;
				}
			}
		}
		else
		{
			if (series.getData().size() > 1)
			{
				XYChart.Data<Number, Number> lastData = series.getData().get(series.getData().size() - 1);

				if ((lastData.getXValue() != xValue)&&(lastData.getYValue() != yValue))
				{
					series.getData().add(new XYChart.Data<>(xValue, yValue));

					added = true;
				}
			}
			else
			{
				series.getData().add(new XYChart.Data<>(xValue, yValue));

				added = true;
			}
		}

		return added;
	}
}
