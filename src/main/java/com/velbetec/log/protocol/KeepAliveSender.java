/*
 * Writes one byte at a time to an output stream on a java.util.Timer until stopped. start
 * schedules a KeepAliveTask that sends CMD_NAK each period. Once its count limit is passed, the
 * task writes CMD_NONE and calls stop, which cancels the timer.
 */
package com.velbetec.log.protocol;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class KeepAliveSender {

  private Timer timer = null;
  
  /**
   * periodMs is both delay and period for Timer.schedule.
   */
  public synchronized void start(long periodMs, long numberOfTimes, OutputStream out) {
    timer = new Timer();
    KeepAliveTask task = new KeepAliveTask(this, CommandConstants.CMD_NAK, numberOfTimes, CommandConstants.CMD_NONE, out);
    timer.schedule(task, periodMs, periodMs);
  }
  
  public synchronized void stop(){
    if (timer != null) {
      timer.cancel();
    }
  }
  
  static class KeepAliveTask extends TimerTask {
    private long limit, count;
    private int ackByte, errorByte;
    private final KeepAliveSender sender;
    private OutputStream out;
    
    public KeepAliveTask(KeepAliveSender sender, int anAckByte, OutputStream out) {
      this(sender, anAckByte, 0, CommandConstants.CMD_NONE, out);
    }

    /**
     * limit is first cleared, then set to aLimit; a limit of 0 or less makes the task repeat until
     * the timer is cancelled.
     */
    public KeepAliveTask(KeepAliveSender sender, int anAckByte, long aLimit, int aErrorByte, OutputStream out) {
      this.sender = sender;
      this.limit = 0;
      this.count = 0;
      this.out = out;
      this.ackByte = anAckByte;
      this.errorByte = aErrorByte;
      this.limit = aLimit;
    }

    public void run() {
        if (limit > 0) {
          // count is compared before it is incremented: with limit 2, runs 1 to 3 send ackByte,
          // and run 4 sends errorByte and stops.
          if (count++ > limit) {
            try {
              out.write(errorByte);
              out.flush();
              sender.stop();
              return;
            } catch (IOException e) {}
          }
        }
        try {
          out.write(ackByte);
          out.flush();
        } catch (IOException e) {}
    }
  }
}
