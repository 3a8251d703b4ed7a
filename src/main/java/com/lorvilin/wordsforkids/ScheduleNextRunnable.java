/*
 * Runnable posted one second after HideWordRunnable resets a row; it asks that row to start the
 * next round if one is needed.
 */
package com.lorvilin.wordsforkids;

class ScheduleNextRunnable implements Runnable {
    final HideWordRunnable owner;
    ScheduleNextRunnable(HideWordRunnable h)
    {
        owner = h;
    }
    public void run() {
        owner.owner.holder.startIfNeeded();
    }
}
