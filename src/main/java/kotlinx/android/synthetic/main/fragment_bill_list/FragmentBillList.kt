// What the removed kotlin-android-extensions plugin generated for layout fragment_bill_list:
// one property per view id the code uses (null while the fragment has no view).
package kotlinx.android.synthetic.main.fragment_bill_list

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorrenor.module.personmodule.R

/**
 * Both getters are null before onCreateView and after onDestroyView, when the fragment has no
 * view. Each read repeats the lookup.
 */
val Fragment.recyclerView: RecyclerView? get() = view?.findViewById(R.id.recyclerView)
val Fragment.swipeRefreshLayout: SwipeRefreshLayout? get() = view?.findViewById(R.id.swipeRefreshLayout)
