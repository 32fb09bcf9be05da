package app.ui;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Contains progress information duration and Completition time estimate.
 */
public class ProgressInfo  
{
private long startMillis;
private long endMillis;
private long estimateMillis;
private long zeroMillis;
private int  total;
private boolean estimated = false;

public SimpleDateFormat formatter;

public ProgressInfo()
{
    this(null);
}

public ProgressInfo(String pattern)
{
    if (pattern == null) pattern = "H:mm:ss";
    this.formatter = new SimpleDateFormat(pattern, Locale.ENGLISH);
    
    Calendar cal = GregorianCalendar.getInstance(Locale.ENGLISH);
    // Midnight of year 1 is the base for spans: a span added to it and formatted as H:mm:ss reads
    // as a duration, e.g. 3725000 ms gives "1:02:05". Spans of a day or more wrap.
    cal.set(1, 0, 1, 0, 0, 0); // Year is 1, month 0, day 1 and time is 0
    cal.set(Calendar.MILLISECOND, 0);
    zeroMillis = cal.getTime().getTime();
    
    reset();
}

/**
 * Starts (true) or stops (false) scheduling of progress info.
 * Starting clears the total progress, stopping sets it to 100.
 */
public void setRunning(boolean running)
{
    if (running) {
        startMillis = System.currentTimeMillis();
        endMillis   = startMillis;
        total       = 0;
        estimated   = false;
    } 
    else {
        endMillis  = System.currentTimeMillis();
        // Total 100 makes the estimate equal the end time.
        setTotal(100);   
    }
}

/** Reset and start scheduling of progress info */
public void reset()
{
   setRunning(true);
}

/** Sets progress and records the current time as the end time */
public void setTotal(int total)
{
    this.total = total;
    endMillis  = System.currentTimeMillis();
    estimated   = false;
}

private void updateEstimate()
{
    if (!estimated) {
        // Computed once and cached until setTotal or setRunning clears the flag.
        estimated = true;
        // Total is a percentage: 30000 ms elapsed at 25 gives 1200*100, an end 120000 ms after
        // start. Total 0 gives 0, which is before start.
        estimateMillis = total >= 100 ? endMillis 
                         : total > 0  
                           ? (endMillis - startMillis) / total * 100 + startMillis 
                           : 0;
    }
}

private String formatSpan(long startTime, long endTime)
{

    // Six blanks keep the width when there is no valid span.
    return endTime >= startTime 
             ? formatter.format( new Date(endTime - startTime + zeroMillis) )
             : "      ";   
}

public String getElapsed()
{
    return formatSpan(startMillis, endMillis);
}

public String getEstimated()
{
    updateEstimate(); // this estimates only one time after setTotal() is called
    return formatSpan(startMillis, estimateMillis);
}

public String toString() 
{
    return "Time: " + getElapsed() + "/" + getEstimated(); 
}

} // end class ProgressInfo
