/*
 * Reports the current local time as seconds since midnight, from 0 to 86399, using the default
 * calendar's 24-hour hour field.
 */
package com.Dalrarel.VCI.Hardware;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

class TimeOfDaySource extends Metric
{
	@Override
	public double getValue()
    {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(new Date());
		// Hours are multiplied by 3600 and minutes by 60; example: 01:02:03 gives 3600
		// + 120 + 3 = 3723.
		return calendar.get(Calendar.HOUR_OF_DAY) * 3600 + (calendar.get(Calendar.MINUTE) * 60) + calendar.get(Calendar.SECOND);
    }
}
