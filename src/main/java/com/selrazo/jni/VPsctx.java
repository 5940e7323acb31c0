/*
 * Owns a native map-matching context. Route points are added with addRoutePoint, and mapMatch or
 * findMapMatchedPoint then pass a GPS point and a second point, matchedPoint, to native code and
 * return its boolean result. The context is freed in release() or finalize().
 */
package com.selrazo.jni;

public class VPsctx {
  private transient long nativePtr;
  protected transient boolean memoryOwned;

  protected VPsctx(long nativePtr, boolean cMemoryOwn) {
    memoryOwned = cMemoryOwn;
    this.nativePtr = nativePtr;
  }

  @Override
  protected void finalize() {
    release();
  }

  public synchronized void release() {
    if (nativePtr != 0) {
      if (memoryOwned) {
        memoryOwned = false;
        SCTXJniBridge.delete_VPsctx(nativePtr);
      }

      nativePtr = 0;
    }
  }

  public void addRoutePoint(RGGeoPoint_t routePoint) {
    // The native side gets the point's pointer, or 0 when routePoint is null.
    SCTXJniBridge.VPsctx_AddRoutePoint(nativePtr, this, RGGeoPoint_t.getPtr(routePoint), routePoint);
  }

  public boolean findMapMatchedPoint(RGGPSPoint_t gpsPoint, RGGPSPoint_t matchedPoint) {
    return SCTXJniBridge.VPsctx_FindMapMatchedPoint(nativePtr, this, RGGPSPoint_t.getPtr(gpsPoint), gpsPoint, RGGPSPoint_t.getPtr(matchedPoint), matchedPoint);
  }

  public VPsctx() {
    this(SCTXJniBridge.new_VPsctx(), true);
  }

  /**
   * Static, so it needs no context and can be called before any route point is added.
   */
  public static double distanceBetweenPoints(RGGeoPoint_t a, RGGeoPoint_t b) {
    return SCTXJniBridge.VPsctx_RG_DistanceBetweenPoints(RGGeoPoint_t.getPtr(a), a, RGGeoPoint_t.getPtr(b), b);
  }

  public boolean mapMatch(RGGPSPoint_t gpsPoint, RGGPSPoint_t matchedPoint) {
    return SCTXJniBridge.VPsctx_MapMatch(nativePtr, this, RGGPSPoint_t.getPtr(gpsPoint), gpsPoint, RGGPSPoint_t.getPtr(matchedPoint), matchedPoint);
  }

}
