package com.android.motionelf;
public class FloatingWindow extends android.app.Service {
  public static FloatingWindow instance; public android.os.Handler updateFrameHandler = new android.os.Handler();
  public android.os.IBinder onBind(android.content.Intent i) { return null; }
}
