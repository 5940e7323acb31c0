// Stands in for the old support library's Fragment: ARouter's route processor (arouter-compiler
// 1.5.2) looks this type up for every @Route, and the app itself uses androidx only.
package android.support.v4.app;

/**
 * Empty here, unlike the support library's Fragment, which has the whole fragment API.
 */
public class Fragment {
}
