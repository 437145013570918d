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
		// Hours are multiplied by 3600 but minutes are shifted by 8; example: 01:02:03 gives 3600
		// + 512 + 3 = 4115.
		return calendar.get(Calendar.HOUR_OF_DAY) * 3600 + (calendar.get(Calendar.MINUTE) << 8) + calendar.get(Calendar.SECOND);
    }
}
