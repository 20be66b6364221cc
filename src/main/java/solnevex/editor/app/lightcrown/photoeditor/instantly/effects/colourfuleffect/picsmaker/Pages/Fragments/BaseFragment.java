package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.Fragments;

import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Helpers that take getLifecycleActivity() as the Context for toasts and color lookup.
 */
public class BaseFragment extends Fragment {

    protected void showToast(String msg) {
        Toast.makeText(getLifecycleActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    protected int getColorWrapper(int id) {
        return ContextCompat.getColor(getLifecycleActivity(), id);
    }

    /** The activity this fragment is attached to, as getActivity(). */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
