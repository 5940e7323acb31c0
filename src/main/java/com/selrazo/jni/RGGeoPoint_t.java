/*
 * Java handle over a native latitude/longitude struct, with the same ownership rules as the other
 * wrappers: the public constructor allocates and owns the memory, while pointer-wrapping instances
 * do not.
 */
package com.selrazo.jni;

public class RGGeoPoint_t {
  private transient long nativePtr;
  protected transient boolean memoryOwned;

  protected RGGeoPoint_t(long nativePtr, boolean cMemoryOwn) {
    memoryOwned = cMemoryOwn;
    this.nativePtr = nativePtr;
  }

  protected static long getPtr(RGGeoPoint_t obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  @Override
  protected void finalize() {
    release();
  }

  /**
   * Deletes only owned memory and zeroes the pointer either way, so repeated calls and finalize()
   * are harmless.
   */
  public synchronized void release() {
    if (nativePtr != 0) {
      if (memoryOwned) {
        memoryOwned = false;
        SCTXJniBridge.delete_RGGeoPoint_t(nativePtr);
      }

      nativePtr = 0;
    }
  }

  public void setLng(double value) {
    SCTXJniBridge.RGGeoPoint_t_lng_set(nativePtr, this, value);
  }

  public void setLat(double value) {
    SCTXJniBridge.RGGeoPoint_t_lat_set(nativePtr, this, value);
  }

  public double getLat() {
    return SCTXJniBridge.RGGeoPoint_t_lat_get(nativePtr, this);
  }

  public double getLng() {
    return SCTXJniBridge.RGGeoPoint_t_lng_get(nativePtr, this);
  }

  /**
   * Takes ownership of the newly allocated struct.
   */
  public RGGeoPoint_t() {
    this(SCTXJniBridge.new_RGGeoPoint_t(), true);
  }

}
