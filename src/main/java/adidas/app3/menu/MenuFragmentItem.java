/*
 * Wraps one MenuFragment screen and moves its Fragment in and out of the activity's
 * fragment_container through support FragmentTransactions. The item holds at most one Fragment
 * instance in fragment: show adds a new instance when there is none and attaches the kept one
 * otherwise, and onItemUnselected removes or detaches it. Every transition accepts a caller's
 * transaction, so several items can switch in one commit. When that transaction is null, the item
 * opens and commits its own.
 */
package adidas.app3.menu;

import adidas.app3.R;
import adidas.app3.fragments.MenuFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

/**
 * One screen of FragmentsManager: shows the Fragment of its MenuFragment in main_activity's
 * fragment_container. Selecting with a Bundle shows a new instance with that Bundle as arguments.
 * Selecting without one shows the kept instance again, or a new one with the last Bundle. Items
 * equal when their MenuFragment is the same, and an item also equals its MenuFragment.
 */
public class MenuFragmentItem {

    /**
     * Unselecting detaches the fragment and keeps the instance, with its state, for the next
     * selection.
     */
    public static final int MODE_DETACH = 1;
    /**
     * Unselecting removes the fragment, so the next selection shows a new instance.
     */
    public static final int MODE_REMOVE = 2;

    private FragmentActivity activity;
    private MenuFragment menuFragment;
    /**
     * Stays MODE_DETACH unless the three-argument constructor with a mode is used.
     */
    private int mode = MODE_DETACH;
    /**
     * Arguments for the next new instance; every onItemSelected(ft, bundle) call replaces it, even
     * with null.
     */
    private Bundle bundle;
    /**
     * Null until the first show and again after a remove; non-null while the instance is attached
     * or detached.
     */
    private Fragment fragment;
    /**
     * Only stored and returned here; no method of this class reads it to decide anything.
     */
    private boolean selected;

    public MenuFragmentItem(FragmentActivity activity, MenuFragment menuFragment) {
        this.activity = activity;
        this.menuFragment = menuFragment;
    }

    /**
     * mode is how the fragment leaves on unselect: MODE_DETACH or MODE_REMOVE.
     */
    public MenuFragmentItem(FragmentActivity activity, MenuFragment menuFragment, int mode) {
        this(activity, menuFragment);
        this.mode = mode;
    }

    public MenuFragmentItem(FragmentActivity activity, MenuFragment menuFragment, Bundle bundle) {
        this(activity, menuFragment);
        this.bundle = bundle;
    }

    public MenuFragment getMenuFragment() {
        return menuFragment;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Shows a new instance with bundle as its arguments; the Bundle is kept for later selections
     * without one. ft is a transaction to join, or null to commit one here.
     */
    public void onItemSelected(FragmentTransaction ft, Bundle bundle) {
        this.bundle = bundle;
        FragmentTransaction transaction = ft != null ? ft : activity.getSupportFragmentManager().beginTransaction();
        // The old instance must go first: show only builds a new instance when fragment is null,
        // and would otherwise reattach the old one with its old arguments.
        if (fragment != null) {
            transaction.remove(fragment);
            fragment = null;
        }
        show(transaction);
        commitIfOwn(ft, transaction);
    }

    /**
     * Shows the kept instance again, or a new one with the last Bundle.
     */
    public void onItemSelected(FragmentTransaction ft) {
        FragmentTransaction transaction = ft != null ? ft : activity.getSupportFragmentManager().beginTransaction();
        show(transaction);
        commitIfOwn(ft, transaction);
    }

    /**
     * Takes the fragment off the screen as this item's mode says.
     */
    public void onItemUnselected(FragmentTransaction ft) {
        onItemUnselected(ft, mode);
    }

    /**
     * Takes the fragment off the screen: MODE_REMOVE drops the instance, any other mode detaches
     * and keeps it.
     */
    public void onItemUnselected(FragmentTransaction ft, int mode) {
        // With no instance there is nothing to take off, so no transaction is opened or committed.
        if (fragment != null) {
            FragmentTransaction transaction = ft != null ? ft : activity.getSupportFragmentManager().beginTransaction();
            if (mode == MODE_REMOVE) {
                transaction.remove(fragment);
                fragment = null;
            } else {
                // Detaching keeps the instance in fragment, so the next show attaches it instead
                // of building a new one.
                transaction.detach(fragment);
            }
            commitIfOwn(ft, transaction);
        }
    }

    private void show(FragmentTransaction transaction) {
        if (fragment == null) {
            // Built by class name with the current bundle, which may be null; the MenuFragment's
            // tag becomes the fragment tag in the manager.
            fragment = Fragment.instantiate(activity, menuFragment.getClzName(), bundle);
            transaction.add(R.id.fragment_container, fragment, menuFragment.getTag());
        } else {
            transaction.attach(fragment);
        }
    }

    /**
     * MainActivity saves no fragment state (it skips super.onSaveInstanceState), so a commit after
     * onStop loses nothing and is allowed.
     */
    private void commitIfOwn(FragmentTransaction ft, FragmentTransaction transaction) {
        // A caller's transaction is left for the caller to commit, so its other changes land
        // together with this one.
        if (ft == null) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * True for an item or a MenuFragment of the same screen.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof MenuFragmentItem) {
            // Compares identity, so two items are equal only when they wrap the very same
            // MenuFragment object.
            return menuFragment == ((MenuFragmentItem) o).menuFragment;
        }
        if (o instanceof MenuFragment) {
            return menuFragment == o;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: items wrapping the same MenuFragment share its hash, and a null
        // MenuFragment hashes to 0.
        return menuFragment != null ? menuFragment.hashCode() : 0;
    }
}
