/*
 * Inflates the layout that getContentView names. In onViewCreated it records the activity and
 * calls initialize, so subclasses can build their UI from getView() there.
 */
package com.cydara.media.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * The base of the player fragments: it inflates the fragment's content view and, once the view
 * stands in its activity, calls initialize().
 */
public abstract class BaseMediaSupportFragment extends Fragment {

    /**
     * Holds the runtime subclass's simple name, so log tags name the concrete fragment.
     */
    protected final String TAG = getClass().getSimpleName();

    protected Activity currentlyAssociatedActivity = null;

    protected abstract int getContentView();

    protected abstract void initialize();

    protected abstract void initialUIComponents(View root);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(getContentView(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before initialize so that subclasses can use it there.
        currentlyAssociatedActivity = getActivity();
        initialize();
    }
}
