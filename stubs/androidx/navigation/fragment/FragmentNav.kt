// Stand-in for androidx.navigation (navigation-runtime, navigation-fragment: not served by the registry):
// the Fragment extension that finds the NavController of the enclosing NavHostFragment.
@file:JvmName("FragmentKt")

package androidx.navigation.fragment

import androidx.fragment.app.Fragment
import androidx.navigation.NavController

fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)
