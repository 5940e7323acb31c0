/*
 * Java handle over a native route point holding a shape offset, a coordinate index and a nested
 * geo point. Its fields are reached through SCTXJniBridge using nativePtr. Memory is freed in
 * release() only when this object owns it.
 */
package com.selrazo.jni;

public class RGMapRoutePoint_t {
  private transient long nativePtr;
  protected transient boolean memoryOwned;

  protected RGMapRoutePoint_t(long nativePtr, boolean cMemoryOwn) {
    memoryOwned = cMemoryOwn;
    this.nativePtr = nativePtr;
  }

  protected static long getPtr(RGMapRoutePoint_t obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  @Override
  protected void finalize() {
    release();
  }

  public void setShapeOffset(double value) {
    SCTXJniBridge.RGMapRoutePoint_t_shapeOffset_set(nativePtr, this, value);
  }

  public double getShapeOffset() {
    return SCTXJniBridge.RGMapRoutePoint_t_shapeOffset_get(nativePtr, this);
  }

  /**
   * Synchronized so finalize() and an explicit call cannot both delete the same struct; after the
   * first call nativePtr is 0 and later calls return at once.
   */
  public synchronized void release() {
    if (nativePtr != 0) {
      if (memoryOwned) {
        memoryOwned = false;
        SCTXJniBridge.delete_RGMapRoutePoint_t(nativePtr);
      }

      nativePtr = 0;
    }
  }

  public void setCoorIdx(int value) {
    SCTXJniBridge.RGMapRoutePoint_t_coorIdx_set(nativePtr, this, value);
  }

  public int getCoorIdx() {
    return SCTXJniBridge.RGMapRoutePoint_t_coorIdx_get(nativePtr, this);
  }

  public void setGeoPoint(RGGeoPoint_t value) {
    // Both the raw pointer and the Java object are passed; a null value becomes pointer 0.
    SCTXJniBridge.RGMapRoutePoint_t_geoPoint_set(nativePtr, this, RGGeoPoint_t.getPtr(value), value);
  }

  public RGGeoPoint_t getGeoPoint() {
    long cPtr = SCTXJniBridge.RGMapRoutePoint_t_geoPoint_get(nativePtr, this);
    // The returned geo point is built with ownership false, so releasing it leaves this route
    // point's memory alone.
    return (cPtr == 0) ? null : new RGGeoPoint_t(cPtr, false);
  }

  public RGMapRoutePoint_t() {
    this(SCTXJniBridge.new_RGMapRoutePoint_t(), true);
  }

}
