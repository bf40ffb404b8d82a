// Stand-in for the support library's Fragment (com.android.support:support-fragment, served, but it needs the
// old android.arch lifecycle libraries): arouter-api checks every fragment it creates against this class and
// hands a support fragment its arguments. The app's fragments are androidx ones, so only the class and the
// call that ARouter makes on it are here.
package android.support.v4.app;

import android.os.Bundle;

public class Fragment {
    private Bundle arguments;

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public final Bundle getArguments() {
        return arguments;
    }
}
