package nl.evlemex.vessellights;

import android.os.Handler;

/**
 * Timer that notifies a listener periodically
 */
class PeriodicTimer {
    /** Time between ticks */
    private int period;
    /** Whether timer is active */
    private boolean running;
    /**
     * Called on each tick; null means ticks happen but nobody is notified.
     */
    private TimerListener listener;
    /** Used to activate timertasks */
    private Handler handler;
    /** timertask that is running periodically */
    private Runnable tickRunnable;

    PeriodicTimer() {
        period = 100;
        running = false;
        listener = null;
        // The Handler binds to the looper of the creating thread, so ticks run on that thread,
        // which must have a looper.
        handler = new Handler();
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                // The listener runs before the next tick is posted, so a listener that stops the
                // timer stops it before rescheduling.
                if (listener != null)
                    listener.onTick(PeriodicTimer.this);
                // The next tick is posted only after this one, so the real interval is period plus
                // the listener's run time.
                if (running) handler.postDelayed(tickRunnable, period);
            }
        };
    }

    /**
     * Get tick period
     * @return int
     */
    int getPeriod() {
        return period;
    }

    /**
     * Start or stop timer
     * @param b true to start timertask, or stop it when false
     */
    void setRunning(boolean b) {
        // Only a change of state posts or removes callbacks, so calling start twice never queues
        // two tick chains.
        if (b != running) {
            if (b)
                handler.postDelayed(tickRunnable, period);
            else
                handler.removeCallbacks(tickRunnable);
            running = b;
        }
    }
    void setListener(TimerListener l) {listener = l;}
    void setPeriod(int p) {
        // Zero is accepted and ticks as fast as the handler allows.
        if (p < 0)
            throw new IllegalArgumentException("PeriodicTimer.setPeriod called with too small period (" + p + "<0)");
        period = p;
    }
    void start() {
        setRunning(true);
    }
    void stop() {
        setRunning(false);
    }

    interface TimerListener {
        void onTick(PeriodicTimer t);
    }
}
