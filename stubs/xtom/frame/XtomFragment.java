// Stand-in for the xtom.frame support-Fragment base (outside framework, not available).
package xtom.frame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class XtomFragment extends Fragment {
    private View rootView;

    /** Subclasses call setContentView before this. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findView();
        setListener();
    }

    protected void setContentView(int layoutId) {
        rootView = LayoutInflater.from(getActivity()).inflate(layoutId, null);
    }

    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    protected abstract void findView();

    protected abstract void setListener();

}
