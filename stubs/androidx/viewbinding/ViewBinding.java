// Stand-in for androidx.viewbinding:viewbinding (not served), which PermissionX's dialogs are built on:
// the one interface that a generated view binding implements.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
