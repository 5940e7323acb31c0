// Stand-in for the native SCTX map matcher's JNI bridge (com.selrazo.jni.SCTXJniBridge and its .so):
// the structs live in a Java handle table, and matching is done in Java: the GPS point (its
// routeMapPos.geoPoint) is projected onto the nearest segment of the route points added.
package com.selrazo.jni;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SCTXJniBridge {
    /** A match farther than this from the route is not a map match. */
    public static final double MATCH_TOLERANCE_METERS = 50.0;
    private static final double EARTH_RADIUS = 6371008.8;

    static final class Geo { double lat, lng; }

    static final class RoutePt { int coorIdx; double shapeOffset; final long geo = put(new Geo()); }

    static final class Gps {
        float heading, accuracy, velocity;
        int timestamp;
        final long pos = put(new RoutePt());
    }

    static final class Ctx { final List<double[]> route = new ArrayList<>(); }

    private static final Map<Long, Object> HEAP = new HashMap<>();
    private static long nextPtr = 1;

    private SCTXJniBridge() { }

    private static synchronized long put(Object o) {
        long ptr = nextPtr++;
        HEAP.put(ptr, o);
        return ptr;
    }

    @SuppressWarnings("unchecked")
    private static synchronized <T> T get(long ptr) {
        return (T) HEAP.get(ptr);
    }

    private static synchronized void delete(long ptr) {
        Object o = HEAP.remove(ptr);
        if (o instanceof Gps) delete(((Gps) o).pos);
        if (o instanceof RoutePt) HEAP.remove(((RoutePt) o).geo);
    }

    // RGGeoPoint_t
    public static long new_RGGeoPoint_t() { return put(new Geo()); }
    public static void delete_RGGeoPoint_t(long ptr) { delete(ptr); }
    public static void RGGeoPoint_t_lat_set(long ptr, RGGeoPoint_t self, double v) { SCTXJniBridge.<Geo>get(ptr).lat = v; }
    public static double RGGeoPoint_t_lat_get(long ptr, RGGeoPoint_t self) { return SCTXJniBridge.<Geo>get(ptr).lat; }
    public static void RGGeoPoint_t_lng_set(long ptr, RGGeoPoint_t self, double v) { SCTXJniBridge.<Geo>get(ptr).lng = v; }
    public static double RGGeoPoint_t_lng_get(long ptr, RGGeoPoint_t self) { return SCTXJniBridge.<Geo>get(ptr).lng; }

    // RGMapRoutePoint_t: the geo point is embedded, set copies into it
    public static long new_RGMapRoutePoint_t() { return put(new RoutePt()); }
    public static void delete_RGMapRoutePoint_t(long ptr) { delete(ptr); }
    public static void RGMapRoutePoint_t_coorIdx_set(long ptr, RGMapRoutePoint_t self, int v) { SCTXJniBridge.<RoutePt>get(ptr).coorIdx = v; }
    public static int RGMapRoutePoint_t_coorIdx_get(long ptr, RGMapRoutePoint_t self) { return SCTXJniBridge.<RoutePt>get(ptr).coorIdx; }
    public static void RGMapRoutePoint_t_shapeOffset_set(long ptr, RGMapRoutePoint_t self, double v) { SCTXJniBridge.<RoutePt>get(ptr).shapeOffset = v; }
    public static double RGMapRoutePoint_t_shapeOffset_get(long ptr, RGMapRoutePoint_t self) { return SCTXJniBridge.<RoutePt>get(ptr).shapeOffset; }
    public static long RGMapRoutePoint_t_geoPoint_get(long ptr, RGMapRoutePoint_t self) { return SCTXJniBridge.<RoutePt>get(ptr).geo; }
    public static void RGMapRoutePoint_t_geoPoint_set(long ptr, RGMapRoutePoint_t self, long vPtr, RGGeoPoint_t v) {
        copyGeo(get(vPtr), get(SCTXJniBridge.<RoutePt>get(ptr).geo));
    }

    // RGGPSPoint_t: the route position is embedded, set copies into it
    public static long new_RGGPSPoint_t() { return put(new Gps()); }
    public static void delete_RGGPSPoint_t(long ptr) { delete(ptr); }
    public static float RGGPSPoint_t_heading_get(long ptr, RGGPSPoint_t self) { return SCTXJniBridge.<Gps>get(ptr).heading; }
    public static void RGGPSPoint_t_heading_set(long ptr, RGGPSPoint_t self, float v) { SCTXJniBridge.<Gps>get(ptr).heading = v; }
    public static void RGGPSPoint_t_locationAccuracy_set(long ptr, RGGPSPoint_t self, float v) { SCTXJniBridge.<Gps>get(ptr).accuracy = v; }
    public static void RGGPSPoint_t_velocity_set(long ptr, RGGPSPoint_t self, float v) { SCTXJniBridge.<Gps>get(ptr).velocity = v; }
    public static void RGGPSPoint_t_timestamp_set(long ptr, RGGPSPoint_t self, int v) { SCTXJniBridge.<Gps>get(ptr).timestamp = v; }
    public static int RGGPSPoint_t_timestamp_get(long ptr, RGGPSPoint_t self) { return SCTXJniBridge.<Gps>get(ptr).timestamp; }
    public static long RGGPSPoint_t_routeMapPos_get(long ptr, RGGPSPoint_t self) { return SCTXJniBridge.<Gps>get(ptr).pos; }
    public static void RGGPSPoint_t_routeMapPos_set(long ptr, RGGPSPoint_t self, long vPtr, RGMapRoutePoint_t v) {
        RoutePt from = get(vPtr), to = get(SCTXJniBridge.<Gps>get(ptr).pos);
        to.coorIdx = from.coorIdx;
        to.shapeOffset = from.shapeOffset;
        copyGeo(get(from.geo), get(to.geo));
    }

    // VPsctx
    public static long new_VPsctx() { return put(new Ctx()); }
    public static void delete_VPsctx(long ptr) { delete(ptr); }

    public static void VPsctx_AddRoutePoint(long ptr, VPsctx self, long pPtr, RGGeoPoint_t p) {
        Geo g = get(pPtr);
        SCTXJniBridge.<Ctx>get(ptr).route.add(new double[] {g.lat, g.lng});
    }

    public static double VPsctx_RG_DistanceBetweenPoints(long aPtr, RGGeoPoint_t a, long bPtr, RGGeoPoint_t b) {
        Geo ga = get(aPtr), gb = get(bPtr);
        return distance(ga.lat, ga.lng, gb.lat, gb.lng);
    }

    /** Nearest point on the route, whatever its distance; false only for an empty route. */
    public static boolean VPsctx_FindMapMatchedPoint(long ptr, VPsctx self, long gpsPtr, RGGPSPoint_t gps, long outPtr, RGGPSPoint_t out) {
        return match(get(ptr), get(gpsPtr), get(outPtr)) >= 0;
    }

    /** As FindMapMatchedPoint, true only within MATCH_TOLERANCE_METERS of the route. */
    public static boolean VPsctx_MapMatch(long ptr, VPsctx self, long gpsPtr, RGGPSPoint_t gps, long outPtr, RGGPSPoint_t out) {
        double d = match(get(ptr), get(gpsPtr), get(outPtr));
        return d >= 0 && d <= MATCH_TOLERANCE_METERS;
    }

    /**
     * Writes the projection onto the nearest segment into out (coorIdx = segment start, shapeOffset =
     * metres from that vertex, heading = segment bearing) and returns the GPS point's distance to it,
     * or -1 for an empty route.
     */
    private static double match(Ctx ctx, Gps gps, Gps out) {
        List<double[]> r = ctx.route;
        if (r.isEmpty()) return -1;
        Geo p = get(SCTXJniBridge.<RoutePt>get(gps.pos).geo);
        double best = Double.MAX_VALUE, bestLat = 0, bestLng = 0, bestT = 0;
        int bestIdx = 0;
        for (int i = 0; i < Math.max(r.size() - 1, 1); i++) {
            double[] a = r.get(i), b = r.get(Math.min(i + 1, r.size() - 1));
            // Local flat frame around a: x east, y north, in degrees scaled by cos(lat).
            double k = Math.cos(Math.toRadians(a[0]));
            double bx = (b[1] - a[1]) * k, by = b[0] - a[0];
            double px = (p.lng - a[1]) * k, py = p.lat - a[0];
            double len2 = bx * bx + by * by;
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, (px * bx + py * by) / len2));
            double lat = a[0] + t * (b[0] - a[0]), lng = a[1] + t * (b[1] - a[1]);
            double d = distance(p.lat, p.lng, lat, lng);
            if (d < best) {
                best = d; bestLat = lat; bestLng = lng; bestT = t; bestIdx = i;
            }
        }
        double[] a = r.get(bestIdx), b = r.get(Math.min(bestIdx + 1, r.size() - 1));
        RoutePt pos = get(out.pos);
        pos.coorIdx = bestIdx;
        pos.shapeOffset = bestT * distance(a[0], a[1], b[0], b[1]);
        Geo g = get(pos.geo);
        g.lat = bestLat;
        g.lng = bestLng;
        out.heading = (float) ((Math.toDegrees(Math.atan2(
                (b[1] - a[1]) * Math.cos(Math.toRadians(a[0])), b[0] - a[0])) + 360) % 360);
        out.timestamp = gps.timestamp;
        out.velocity = gps.velocity;
        out.accuracy = gps.accuracy;
        return best;
    }

    private static void copyGeo(Geo from, Geo to) {
        to.lat = from.lat;
        to.lng = from.lng;
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(Math.min(h, 1)));
    }
}
