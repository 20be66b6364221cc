package solnevex.editor.app.lightcrown.photoeditor.instantly.effects.colourfuleffect.picsmaker.Pages.Fragments;

import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Helpers that take getActivity() as the Context for toasts and color lookup.
 */
public class BaseFragment extends Fragment {

    protected void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    protected int getColorWrapper(int id) {
        return ContextCompat.getColor(getActivity(), id);
    }
}
