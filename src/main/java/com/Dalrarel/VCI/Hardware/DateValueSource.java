/*
 * Reports today's date from the default calendar as one packed number.
 */
package com.Dalrarel.VCI.Hardware;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

class DateValueSource extends Metric
{
	@Override
	public double getValue()
    {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(new Date());
		// The year is shifted into bits 16 and up, the zero-based Calendar month into bits 8 to
		// 15, and the day of month into the low bits.
		return (calendar.get(Calendar.YEAR) << 16) + (calendar.get(Calendar.MONTH) << 8) + calendar.get(Calendar.DAY_OF_MONTH);
    }
}
