package com.velbetec.log.protocol;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One-shot task scheduled by its own constructor; the delay is in milliseconds.
 */
class IdleTimeoutTask extends TimerTask {

  long delay = 0;
  Connection owner = null;
  private Timer timer = null;

  public IdleTimeoutTask(long delayMs, Connection owner) {
    this.delay = delayMs;
    this.owner = owner;
    timer = new Timer();
    timer.schedule(this, delayMs);
  }

  public void run() {
    if (!owner.connected) {
      // connection has died anyway.
      try {
        timer.cancel();
      } catch (Exception e) {
      }
      timer = null;
      return;
    }
    // A pending ack is sent now instead of closing; otherwise the idle socket is closed.
    if (owner.ackPending) {
      sendAck();
    } else {
      try {
        owner.socket.close();
      } catch (IOException e) {
      }
    }
    // The task runs once, so its timer thread ends here.
    timer.cancel();
  }

  /**
   * Also ends the timer thread of this one-shot task.
   */
  public boolean cancel() {
    if (timer != null) {
      timer.cancel();
    }
    return super.cancel();
  }

  /**
   * Checks connected again and clears ackPending before sending.
   */
  private synchronized void sendAck() {
    if (owner.connected) {
      owner.ackPending = false;
      owner.sendAck();
    }
  }
}
