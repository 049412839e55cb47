// Stand-in for the activity base the map screen was built on (an AppCompatActivity/FragmentActivity
// under another name), so the map fragment can be found through fragmentManager().
package unnamed;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

public class CompatActivity extends AppCompatActivity {

    public FragmentManager fragmentManager() {
        return getSupportFragmentManager();
    }
}
