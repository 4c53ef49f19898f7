/*
 * Declares a subclass that adds nothing and keeps its parent's behaviour unchanged.
 */
package com.quadatia.cast2;

import com.google.android.libraries.cast.companionlibrary.cast.a.b_2;

public class CastCompanion extends b_2 {

}
