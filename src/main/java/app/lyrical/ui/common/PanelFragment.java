package app.lyrical.ui.common;

import androidx.fragment.app.Fragment;

import lorrifen.photovideomaker.videomaker.Lyrical_Video_Module.lyrical_Activity.Lyrical_PhotoEditorActivity;

/**
 * A tool panel of the photo editor. isStale() is true while the panel is shown, so that what it
 * offers may be behind the photo; show() shows it and brings it up to date, hide() hides it.
 */
public abstract class PanelFragment extends Fragment {
    /**
     * True only while the panel is attached and visible.
     */
    public boolean isStale() {
        return isAdded() && !isHidden();
    }

    public void show() {
        if (isAdded()) {
            // commitNow applies the show before refresh() runs, and AllowingStateLoss lets it run
            // after the activity has saved its state.
            getParentFragmentManager().beginTransaction().show(this).commitNowAllowingStateLoss();
        }
        // Runs even when the panel is not attached.
        refresh();
    }

    public void hide() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().hide(this).commitNowAllowingStateLoss();
        }
    }

    /** Brings the panel's controls up to date; nothing by default. */
    public void refresh() {
    }

    /**
     * Throws unless the panel sits in the photo editor activity.
     */
    public Lyrical_PhotoEditorActivity editor() {
        return (Lyrical_PhotoEditorActivity) requireActivity();
    }
}
