/*
 * Stand-in for Fragmentation (me.yokeyword): a fragment that opens the next screen in its own
 * container, replaces itself, or goes back, through the androidx fragment back stack.
 */
package me.yokeyword.fragmentation;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class SupportFragment extends Fragment implements ISupportFragment {

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    /**
     * Replaces this fragment in its container; Fragmentation's start adds the new fragment over
     * this one and only hides it.
     */
    public void start(ISupportFragment toFragment) {
        replaceFragment(toFragment, true);
    }

    /** Opens toFragment in place of this one, which leaves the back stack. */
    public void startWithPop(ISupportFragment toFragment) {
        boolean stacked = getParentFragmentManager().getBackStackEntryCount() > 0;
        pop();
        replaceFragment(toFragment, stacked);
    }

    public void replaceFragment(ISupportFragment toFragment, boolean addToBackStack) {
        Fragment fragment = (Fragment) toFragment;
        String tag = fragment.getClass().getName();
        androidx.fragment.app.FragmentTransaction transaction = getParentFragmentManager().beginTransaction()
                .replace(getId(), fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    public void pop() {
        FragmentManager manager = getParentFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        }
    }

    protected void hideSoftInput() {
        View view = getView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
