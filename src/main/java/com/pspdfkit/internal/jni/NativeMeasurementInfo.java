/*
 * Exposes a measurement's scale, mode, numeric value and precision as an abstract type. Its only
 * shown implementation, CppProxy, forwards each getter to a native method along with a stored
 * native handle. That handle is released once, either by an explicit destroy call or during
 * finalization.
 */
package com.pspdfkit.internal.jni;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class NativeMeasurementInfo {
  public abstract NativeMeasurementScale getScale();

  public abstract NativeMeasurementMode getMode();

  public abstract double getValue();

  public abstract NativeMeasurementPrecision getPrecision();

  private static final class CppProxy extends NativeMeasurementInfo
  {
    private final long nativeRef;
    private final AtomicBoolean destroyed = new AtomicBoolean(false);

    private CppProxy(long nativeRef)
    {
      // A zero handle is rejected here, so every later native call receives a non-zero reference.
      if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
      this.nativeRef = nativeRef;
    }

    public void _djinni_private_destroy() {
      // getAndSet makes the release happen at most once, even if destroy is called explicitly,
      // again from finalize, or from several threads.
      boolean destroyed = this.destroyed.getAndSet(true);
      if (!destroyed) nativeDestroy(this.nativeRef);
    }
    protected void finalize() throws java.lang.Throwable {
      _djinni_private_destroy();
      super.finalize();
    }

    @Override
    public NativeMeasurementScale getScale()
    {
      // No value is cached on the Java side; each getter call goes to native code.
      return native_getScale(this.nativeRef);
    }
    private native NativeMeasurementScale native_getScale(long _nativeRef);

    @Override
    public NativeMeasurementMode getMode()
    {
      return native_getMode(this.nativeRef);
    }
    private native NativeMeasurementMode native_getMode(long _nativeRef);

    @Override
    public double getValue()
    {
      return native_getValue(this.nativeRef);
    }
    private native double native_getValue(long _nativeRef);

    @Override
    public NativeMeasurementPrecision getPrecision()
    {
      return native_getPrecision(this.nativeRef);
    }
    private native NativeMeasurementPrecision native_getPrecision(long _nativeRef);

    private native void nativeDestroy(long nativeRef);
  }
}
