/*
 * Holds one recording window of alarm wakeups and turns it into a report. The constructor takes
 * the window bounds, wakeup counters and the list of recent wakeup events; calStats groups those
 * events by package and tag into mWakeupsSummary and picks the group with the most wakeups. dump
 * and getMaxWakeups read what calStats left behind, so calling them first shows no types and a
 * maximum of zero. Timestamps are shown as wall-clock times by adding the current gap between wall
 * time and elapsed realtime.
 */
package android.os;

import android.text.format.DateFormat;

import java.io.PrintWriter;
import java.util.LinkedList;

public final class AlarmStats {
    /*
     * stats start time.
     */
    private final long mRecordStartTime;

    /*
     * stats stop time.
     */
    private final long mRecordStopTime;

    /*
     * duration of the recorded stage, stop time minus start time.
     */
    private final long mRecordDuration;

    private final int mSystemWakeups;

    private final int mTotalWakeups;

    /**
     * Kept as passed in, not copied; calStats only reads it and never changes its events.
     */
    private final LinkedList<WakeupEvent> mRecentWakeups;

    /**
     * Filled only by calStats, which clears it first, so repeated calls rebuild it rather than add
     * to it.
     */
    private final LinkedList<WakeupEvent> mWakeupsSummary = new LinkedList<WakeupEvent>();

    /**
     * The summary entry with the highest count, or null until calStats finds one.
     */
    private WakeupEvent mMaxEvent;

    private static final String PREFIX = "    ";
    private static final String PREFIX_PACKAGE = "      ";

    public AlarmStats(long startTime, long stopTime,
            int systemWakes, int totalWakes,
            LinkedList<WakeupEvent> recentWakes)
    {
        mRecordStartTime = startTime;
        mRecordStopTime = stopTime;
        mRecordDuration = stopTime - startTime;
        mSystemWakeups = systemWakes;
        mTotalWakeups = totalWakes;
        mRecentWakeups = recentWakes;
        mMaxEvent = null;
    }

    public void dump(PrintWriter pw) {
        // Treats the stored times as elapsed-realtime values and shifts them by the present
        // wall-clock offset before formatting.
        long timeOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        pw.println(PREFIX + "mRecordStartTime: " + DateFormat.format("yyyy-MM-dd-HH-mm-ss", mRecordStartTime + timeOffset));
        pw.println(PREFIX + "mRecordStopTime: " + DateFormat.format("yyyy-MM-dd-HH-mm-ss", mRecordStopTime + timeOffset));
        // Integer division truncates, so 2999 ms prints as 2s.
        pw.println(PREFIX + "mRecordDuration: " + mRecordDuration / 1000 + "s");
        pw.println(PREFIX + "mSystemWakeups: " + mSystemWakeups);
        pw.println(PREFIX + "mTotalWakeups: " + mTotalWakeups);
        pw.println(PREFIX + "total recorded wakeups: "
                + (mRecentWakeups != null ? mRecentWakeups.size() : 0));
        pw.println(PREFIX + "total recorded types: " + mWakeupsSummary.size());
        for (WakeupEvent event : mWakeupsSummary) {
            pw.print(PREFIX_PACKAGE);
            pw.print(event.times); pw.print('|');
            pw.print(event.type); pw.print('|');
            pw.print(event.tag); pw.print('|');
            UserHandle.formatUid(pw, event.uid); pw.print('|');
            pw.print(event.packageName);
            pw.println();
        }
    }

    public String calStats() {
        // A null or empty list returns early and leaves the summary and maximum from any earlier
        // call untouched.
        if (mRecentWakeups == null || mRecentWakeups.size() <= 0) {
            return "No wakeups found";
        }

        mWakeupsSummary.clear();
        mMaxEvent = null;

        // refine by packageName and tag for now
        for (WakeupEvent event : mRecentWakeups) {
            // work out if we've already got an identical event
            WakeupEvent summaryEvent = null;
            // Linear scan of the summary; an event with a null package name or tag never matches,
            // so each such event gets its own entry.
            for (WakeupEvent e : mWakeupsSummary) {
                if (event.packageName != null &&
                        event.packageName.equals(e.packageName)
                        && (event.tag != null &&
                        event.tag.equals(e.tag)))
                {
                    summaryEvent = e;
                    break;
                }
            }
            if (summaryEvent != null) {
                summaryEvent.times++;
            } else {
                // The copy, not the original event, is stored and counted, so incrementing times
                // never touches the caller's list; for events (a,x),(b,y),(a,x) the summary
                // becomes a:2 and b:1.
                summaryEvent = new WakeupEvent(event);
                mWakeupsSummary.add(summaryEvent);
            }
        }

        //find out the top wakeups package
        for(WakeupEvent event : mWakeupsSummary) {
            if (mMaxEvent == null)
                mMaxEvent = event;
            // Strict less-than keeps the earliest entry on ties, so with counts 2, 3, 3 the first
            // entry with 3 wins.
            if (mMaxEvent.times < event.times)
                mMaxEvent = event;
        }

        if (mMaxEvent == null) {
            return "Max wakeups package not found";
        }

        long timeOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        return "Alarm during screen off: " +
                "Top wakeups package is:" +
                mMaxEvent.packageName +
                ", wakeups:" +
                mMaxEvent.times +
                ", tag:" +
                mMaxEvent.tag +
                ". Total wakeups:" +
                mTotalWakeups +
                ", system wakeups:" +
                mSystemWakeups +
                ", recorded wakeups:" +
                (mRecentWakeups != null ? mRecentWakeups.size() : 0) +
                ", recorded types:" +
                mWakeupsSummary.size() +
                ", mRecordStartTime:" +
                DateFormat.format("yyyy-MM-dd-HH-mm-ss", mRecordStartTime + timeOffset) +
                ", mRecordStopTime:" +
                DateFormat.format("yyyy-MM-dd-HH-mm-ss", mRecordStopTime + timeOffset) +
                ", mRecordDuration:" +
                mRecordDuration / 1000 + "." ;
    }

    public long getRecordDuration() {
        return mRecordDuration;
    }

    /**
     * Zero until calStats has run on a non-empty list.
     */
    public int getMaxWakeups() {
        if (mMaxEvent != null) {
            return mMaxEvent.times;
        }
        return 0;
    }

    public int getSystemWakeups() {
        return mSystemWakeups;
    }

    public static final class WakeupEvent {
        public long when;
        public String type;
        public String tag;
        public int uid;
        public String packageName;

        //cal for the max wakeup attribute
        public int times;

        public WakeupEvent(long theTime, String theType, String theTag,
                int theUid, String thePackageName) {
            when = theTime;
            type = theType;
            tag = theTag;
            uid = theUid;
            packageName = thePackageName;
            //init for 1 wakeup time
            times = 1;
        }

        public WakeupEvent(WakeupEvent e) {
            when = e.when;
            type = e.type;
            tag = e.tag;
            uid = e.uid;
            packageName = e.packageName;
            times = e.times;
        }
    }
}
