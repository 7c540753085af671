/*
 * Pairs a presenter that loads message counts with a view that shows the undo, notice and mail
 * counts as text.
 */
package com.bridedor.huibangong.contract;

import com.bridedor.huibangong.base.BaseView;

public interface MessageContract {

    interface MessageCountView extends BaseView{

        void showUndoCount(String undoCount);

        void showNoticeCount(String noticeCount);

        void showMailCount(String mailCount);

    }

    interface MessageCountContract {

        void loadMessageCount();

    }
}
