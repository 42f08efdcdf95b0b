/*
 * Handler that passes messages on the given Looper to a listener held only weakly, so a pending
 * message does not keep the listener reachable. Once the listener has been collected, messages are
 * dropped.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
  public interface MessageListener {
    void onMessage(Message message);
  }
  
  public final WeakReference<MessageListener> listenerRef;
  
  public WeakHandler(Looper looper, MessageListener listener) {
    super(looper);
    listenerRef = new WeakReference<>(listener);
  }
  
  @Override
  public void handleMessage(Message msg) {
    MessageListener listener = listenerRef.get();
    if (listener != null && msg != null) {
      listener.onMessage(msg);
    }
  }
}
