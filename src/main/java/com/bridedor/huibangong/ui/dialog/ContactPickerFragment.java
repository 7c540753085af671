/*
 * Dialog fragment for picking a contact. It hosts a contact list fragment and a contact search
 * fragment in one container and switches between them with hide and show. initData takes the child
 * fragment manager, and initViews sets up the title bar and adds both children. The search icon
 * switches to the search fragment, and the public showTreeFragment lets code outside this class
 * switch back. deliverResult sends a pick to the listener given to newInstance and dismisses the
 * dialog.
 */
package com.bridedor.huibangong.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseDialogFragment;
import com.bridedor.huibangong.ui.fragment.ContactListFragment;
import com.bridedor.huibangong.ui.fragment.ContactSearchFragment;

public class ContactPickerFragment extends BaseDialogFragment {

    /**
     * Child manager of this fragment, set in initData; initFragments and both switch methods need
     * it set first.
     */
    private FragmentManager fragmentManager;
    private ContactListFragment treeFragment;
    private ContactSearchFragment searchFragment;
    /**
     * Set only by newInstance.
     */
    private PickResultListener listener;
    private FrameLayout container;

    public static ContactPickerFragment newInstance(PickResultListener listener) {
        final ContactPickerFragment dialog = new ContactPickerFragment();
        dialog.listener = listener;
        return dialog;
    }

    public interface PickResultListener {
        void onPick(String userName, String userId);
    }


    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected void initData() {
        fragmentManager = getChildFragmentManager();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contacts;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        initTitleBar(view);
        container = findViewFromView(view, R.id.fl_Container);
        initFragments();
    }

    private void initTitleBar(View view) {
        LinearLayout titleBar = findViewFromView(view, R.id.rl_Title);
        ((TextView) titleBar.findViewById(R.id.tv_TitleName)).setText("");
        titleBar.findViewById(R.id.iv_Left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow dismisses the whole dialog, even while the search fragment is
                // showing.
                dismiss();
            }
        });
        ImageView iv_Search = (ImageView) titleBar.findViewById(R.id.iv_Right);
        iv_Search.setImageResource(R.drawable.ic_contact_tree_search);
        iv_Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchFragment();
            }
        });
    }

    /**
     * The listener receives the name as its first argument and the id as its second. The dialog
     * closes even when no listener is set.
     */
    public void deliverResult(String userId, String userName) {
        if (listener != null)
            listener.onPick(userName, userId);
        dismiss();
    }

    private void initFragments() {
        treeFragment = ContactListFragment.newInstance(true);
        searchFragment = ContactSearchFragment.newInstance(true);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Both children are added once to the same container and tagged with their simple class
        // names; search starts hidden, so the tree list is what appears first.
        transaction.add(R.id.fl_Container, searchFragment, searchFragment.getClass().getSimpleName());
        transaction.add(R.id.fl_Container, treeFragment, treeFragment.getClass().getSimpleName());
        transaction.hide(searchFragment);
        transaction.show(treeFragment);
        transaction.commit();
        // After the commit the tree fragment is marked user-visible directly, because hide and
        // show do not change a fragment's visible hint.
        treeFragment.setUserVisibleHint(true);
    }

    private void showSearchFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(treeFragment);
        transaction.show(searchFragment);
        transaction.commit();
        // Only the newly shown fragment's hint is set; the hidden tree fragment keeps its earlier
        // hint.
        searchFragment.setUserVisibleHint(true);
    }

    /**
     * Mirror of showSearchFragment; it is public so callers outside this class can return to the
     * tree view.
     */
    public void showTreeFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(searchFragment);
        transaction.show(treeFragment);
        transaction.commit();
        treeFragment.setUserVisibleHint(true);
    }
}
