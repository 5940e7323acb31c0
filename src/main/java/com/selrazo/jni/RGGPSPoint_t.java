/*
 * Java handle over a native GPS-point struct whose heading, timestamp, velocity, location accuracy
 * and route map position are read or written through SCTXJniBridge calls keyed by nativePtr.
 * Objects made with the public constructor own their native memory and free it in release().
 * Objects wrapped from a pointer with ownership false only drop the pointer.
 */
package com.selrazo.jni;

public class RGGPSPoint_t {
  private transient long nativePtr;
  protected transient boolean memoryOwned;

  protected RGGPSPoint_t(long nativePtr, boolean cMemoryOwn) {
    memoryOwned = cMemoryOwn;
    this.nativePtr = nativePtr;
  }

  /**
   * Passes 0 for a null argument instead of throwing.
   */
  protected static long getPtr(RGGPSPoint_t obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  @Override
  protected void finalize() {
    release();
  }

  /**
   * Runs the native delete only when a pointer is held and owned, then zeroes it, so a second call
   * or the later finalize() does nothing.
   */
  public synchronized void release() {
    if (nativePtr != 0) {
      if (memoryOwned) {
        memoryOwned = false;
        SCTXJniBridge.delete_RGGPSPoint_t(nativePtr);
      }

      nativePtr = 0;
    }
  }

  public float getHeading() {
    return SCTXJniBridge.RGGPSPoint_t_heading_get(nativePtr, this);
  }

  public void setRouteMapPos(RGMapRoutePoint_t value) {
    SCTXJniBridge.RGGPSPoint_t_routeMapPos_set(nativePtr, this, RGMapRoutePoint_t.getPtr(value), value);
  }

  public RGMapRoutePoint_t getRouteMapPos() {
    long cPtr = SCTXJniBridge.RGGPSPoint_t_routeMapPos_get(nativePtr, this);
    // The wrapper does not own its memory, so its release() only clears its own pointer.
    return (cPtr == 0) ? null : new RGMapRoutePoint_t(cPtr, false);
  }

  public RGGPSPoint_t() {
    this(SCTXJniBridge.new_RGGPSPoint_t(), true);
  }

  public void setLocationAccuracy(float value) {
    SCTXJniBridge.RGGPSPoint_t_locationAccuracy_set(nativePtr, this, value);
  }

  public void setHeading(float value) {
    SCTXJniBridge.RGGPSPoint_t_heading_set(nativePtr, this, value);
  }

  public void setVelocity(float value) {
    SCTXJniBridge.RGGPSPoint_t_velocity_set(nativePtr, this, value);
  }

  public void setTimestamp(int value) {
    SCTXJniBridge.RGGPSPoint_t_timestamp_set(nativePtr, this, value);
  }

  public int getTimestamp() {
    return SCTXJniBridge.RGGPSPoint_t_timestamp_get(nativePtr, this);
  }

}
