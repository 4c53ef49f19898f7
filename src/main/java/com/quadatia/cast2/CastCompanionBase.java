/*
 * Declares a public subclass with no members of its own, inheriting everything from its parent.
 */
package com.quadatia.cast2;

import com.google.android.libraries.cast.companionlibrary.cast.a.d_2;

public class CastCompanionBase extends d_2 {

}
