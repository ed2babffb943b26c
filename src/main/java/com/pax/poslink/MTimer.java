/*
 * Counts elapsed time in ticks: the constructor starts a Timer thread that runs a tick task at
 * once and then every 100 ms, each run adding one. getTick reads the counter and setTick
 * overwrites it, e.g. after setTick(0) a value of 30 means about three seconds. purgeAndCancel
 * stops the timer.
 */
package com.pax.poslink;

import java.util.Timer;
import java.util.TimerTask;

public class MTimer 
{
    Timer timer = null;
    private tick m_task = null; 

    public MTimer ()
    {
        timer = new Timer();  
        m_task = new tick();
        timer.schedule(m_task, 0, 100);
    }
    
    public int getTick()
    {
        return m_task.getTicks();
    }

    public void setTick(int value)
    {
        m_task.m_tick = value;
    }
    
    public void purgeAndCancel()
    {
        if (timer != null)
        {
            timer.purge();
            timer.cancel();
        }
    }
    static class tick extends TimerTask
    {
        private int m_tick = 0;
        public int getTicks()
        {
              return m_tick;
        }
        @Override
        public void run() {
               m_tick++;
        }
    }
}
