/*
 * Lazily created, process-wide holder for a single status listener. notifyStatus passes an int
 * status to whichever listener was set last, and does nothing while none is set.
 */
package com.cyvizo.runstar.merchants.im;

public class StatusNotifier {
  private static StatusNotifier instance;
  private static final String TAG = StatusNotifier.class.getName();

  private StatusListener listener;

  private StatusNotifier() {

  }

  public static StatusNotifier getInstance() {
    if (null == instance) {
      instance = new StatusNotifier();
    }
    return instance;
  }

  public void notifyStatus(int status) {
    if (null != listener) {
      listener.onStatus(status);
    }
  }

  public void setListener(StatusListener listener) {
    this.listener = listener;
  }

  /**
   * 用于状态的更新
   */
  public interface StatusListener {
    void onStatus(int status);
  }

}
