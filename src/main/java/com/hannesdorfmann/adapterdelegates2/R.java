package com.hannesdorfmann.adapterdelegates2;

public final class R {
  public static final class attr {
    /** Will attempt to deduce what layout manager to use based on the package and runtime name
              suffix.
     */
    public static final int layoutManager = 2130903211;

    public static final int reverseLayout = 2130903332;

    public static final int spanCount = 2130903348;

    public static final int stackFromEnd = 2130903355;
  }

  public static final class dimen {
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131099802;

    public static final int item_touch_helper_swipe_escape_max_velocity = 2131099803;

    public static final int item_touch_helper_swipe_escape_velocity = 2131099804;
  }

  public static final class id {
    public static final int item_touch_helper_previous_elevation = 2131230869;
  }

  public static final class styleable {
    /** <p>Includes the following attributes:</p>
    <table>
    <colgroup align="left" />
    <colgroup align="left" />
    <tr><th>Attribute</th><th>Description</th></tr>
    <tr><td><code>{@link #RecyclerView_android_descendantFocusability android:descendantFocusability}</code></td><td></td></tr>
    <tr><td><code>{@link #RecyclerView_android_orientation android:orientation}</code></td><td></td></tr>
    <tr><td><code>{@link #RecyclerView_layoutManager com.hannesdorfmann.adapterdelegates2:layoutManager}</code></td><td>Will attempt to deduce what layout manager to use based on the package and runtime name
              suffix.</td></tr>
    <tr><td><code>{@link #RecyclerView_reverseLayout com.hannesdorfmann.adapterdelegates2:reverseLayout}</code></td><td></td></tr>
    <tr><td><code>{@link #RecyclerView_spanCount com.hannesdorfmann.adapterdelegates2:spanCount}</code></td><td></td></tr>
    <tr><td><code>{@link #RecyclerView_stackFromEnd com.hannesdorfmann.adapterdelegates2:stackFromEnd}</code></td><td></td></tr>
    </table>
    @see #RecyclerView_android_descendantFocusability
    @see #RecyclerView_android_orientation
    @see #RecyclerView_layoutManager
    @see #RecyclerView_reverseLayout
    @see #RecyclerView_spanCount
    @see #RecyclerView_stackFromEnd
     */
    public static final int[] RecyclerView = { 16842948, 16842993, 2130903211, 2130903332, 2130903348, 2130903355 };

    public static final int RecyclerView_android_descendantFocusability = 1;

    public static final int RecyclerView_android_orientation = 0;

    public static final int RecyclerView_layoutManager = 2;

    public static final int RecyclerView_reverseLayout = 3;

    public static final int RecyclerView_spanCount = 4;

    public static final int RecyclerView_stackFromEnd = 5;
  }
}
