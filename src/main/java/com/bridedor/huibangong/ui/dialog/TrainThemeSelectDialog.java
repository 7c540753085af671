/*
 * A list dialog fixed to the bottom of the screen that shows the subject of each theme passed to
 * newInstance, and reports the tapped theme's subject and id to the listener. initData turns the
 * theme list into subject strings, and initViews puts those strings in the list. Because initViews
 * reads subjects, which only buildSubjects fills, it depends on initData having run first. Every
 * tap closes the dialog.
 */
package com.bridedor.huibangong.ui.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bridedor.huibangong.R;
import com.bridedor.huibangong.base.BaseDialogFragment;
import com.bridedor.huibangong.model.bean.TrainThemeIdBean;

import java.util.ArrayList;
import java.util.List;

public class TrainThemeSelectDialog extends BaseDialogFragment {
    private ThemeSelectListener listener;
    private ListView themeList;
    private List<TrainThemeIdBean.TitleBean> titles;
    private List<String> subjects;

    public static TrainThemeSelectDialog newInstance(List<TrainThemeIdBean.TitleBean> titles, ThemeSelectListener listener) {
        TrainThemeSelectDialog dialog = new TrainThemeSelectDialog();
        dialog.listener = listener;
        dialog.titles = titles;
        return dialog;
    }

    @Override
    protected void initData() {
        super.initData();
        // Rebuilt by the system, the dialog has neither themes nor listener: it closes instead.
        if (titles == null) {
            // An empty list keeps buildSubjects and the adapter from getting null while the
            // dismissal takes effect.
            titles = new ArrayList<>();
            dismiss();
        }
        buildSubjects();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_train_theme_select;
    }

    @Override
    protected Object createPresenter() {
        return null;
    }

    @Override
    protected void initViews(View root, Bundle savedInstanceState) {
        themeList = findViewFromView(root, R.id.ll_TrainThemeList);
        themeList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, subjects));
        themeList.setOnItemClickListener(createItemClickListener());
    }

    @Override
    protected void onViewInflated(View root) {
        super.onViewInflated(root);
        this.getDialog().getWindow().setWindowAnimations(R.style.DialogAnimDefault);//通过Style来控制动画显示
        this.getDialog().getWindow().setGravity(Gravity.BOTTOM);
    }

    private AdapterView.OnItemClickListener createItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check keeps a stray position from indexing past titles. The dialog
                // closes whether or not anything was reported.
                if (listener != null && position < titles.size()) {
                    TrainThemeIdBean.TitleBean bean = titles.get(position);
                    listener.onThemeSelected(bean.subject, bean.id);
                }
                dismiss();
            }
        };
    }

    /**
     * Subjects are added in titles order, so list position i maps back to titles.get(i).
     */
    private void buildSubjects() {
        subjects = new ArrayList<String>();
        for (TrainThemeIdBean.TitleBean bean : titles) {
            subjects.add(bean.subject);
        }
    }

    public interface ThemeSelectListener {
        public void onThemeSelected(String name, String id);
    }
}
