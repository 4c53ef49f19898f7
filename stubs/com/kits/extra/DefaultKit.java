// Stand-in for the crash reporting kit that the app starts through KitLoader. There is no
// reporting service here, so the kit reports nothing.
package com.kits.extra;

public class DefaultKit {
}
