// Stands in for the support library's Fragment: ARouter's compiler (1.5.2) looks this class up by name
// when it sorts @Route classes and fails without it. The app uses androidx and never loads it.
package android.support.v4.app;

public class Fragment {
}
