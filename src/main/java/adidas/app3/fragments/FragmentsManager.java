/*
 * Keeps a fixed registry of MenuFragmentItem screens, switches which one is selected and records a
 * back stack of visited items. Each public swapFragment overload builds a MenuFragmentItem and
 * ends in the private swapFragment, which posts the switch to a Handler. When it runs, every
 * selected item is unselected, the matching registered item is selected with the optional bundle
 * and becomes currentItem, and the requested item is appended to the back stack if it is not
 * already there. Because the switch is posted, currentItem and the back stack change only after
 * the caller returns. The pop methods and isBackStackEmpty read that same back stack list.
 */
package adidas.app3.fragments;

import adidas.app3.menu.MenuFragmentItem;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FragmentsManager {
    private List<MenuFragmentItem> allFragments;
    private FragmentActivity activity;
    private MenuFragmentItem currentItem;
    private List<MenuFragmentItem> backstackFragments;

    /**
     * Registration order is the search order for getMenuFragmentById and the order in which items
     * are unselected and matched during a swap.
     */
    public FragmentsManager(FragmentActivity fragmentActivity) {
        activity = fragmentActivity;
        allFragments = new ArrayList<MenuFragmentItem>();
        backstackFragments = new LinkedList<MenuFragmentItem>();
        allFragments.add(new MenuFragmentItem(fragmentActivity, MenuFragment.ENTER_PASSCODE));
        allFragments.add(new MenuFragmentItem(fragmentActivity, MenuFragment.CAMERA));
        allFragments.add(new MenuFragmentItem(fragmentActivity, MenuFragment.RECOVER_PASSWORD));
        allFragments.add(new MenuFragmentItem(fragmentActivity, MenuFragment.WELCOME_LETTER));
        allFragments.add(new MenuFragmentItem(fragmentActivity, MenuFragment.EVENT_HOME));
        allFragments.add(new MenuFragmentItem(fragmentActivity, MenuFragment.IMPRINT));
        allFragments.add(new MenuFragmentItem(fragmentActivity, MenuFragment.CONTAINER_SECTION));
        allFragments.add(new MenuFragmentItem(fragmentActivity, MenuFragment.EVENT_SECTION));
        allFragments.add(new MenuFragmentItem(fragmentActivity, MenuFragment.PLACE_ITEM_FRAGMENT));
        allFragments.add(new MenuFragmentItem(fragmentActivity, MenuFragment.SUB_EVENT));
        allFragments.add(new MenuFragmentItem(fragmentActivity, MenuFragment.SUB_EVENT_SIMPLE));
        allFragments.add(new MenuFragmentItem(fragmentActivity, MenuFragment.PAGE));
        allFragments.add(new MenuFragmentItem(fragmentActivity, MenuFragment.PLACE_SECTION));
        allFragments.add(new MenuFragmentItem(fragmentActivity, MenuFragment.EVENT_ITEM_SIMPLE));
        allFragments.add(new MenuFragmentItem(fragmentActivity, MenuFragment.GALLERY_SECTION));
        allFragments.add(new MenuFragmentItem(fragmentActivity, MenuFragment.GALLERY_ITEM_FRAGMENT));
        allFragments.add(new MenuFragmentItem(fragmentActivity, MenuFragment.TWITTER_FEED));
        allFragments.add(new MenuFragmentItem(fragmentActivity, MenuFragment.CONTACT_SECTION));
        allFragments.add(new MenuFragmentItem(fragmentActivity, MenuFragment.FEEDBACK));
        allFragments.add(new MenuFragmentItem(fragmentActivity, MenuFragment.LINK_TAB));
        allFragments.add(new MenuFragmentItem(fragmentActivity, MenuFragment.USER_GALLERY));
        allFragments.add(new MenuFragmentItem(fragmentActivity, MenuFragment.POINT_SECTION));
        allFragments.add(new MenuFragmentItem(fragmentActivity, MenuFragment.QR_SECTION));
        allFragments.add(new MenuFragmentItem(fragmentActivity, MenuFragment.RATE_SECTION));
        // Only the two slider screens are listed with MODE_REMOVE.
        allFragments.add(new MenuFragmentItem(fragmentActivity, MenuFragment.SLIDER_SECTION, MenuFragmentItem.MODE_REMOVE));
        allFragments.add(new MenuFragmentItem(fragmentActivity, MenuFragment.SLIDER_SQUER_GALLERY, MenuFragmentItem.MODE_REMOVE));
    }

    /**
     * Linear search by each registered fragment's getEventId, where the first match wins. A null
     * id or no match returns null.
     */
    public MenuFragment getMenuFragmentById(String id) {
        MenuFragment tmp = null;
        for (MenuFragmentItem menuFragmentItem : allFragments) {
            String idCurrent = menuFragmentItem.getMenuFragment().getEventId();
            if (id != null && id.equals(idCurrent)) {
                tmp = menuFragmentItem.getMenuFragment();
                break;
            }
        }
        return tmp;
    }

    public void swapFragment(String id, Bundle bundle) {
        MenuFragment fr = getMenuFragmentById(id);
        // An unknown id is dropped silently, so no screen changes and nothing is added to the back
        // stack.
        if (fr != null) {
            final MenuFragmentItem item = new MenuFragmentItem(activity, fr, bundle);
            swapFragment(item, bundle, true);
        }
    }

    public void swapFragment(MenuFragment fr) {
        final MenuFragmentItem item = new MenuFragmentItem(activity, fr);
        // This overload always adds the item to the back stack.
        swapFragment(item, null, true);
    }

    public void swapFragment(MenuFragment fr, boolean addToBackStack) {
        swapFragment(fr, null, addToBackStack);
    }

    public void swapFragment(MenuFragment fr, Bundle bundle, boolean addToBackStack) {
        final MenuFragmentItem item = new MenuFragmentItem(activity, fr, bundle);
        swapFragment(item, bundle, addToBackStack);
    }

    public void swapFragment(MenuFragment fr, Bundle bundle) {
        swapFragment(fr, bundle, true);
    }

    public boolean isBackStackEmpty() {
        // A single entry counts as empty: [A] gives true, [A,B] gives false.
        return backstackFragments.size() <= 1;
    }

    public MenuFragment popUpTwoFragmentFromBackStack() {
        ((LinkedList<MenuFragmentItem>) backstackFragments).removeLast();// remove current from stack
        MenuFragmentItem item = ((LinkedList<MenuFragmentItem>) backstackFragments).removeLast(); // remove previous from stack
        return item.getMenuFragment();
    }

    public MenuFragment popUpFragmentFromBackStack() {
        // Needs a non-empty stack. With [A,B] it returns B's fragment and leaves [A].
        MenuFragmentItem item = ((LinkedList<MenuFragmentItem>) backstackFragments).removeLast(); // remove previous from stack
        return item.getMenuFragment();
    }

    public void removeFragmentItem(MenuFragment arg) {
        for (final MenuFragmentItem item : allFragments) {
            // Each registered item whose equals accepts the given MenuFragment is unselected with
            // MODE_REMOVE and marked not selected.
            if (item.equals(arg)) {
                item.onItemUnselected(null, MenuFragmentItem.MODE_REMOVE);
                item.setSelected(false);
            }
        }
    }
    private void swapFragment(final MenuFragmentItem fragmentItem, final Bundle bundle, final boolean addToBackStack) {
        // new Handler() binds to the calling thread's Looper, so the switch runs later on that
        // thread, after the caller has returned.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Every selected item is unselected before the new one is picked, including the
                // target itself if it was already selected.
                for (final MenuFragmentItem item : allFragments) {
                    if (item.isSelected()) {
                        item.onItemUnselected(null);
                        item.setSelected(false);
                    }
                }


                // Selection goes to the registered item that equals the new one rather than to
                // fragmentItem itself, so the bundle reaches the registry's instance.
                for (final MenuFragmentItem item : allFragments) {
                    if (fragmentItem.equals(item)) {
                        item.setSelected(true);
                        currentItem = item;
                        if (bundle != null) {
                            currentItem.onItemSelected(null, bundle);
                        } else {
                            currentItem.onItemSelected(null);
                        }
                    }
                }
                // A screen already in the back stack by equals is not added again, so revisiting
                // it keeps its earlier position in the stack.
                if (addToBackStack && !backstackFragments.contains(fragmentItem)) {
                    backstackFragments.add(fragmentItem);
                }
            }
        });
    }

    public MenuFragment getCurrentMenuFragment() {
        // currentItem stays null until the first posted swap has run, and calling this before then
        // throws NullPointerException.
        return currentItem.getMenuFragment();
    }

    public void clearBackStack() {
        // The gallery section item is removed whatever the stack holds. The stack is cleared only
        // when it has two or more entries, so a single entry is kept.
        removeFragmentItem(MenuFragment.GALLERY_SECTION);
        if (!isBackStackEmpty()) {
            backstackFragments.clear();
        }
    }
}
